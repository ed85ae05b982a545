/*
 * Realm-persisted record of a campaign with a name, numeric progress and goal, three dates and a
 * set of boolean flags. Public getters read through the realmGet$ accessors and the setter writes
 * through realmSet$, so a managed Realm proxy subclass that overrides those accessors is used
 * instead of the plain fields. On an unmanaged instance the accessors simply read and write the
 * fields. Only accomplished has a public setter; other values are written through realmSet$ or the
 * public fields.
 */
package com.milavia.models;

import io.realm.CampaignRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Campaign extends RealmObject implements CampaignRealmProxyInterface {
    /**
     * The id is the primary key, so two Campaigns with the same id cannot both be stored in one
     * Realm.
     */
    @PrimaryKey
    public String id;
    public String name;
    /**
     * Progress and goal are boxed Double values and can be null; their getters pass null through
     * unchanged.
     */
    public Double progress;
    public Double goal;
    public Date enddate;
    public Date created;
    public Date accomplished;
    /**
     * The viewed flags have no public getters, so code reaches them through realmGet$ and
     * realmSet$ or the public fields.
     */
    public boolean viewed;
    public boolean viewed25;
    public boolean viewed50;
    public boolean viewed75;
    public boolean viewed100;
    public boolean isTimeGoal;

    public Campaign() {
        // A managed proxy needs its object context injected before any accessor runs, including
        // the realmSet$ call below.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through the accessor rather than the field, so a proxy's override receives the
        // default.
        realmSet$isTimeGoal(false);
    }

    public String getName() {
        return realmGet$name();
    }

    public Double getProgress() {
        return realmGet$progress();
    }

    public Double getGoal() {
        return realmGet$goal();
    }

    public Date getAccomplished() {
        return realmGet$accomplished();
    }

    public void setAccomplished(Date accomplished) {
        realmSet$accomplished(accomplished);
    }

    public Date getEnddate() {
        return realmGet$enddate();
    }

    public Date getCreated() {
        return realmGet$created();
    }

    public boolean isTimeGoal() {
        return realmGet$isTimeGoal();
    }

    /**
     * Same value as isTimeGoal, read through the same accessor.
     */
    public boolean getIsTimeGoal() {
        return realmGet$isTimeGoal();
    }

    @Override
    public Date realmGet$accomplished() {
        return accomplished;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public Date realmGet$enddate() {
        return enddate;
    }

    @Override
    public Double realmGet$goal() {
        return goal;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isTimeGoal() {
        return isTimeGoal;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Double realmGet$progress() {
        return progress;
    }

    @Override
    public boolean realmGet$viewed() {
        return viewed;
    }

    @Override
    public boolean realmGet$viewed100() {
        return viewed100;
    }

    @Override
    public boolean realmGet$viewed25() {
        return viewed25;
    }

    @Override
    public boolean realmGet$viewed50() {
        return viewed50;
    }

    @Override
    public boolean realmGet$viewed75() {
        return viewed75;
    }

    @Override
    public void realmSet$accomplished(Date accomplished) {
        this.accomplished = accomplished;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$enddate(Date enddate) {
        this.enddate = enddate;
    }

    @Override
    public void realmSet$goal(Double goal) {
        this.goal = goal;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isTimeGoal(boolean isTimeGoal) {
        this.isTimeGoal = isTimeGoal;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$progress(Double progress) {
        this.progress = progress;
    }

    @Override
    public void realmSet$viewed(boolean viewed) {
        this.viewed = viewed;
    }

    @Override
    public void realmSet$viewed100(boolean viewed100) {
        this.viewed100 = viewed100;
    }

    @Override
    public void realmSet$viewed25(boolean viewed25) {
        this.viewed25 = viewed25;
    }

    @Override
    public void realmSet$viewed50(boolean viewed50) {
        this.viewed50 = viewed50;
    }

    @Override
    public void realmSet$viewed75(boolean viewed75) {
        this.viewed75 = viewed75;
    }
}
