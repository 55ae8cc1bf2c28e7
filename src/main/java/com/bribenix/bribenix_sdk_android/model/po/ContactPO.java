/*
 * Represents this account's link to another account. An instance can come from JSON, from a
 * BasicPO as the user's own entry, from a group member, from a name and number pair, or from a
 * Parcel. The relation code decides whether the contact counts as one the user follows.
 * getShowName picks a display name from the remark, the nickname or a formatted default. The class
 * also acts as a picker item keyed by its account number.
 */
package com.bribenix.bribenix_sdk_android.model.po;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;

import java.util.Objects;

import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import unnamed.StringResourceIds;

public class ContactPO implements BasePickerAdapter.Pickable<String>, Parcelable {
    /**
     * On read, Gson accepts the number from either contact_Id or number. On write, it uses
     * contact_Id. The field starts as an empty string rather than null.
     */
    @SerializedName(value = "contact_Id", alternate = "number")
    public String mqNumber = "";
    /**
     * Stays -1 unless it is set from JSON or from a Parcel. Every constructor except the Parcel
     * one leaves it at -1.
     */
    public long id = -1;
    public int relation;
    @SerializedName("nick_Name")
    public String nickname;
    public String remark;
    public boolean push;
    @SerializedName("avatar_Path")
    public String avatarPath;
    @SerializedName("createtime")
    public long createTime;
    public long timestamp;
    public String uid;
    public String pinyin;
    
    /**
     * Relation codes, as named: 0 stranger, -1 the user's own entry, 1 mutual follow, 2 only the
     * user follows, 3 only the other account follows.
     */
    public static final int RELATION_STRANGER = 0;
    public static final int RELATION_SELF = -1;
    public static final int RELATION_FOLLOW_EACH_OTHER = 1;
    public static final int RELATION_I_FOLLOW = 2;
    public static final int RELATION_FOLLOW_ME = 3;
    
    public ContactPO() {
    }
    
    /**
     * Builds the user's own entry from a BasicPO. It copies only the number, nickname and avatar,
     * and marks the relation as self.
     */
    public ContactPO(BasicPO po) {
        this.mqNumber = po.mqNumber;
        this.relation = RELATION_SELF;
        this.nickname = po.nickname;
        this.avatarPath = po.avatarPath;
    }
    
    @SuppressWarnings("unused")
    public ContactPO(GroupContactPO po) {
        // Copies the member number, avatar, remark and nickname from a group member. The relation
        // stays 0, which is stranger.
        this.mqNumber = po.memberMqNumber;
        this.avatarPath = po.avatarPath;
        this.remark = po.remark;
        this.nickname = po.nickname;
    }
    
    @SuppressWarnings("unused")
    public ContactPO(String nickname, String mqNumber) {
        // Sets only the number and nickname. The relation stays stranger and id stays -1.
        this.mqNumber = mqNumber;
        this.nickname = nickname;
    }
    
    public boolean isMyContact() {
        // True only for mutual follow and user-follows. Stranger, self and follow-me all give
        // false.
        return RELATION_FOLLOW_EACH_OTHER == relation || RELATION_I_FOLLOW == relation;
    }
    
    public String getShowName(Context context) {
        // The priority is remark, then nickname, then a default string formatted with the
        // displayed number. For example, an empty remark and the nickname abc give abc. If both
        // are empty, the resource string is filled with MqUtils.mqNumberToDisplay(mqNumber).
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return context.getString(StringResourceIds.shared_default_nick_name, MqUtils.mqNumberToDisplay(mqNumber));
        }
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares the exact class, so a subclass instance never equals a ContactPO.
        if (o == null || ContactPO.class != o.getClass()) return false;
        ContactPO po = (ContactPO) o;
        // Compares all eleven fields, with the primitives autoboxed for Objects.equals.
        return Objects.equals(id, po.id) &&
                Objects.equals(relation, po.relation) &&
                Objects.equals(createTime, po.createTime) &&
                Objects.equals(timestamp, po.timestamp) &&
                mqNumber.equals(po.mqNumber) &&
                Objects.equals(nickname, po.nickname) &&
                Objects.equals(remark, po.remark) &&
                Objects.equals(avatarPath, po.avatarPath) &&
                Objects.equals(uid, po.uid) &&
                Objects.equals(push, po.push) &&
                Objects.equals(pinyin, po.pinyin);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares.
        return Objects.hash(mqNumber, id, relation, nickname, remark, avatarPath, createTime, timestamp, uid, push, pinyin);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly. push is packed as one byte, 1 for
        // true.
        dest.writeString(this.mqNumber);
        dest.writeLong(this.id);
        dest.writeInt(this.relation);
        dest.writeString(this.nickname);
        dest.writeString(this.remark);
        dest.writeByte(this.push ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatarPath);
        dest.writeLong(this.createTime);
        dest.writeLong(this.timestamp);
        dest.writeString(this.uid);
        dest.writeString(this.pinyin);
    }
    
    /**
     * Reads in the order that writeToParcel writes. Any nonzero byte makes push true.
     */
    public ContactPO(Parcel in) {
        this.mqNumber = in.readString();
        this.id = in.readLong();
        this.relation = in.readInt();
        this.nickname = in.readString();
        this.remark = in.readString();
        this.push = in.readByte() != 0;
        this.avatarPath = in.readString();
        this.createTime = in.readLong();
        this.timestamp = in.readLong();
        this.uid = in.readString();
        this.pinyin = in.readString();
    }
    
    /**
     * Android uses this to rebuild ContactPO objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ContactPO> CREATOR = new Parcelable.Creator<ContactPO>() {
        @Override
        public ContactPO createFromParcel(Parcel source) {
            return new ContactPO(source);
        }
        
        @Override
        public ContactPO[] newArray(int size) {
            return new ContactPO[size];
        }
    };
    
    @Override
    public String pickerKey() {
        // Supplies the account number as this item's picker key.
        return mqNumber;
    }
}
