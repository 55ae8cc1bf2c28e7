/*
 * Holds a group, its owner and its member list, read from JSON under the keys group and userSet
 * and passed between Android components as a Parcelable. It finds the current user's membership
 * from stored preferences, builds a display name, sorts members and offers the group number as its
 * picker key.
 */
package com.bribenix.bribenix_sdk_android.model.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;

import java.util.Collections;
import java.util.List;

import unnamed.AppPreferences;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import unnamed.StringResourceIds;

public class GroupVO implements Parcelable, BasePickerAdapter.Pickable<String> {
    @SerializedName("group")
    public GroupPO groupPo;
    @Expose(deserialize = false, serialize = false)
    public GroupContactPO ownerPo;
    @SerializedName("userSet")
    public List<GroupContactPO> memberPoList;

    public GroupVO() {
    }

    /**
     * Copies references only, so the copy shares the same group, owner and member list objects.
     */
    public GroupVO(GroupVO groupVO) {
        this.groupPo = groupVO.groupPo;
        this.ownerPo = groupVO.ownerPo;
        this.memberPoList = groupVO.memberPoList;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * breaks unparcelling.
     */
    public GroupVO(Parcel in) {
        groupPo = in.readParcelable(GroupPO.class.getClassLoader());
        ownerPo = in.readParcelable(ContactPO.class.getClassLoader());
        memberPoList = in.createTypedArrayList(GroupContactPO.CREATOR);
    }

    public static final Creator<GroupVO> CREATOR = new Creator<GroupVO>() {
        @Override
        public GroupVO createFromParcel(Parcel in) {
            return new GroupVO(in);
        }

        @Override
        public GroupVO[] newArray(int size) {
            return new GroupVO[size];
        }
    };

    /**
     * Linear scan comparing each member number, ignoring case, with the stored current number;
     * returns null when there is no match. memberPoList must be non-null.
     */
    public GroupContactPO getMyGroupContact() {
        for (GroupContactPO c : memberPoList) {
            if (c.memberMqNumber.equalsIgnoreCase(AppPreferences.getInstance().getMqNumber())) {
                return c;
            }
        }
        return null;
    }

    public String getLocalAvatarPath() {
        return "";
    }

    /**
     * Without a group, returns an empty string; without an owner, a group label plus the display
     * number; otherwise the group's own name, or, when that is empty, a private or public template
     * filled with the owner's name.
     */
    public String getShowName(Context context) {
        if (groupPo == null) {
            return "";
        } else if (ownerPo == null) {
            return context.getString(StringResourceIds.shared_group) + MqUtils.mqNumberToDisplay(groupPo.mqNumber);
        } else {
            return TextUtils.isEmpty(groupPo.name) ? groupPo.isPrivate() ? context.getString(StringResourceIds.shared_private_group_nick_name, ownerPo.getShowName(context)) :
                    context.getString(StringResourceIds.shared_public_group_nick_name, ownerPo.getShowName(context)) : groupPo.name;
        }
    }

    public void sortMember() {
        if (memberPoList != null) {
            // Sorts by the natural ordering of GroupContactPO.
            Collections.sort(memberPoList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupPo, flags);
        dest.writeParcelable(ownerPo, flags);
        dest.writeTypedList(memberPoList);
    }

    @Override
    public String pickerKey() {
        return groupPo.mqNumber;
    }
}
