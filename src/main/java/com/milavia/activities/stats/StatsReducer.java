/*
 * Declares the update API that StatsActivity uses to change the stats list: begin starts an Op,
 * chained setters record changes and apply ends the chain. The Action passed to create is the
 * callback for updated item lists, and the @CheckResult hints flag a chain whose result is dropped
 * before apply.
 */
package com.milavia.activities.stats;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavia.models.Goal;

import java.util.Date;
import java.util.List;

abstract class StatsReducer {

    @NonNull
    static StatsReducer create(@NonNull Context context, @NonNull Action action) {
        return new StatsReducerImpl(context, action);
    }

    @NonNull
    abstract Op begin();

    interface Op {

        @CheckResult(suggest = "#apply()")
        @NonNull
        Op infoTotal(int total);

        @CheckResult(suggest = "#apply()")
        @NonNull
        Op infoSelected(@Nullable StatPeriod period, int value);

        @CheckResult(suggest = "#apply()")
        @NonNull
        Op date(@Nullable Date date);

        @CheckResult(suggest = "#apply()")
        @NonNull
        Op infoRate(int rate);

        @CheckResult(suggest = "#apply()")
        @NonNull
        Op achievedGoals(@Nullable List<Goal> goals);

        /**
         * Lets a Visitor add its own changes to this same op, as the activity's info and goals
         * fields do.
         */
        @CheckResult(suggest = "#apply()")
        @NonNull
        Op accept(@NonNull Visitor visitor);

        void apply();
    }

    interface Action {
        void onItemsUpdated(@NonNull List<StatsItem> items);
    }

    interface Visitor {
        void visit(@NonNull Op op);
    }
}
