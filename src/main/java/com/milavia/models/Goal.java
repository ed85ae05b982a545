package com.milavia.models;

import android.support.annotation.Nullable;

import io.realm.GoalRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Model for goals.
 */
public class Goal extends RealmObject implements GoalRealmProxyInterface {
    /**
     * Primary key, so each stored goal needs a distinct id.
     */
    @PrimaryKey
    public String id;
    public String name;
    public int orderPosition;
    public Date created;
    public Date accomplished;
    /**
     * A null due date means the goal has no deadline.
     */
    @Nullable
    public Date dueDate;


    public Goal() {
        // Inject the proxy context before the default below, so that the default reaches the
        // database on managed objects.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // New goals start at position 0 unless a position is assigned later.
        realmSet$orderPosition(0);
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
    public Date realmGet$dueDate() {
        return dueDate;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$orderPosition() {
        return orderPosition;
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
    public void realmSet$dueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$orderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }
}
