/*
 * Holds one posted item: title, text, HTML, four image fields, a link, the author's number, a top
 * flag and an update time. It is read from JSON and passed between Android components as a
 * Parcelable. isTop checks the top field against TOP_TRUE, and toString prints a one-line summary.
 */
package com.bribenix.bribenix_sdk_android.model.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynamicPO implements Parcelable {
    /**
     * Values for top. isTop matches only 1, so 0 or any other number counts as false.
     */
    public static final int TOP_FALSE = 0;
    public static final int TOP_TRUE = 1;
    
    public long id;
    public String title;
    public String content;
    public String html;
    public String image;
    public String image1;
    public String image2;
    public String image3;
    /**
     * The author's number, read from the JSON key createBy.
     */
    @SerializedName(value = "createBy")
    public String mqNumber;
    public int top;
    public String url;
    public long updateTime;
    
    public boolean isTop() {
        return top == TOP_TRUE;
    }
    
    @Override
    public String toString() {
        // For example, id 5, title t, content c, top 1 and updateTime 9 give "id = 5; title = t;
        // content = c; isTop true; updateTime 9".
        return "id = " + id + "; title = " + title + "; content = " + content + "; isTop " + isTop()
                + "; updateTime " + updateTime;
    }
    
    public DynamicPO() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor: id, the text and image fields, the number,
        // top, url, then updateTime.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.html);
        dest.writeString(this.image);
        dest.writeString(this.image1);
        dest.writeString(this.image2);
        dest.writeString(this.image3);
        dest.writeString(this.mqNumber);
        dest.writeInt(this.top);
        dest.writeString(this.url);
        dest.writeLong(this.updateTime);
    }
    
    public DynamicPO(Parcel in) {
        // Reads back in the same order that writeToParcel uses.
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.html = in.readString();
        this.image = in.readString();
        this.image1 = in.readString();
        this.image2 = in.readString();
        this.image3 = in.readString();
        this.mqNumber = in.readString();
        this.top = in.readInt();
        this.url = in.readString();
        this.updateTime = in.readLong();
    }
    
    /**
     * Android uses this to rebuild DynamicPO objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<DynamicPO> CREATOR = new Parcelable.Creator<DynamicPO>() {
        @Override
        public DynamicPO createFromParcel(Parcel source) {
            return new DynamicPO(source);
        }
        
        @Override
        public DynamicPO[] newArray(int size) {
            return new DynamicPO[size];
        }
    };
}
