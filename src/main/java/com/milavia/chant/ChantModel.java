/*
 * Records chanting progress in the Realm database. appendDaimokus adds to today's Chant count and
 * to the active campaign that is not a time goal, while appendSeconds adds to the active time-goal
 * campaign; both cap a campaign at its goal and stamp it accomplished. create() wraps the worker
 * in MainThreadWrapper, which posts every call to the Handler from HandlerUtils.newMain(), so the
 * calls run in posting order on that Handler's thread. The Realm instance is opened and closed on
 * that thread, and calls made before prepare() or after release() do nothing because realm is
 * null.
 */
package com.milavia.chant;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavia.models.Campaign;
import com.milavia.models.Chant;
import com.milavia.utilities.HandlerUtils;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.util.Date;

abstract class ChantModel {

    @NonNull
    static ChantModel create() {
        return new MainThreadWrapper(HandlerUtils.newMain(), new Impl());
    }

    abstract void appendDaimokus(int diff);

    abstract void appendSeconds(int seconds);

    abstract void prepare();

    abstract void release();

    private static class MainThreadWrapper extends ChantModel {

        private final Handler handler;
        private final ChantModel chantModel;

        private MainThreadWrapper(@NonNull Handler handler, @NonNull ChantModel chantModel) {
            this.handler = handler;
            this.chantModel = chantModel;
        }

        @Override
        void appendDaimokus(int diff) {
            handler.post(() -> chantModel.appendDaimokus(diff));
        }

        @Override
        void appendSeconds(int seconds) {
            handler.post(() -> chantModel.appendSeconds(seconds));
        }

        @Override
        void prepare() {
            handler.post(chantModel::prepare);
        }

        @Override
        void release() {
            handler.post(chantModel::release);
        }
    }

    private static class Impl extends ChantModel {

        private Realm realm;

        @Override
        void appendDaimokus(int diff) {
            if (realm == null) return;

            realm.beginTransaction();
            try {
                // Finds today's Chant row and creates one with count 0 if the day has none, so the
                // first update of a day starts a new record.
                Chant chant = realm.where(Chant.class)
                                   .equalTo("date", Utils.today())
                                   .findFirst();

                if (chant == null) {
                    chant = realm.createObject(Chant.class);
                    chant.realmSet$date(Utils.today());
                    chant.realmSet$count(0.0);
                }

                chant.realmSet$count(chant.realmGet$count() + diff);

                // Passing false selects a campaign that is not a time goal; for example, diff 3 on
                // progress 98 of goal 100 gives 101, which checkIfTargetComplete caps to 100.
                final Campaign campaign = activeCampaign(false);
                if (campaign != null) {
                    campaign.realmSet$progress(campaign.realmGet$progress() + diff);
                    checkIfTargetComplete(campaign);
                }
            } finally {
                // Committing in finally means changes made before an exception are still written.
                realm.commitTransaction();
            }
        }

        @Override
        void appendSeconds(int seconds) {
            if (realm == null) return;

            // The campaign is looked up before a transaction is opened; when no time-goal campaign
            // is active, nothing is written.
            final Campaign campaign = activeCampaign(true);
            if (campaign != null) {
                realm.beginTransaction();
                try {
                    campaign.realmSet$progress(campaign.realmGet$progress() + seconds);
                    checkIfTargetComplete(campaign);
                } finally {
                    realm.commitTransaction();
                }
            }
        }

        @Override
        void prepare() {
            realm = Realm.getDefaultInstance();
        }

        @Override
        void release() {
            if (realm == null) return;

            realm.close();
            realm = null;
        }

        @Nullable
        private Campaign activeCampaign(boolean timeGoal) {
            // An active campaign has no accomplished date and ends today or later; if several
            // match, findFirst returns only one of them.
            return realm.where(Campaign.class)
                        .equalTo("accomplished", (Date) null)
                        .equalTo("isTimeGoal", Boolean.valueOf(timeGoal))
                        .greaterThanOrEqualTo("enddate", Utils.today())
                        .findFirst();
        }

        /**
         * Progress that reaches or passes the goal is clamped to the goal, and the current time
         * becomes the accomplished date, which keeps the campaign out of later activeCampaign
         * lookups.
         */
        private void checkIfTargetComplete(@NonNull final Campaign campaign) {
            if (Double.compare(campaign.realmGet$progress(),
                               campaign.realmGet$goal()) >= 0) {
                campaign.realmSet$progress(campaign.realmGet$goal());
                campaign.realmSet$accomplished(new Date());
            }
        }
    }
}
