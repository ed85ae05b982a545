/*
 * Realm-persisted chant entry pairing a date with a count stored as a Double; the getters read
 * through the realmGet$ accessors, so a managed proxy's values are used.
 */
package com.milavia.models;

import io.realm.ChantRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Chant extends RealmObject implements ChantRealmProxyInterface {
    public Date date;
    public Double count;

    public Chant() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Date getDate() {
        return realmGet$date();
    }

    /**
     * The count as a whole number of daimoku; the fraction is dropped.
     */
    public int getCount() {
        // intValue truncates toward zero, so 108.9 gives 108; a null count throws
        // NullPointerException here.
        return realmGet$count().intValue();
    }

    @Override
    public Double realmGet$count() {
        return count;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$count(Double count) {
        this.count = count;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }
}
