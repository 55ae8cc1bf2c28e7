/*
 * Describes a group: its id, name, number, owner's number, type and validity flag. It is read from
 * JSON and passed between Android components as a Parcelable. isPrivate and isValid compare the
 * raw ints against the type constants. One constructor builds a group from a GroupCreateQuery and
 * a given group number.
 */
package com.bribenix.bribenix_sdk_android.model.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;

public class GroupPO implements Parcelable {
    /**
     * Values for valid. isValid is true only for 0, so 1 or any other value gives false.
     */
    @Expose(serialize = false, deserialize = false)
    public static final int TYPE_VALID = 0;
    public static final int TYPE_INVALID = 1;
    
    /**
     * Values for type. isPrivate is true only for 1, so 0 or any other value reads as not private.
     */
    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_PRIVATE = 1;
    
    public long id;
    public String name;
    /**
     * The group's number, read from the JSON key number. It starts as an empty string rather than
     * null.
     */
    @SerializedName(value = "number")
    public String mqNumber = "";
    /**
     * The owner's number, read from the JSON key owner.
     */
    @SerializedName(value = "owner")
    public String ownerMqNumber;
    
    public int type;
    public int valid;
    
    public boolean isPrivate() {
        return TYPE_PRIVATE == type;
    }
    
    public boolean isValid() {
        return valid == TYPE_VALID;
    }
    
    @Override
    public String toString() {
        return "groupPo mqNumber " + mqNumber + "; name = " + name + "; type = " + type
                + "; valid = " + isValid();
    }
    
    @SuppressWarnings("unused")
    public GroupPO() {
    }
    
    public GroupPO(GroupCreateQuery query, String mqNumber) {
        // Takes the owner and the type from the query, and the group number from the argument. id
        // and name stay at their defaults, and valid stays 0, so the group reads as valid.
        this.ownerMqNumber = query.mqNumber;
        this.type = query.groupType;
        this.mqNumber = mqNumber;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: id, name, number, owner, type, valid.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.mqNumber);
        dest.writeString(this.ownerMqNumber);
        dest.writeInt(this.type);
        dest.writeInt(this.valid);
    }
    
    public GroupPO(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.mqNumber = in.readString();
        this.ownerMqNumber = in.readString();
        this.type = in.readInt();
        this.valid = in.readInt();
    }
    
    /**
     * Android uses this to rebuild GroupPO objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GroupPO> CREATOR = new Parcelable.Creator<GroupPO>() {
        @Override
        public GroupPO createFromParcel(Parcel source) {
            return new GroupPO(source);
        }
        
        @Override
        public GroupPO[] newArray(int size) {
            return new GroupPO[size];
        }
    };
}
