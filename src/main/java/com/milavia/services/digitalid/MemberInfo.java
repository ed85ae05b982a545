/*
 * Parcelable value holding member data: a membership id, full name, integer status, photo string
 * and hash string. Every field except photo is final; setPhoto lets a caller replace the photo
 * after construction. Instances cross from MemberInfoService to MemberInfoResultReceiver inside a
 * Bundle. That works only because writeToParcel and the Parcel constructor write and read the
 * fields in the same order.
 */
package com.milavia.services.digitalid;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class MemberInfo implements Parcelable {

    private final String membershipId;
    private final String fullName;
    private final int status;
    /**
     * The only mutable field, changed through setPhoto.
     */
    private String photo;
    private final String jsonHash;

    public MemberInfo(@NonNull String membershipId,
                      @NonNull String fullName,
                      int status,
                      @NonNull String photo,
                      @NonNull String jsonHash) {

        this.membershipId = membershipId;
        this.fullName = fullName;
        this.status = status;
        this.photo = photo;
        this.jsonHash = jsonHash;
    }

    @NonNull
    public String membershipId() {
        return membershipId;
    }

    @NonNull
    public String fullName() {
        return fullName;
    }

    @NonNull
    public String photo() {
        return photo;
    }

    @NonNull
    public String jsonHash() {
        return jsonHash;
    }

    public int status() {
        return status;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must stay identical to the reads in the Parcel constructor: id, name,
        // status, photo, hash.
        out.writeString(this.membershipId);
        out.writeString(this.fullName);
        out.writeInt(this.status);
        out.writeString(this.photo);
        out.writeString(this.jsonHash);
    }

    protected MemberInfo(Parcel in) {
        this.membershipId = in.readString();
        this.fullName = in.readString();
        this.status = in.readInt();
        this.photo = in.readString();
        this.jsonHash = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, such as when a Bundle
     * is unpacked.
     */
    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

}
