/*
 * Realm-persisted goal with a string primary key, a name, an ordering index, and created,
 * accomplished and optional due dates. Each public getter and setter goes through the matching
 * realmGet$ or realmSet$ accessor. On a managed proxy the proxy's overrides are therefore used,
 * while on a plain instance the accessors touch the fields.
 */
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
    @PrimaryKey
    public String id;
    public String name;
    /**
     * Position used for ordering; new goals start at 0, so several goals can share it until
     * distinct values are assigned.
     */
    public int orderPosition;
    public Date created;
    public Date accomplished;
    @Nullable
    public Date dueDate;


    public Goal() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through the accessor after the context injection so a managed proxy also records 0.
        realmSet$orderPosition(0);
    }

    /**
     * id has a getter but no public setter; it is assigned through realmSet$id or the public
     * field.
     */
    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Nullable
    public Date getDueDate() {
        return realmGet$dueDate();
    }

    public void setDueDate(@Nullable Date dueDate) {
        realmSet$dueDate(dueDate);
    }

    public Date getCreated() {
        return realmGet$created();
    }

    public void setCreated(Date created) {
        realmSet$created(created);
    }

    public Date getAccomplished() {
        return realmGet$accomplished();
    }

    public void setAccomplished(Date accomplished) {
        realmSet$accomplished(accomplished);
    }

    public int getOrderPosition() {
        return realmGet$orderPosition();
    }

    public void setOrderPosition(int orderPosition) {
        realmSet$orderPosition(orderPosition);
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
