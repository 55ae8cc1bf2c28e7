/*
 * A response listing matched accounts as Mq entries, each with an account number, a nickname and
 * an avatar path. Mq implements Parcelable so entries can be handed between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order, or values land in the
 * wrong fields.
 */
package com.bribenix.bribenix_sdk_android.model.dto.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

import java.util.ArrayList;

public class FindMqDTO extends BaseDTO {
    /**
     * One entry per matched account, filled by Gson from the JSON array mqs.
     */
    public ArrayList<Mq> mqs;
    
    public static class Mq implements Parcelable {
        /**
         * Android uses this to rebuild Mq objects, and arrays of them, from a Parcel.
         */
        public static final Parcelable.Creator<Mq> CREATOR = new Parcelable.Creator<Mq>() {
            @Override
            public Mq createFromParcel(Parcel source) {
                return new Mq(source);
            }
            
            @Override
            public Mq[] newArray(int size) {
                return new Mq[size];
            }
        };
        /**
         * Gson fills this from the JSON key number.
         */
        @SerializedName("number")
        public String mqNumber;
        public String nickName;
        public String avatarPath;
        
        /**
         * Reads the fields in exactly the order writeToParcel writes them: nickname, number,
         * avatar path. Reordering only one side would swap the values.
         */
        public Mq(Parcel in) {
            this.nickName = in.readString();
            this.mqNumber = in.readString();
            this.avatarPath = in.readString();
        }
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        @SuppressWarnings("NullableProblems")
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor above.
            dest.writeString(this.nickName);
            dest.writeString(this.mqNumber);
            dest.writeString(this.avatarPath);
        }
    }
}
