/*
 * Immutable value that carries a picker entry's id, display name and checked state between
 * activities as a Parcelable; ReminderPickerActivity both receives and returns lists of it.
 */
package com.milavia.activities.settings.reminders;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ReminderPickerItem implements Parcelable {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ReminderPickerItem> CREATOR = new Parcelable.Creator<ReminderPickerItem>() {
        @Override
        public ReminderPickerItem createFromParcel(Parcel source) {

            return new ReminderPickerItem(source);
        }

        @Override
        public ReminderPickerItem[] newArray(int size) {
            return new ReminderPickerItem[size];
        }
    };
    private final int id;
    private final String name;
    private final boolean checked;

    public ReminderPickerItem(int id, @NonNull String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public int id() {
        return id;
    }

    @NonNull
    public String name() {
        return name;
    }

    public boolean checked() {
        return checked;
    }

    @Override
    public String toString() {
        return "ReminderPickerItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", checked=" + checked +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as an int, a string and one byte for the boolean; the Parcel constructor
     * must read them back in exactly this order, or later fields read the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected ReminderPickerItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for a checked entry.
        this.checked = in.readByte() != 0;
    }
}
