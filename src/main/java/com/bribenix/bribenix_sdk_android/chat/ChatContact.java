/*
 * Describes a chat partner that is either a single contact or a group. The contact constructors
 * fill name, token and the contact records, while the GroupVO constructor sets only token and
 * groupVo; isGroup tells the two apart by whether groupVo is set. The static lookups read the app
 * database, trying a contact before a group for one token, or listing all contacts with groups
 * appended. Instances pass between components as a Parcelable, with name, token and four nested
 * records in a fixed order.
 */
package com.bribenix.bribenix_sdk_android.chat;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dao.GroupDao;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

public class ChatContact implements Parcelable {
    public static final Parcelable.Creator<ChatContact> CREATOR;

    static {
        CREATOR = new Parcelable.Creator<ChatContact>() {
            @Override
            public ChatContact createFromParcel(Parcel in) {
                return new ChatContact(in);
            }

            @Override
            public ChatContact[] newArray(int size) {
                return new ChatContact[size];
            }

        };
    }

    public String name;
    public String token;

    /**
     * Stays null for an instance built from a GroupVO.
     */
    public ContactPO contactPo;

    public PrivacyPO privacyPo;
    public BasicPO basicPo;
    public GroupVO groupVo;

    /**
     * Only isValid reads this, and only for non-group contacts; it starts as true.
     */
    public boolean valid = true;

    public static ChatContact findValidContact(String token) {
        // Passes false, so groups are looked up without including invalid ones.
        return findContact(token, false);
    }

    public static ChatContact findContact(String token, boolean canValidContact) {
        // A contact with this number wins over a group with the same number; null is returned when
        // neither exists.
        ContactVO contactVO = AppDatabase.getInstance().contactDao().oneAndBasic(token);
        if (contactVO != null) {
            return new ChatContact(contactVO);
        }
        GroupDao dao = AppDatabase.getInstance().groupDao();
        GroupVO groupVO = canValidContact ? dao.queryGroupAndOwnerAndMemberIncludeInvalid(token) : dao.queryGroupAndOwnerAndMember(token);
        if (groupVO != null) {
            return new ChatContact(groupVO);
        }

        return null;
    }


    public ChatContact(String mqNumber) {
        // Delegates with an empty name, so a placeholder ContactPO is built from the number alone.
        this("", mqNumber);
    }

    public ChatContact(ChatContact src) {
        name = src.name;
        token = src.token;
        contactPo = src.contactPo;
        privacyPo = src.privacyPo;
        basicPo = src.basicPo;
        groupVo = src.groupVo;
    }

    public ChatContact(String name, String token) {
        this.name = name;
        this.token = token;

        // The ContactPO is made from just the name and number; privacyPo, basicPo and groupVo stay
        // null.
        contactPo = new ContactPO(name, token);
    }

    public ChatContact(GroupVO groupVO) {
        // Needs groupVO.groupPo to be non-null; name stays null for groups, and getShowName asks
        // groupVo instead.
        token = groupVO.groupPo.mqNumber;
        groupVo = groupVO;
    }

    public ChatContact(ContactPO contactPo) {
        token = contactPo.mqNumber;
        name = contactPo.nickname;
        this.contactPo = contactPo;
    }

    public ChatContact(ContactVO contactVo) {
        token = contactVo.contactPo.mqNumber;
        name = contactVo.contactPo.nickname;
        contactPo = contactVo.contactPo;
        privacyPo = contactVo.privacyPo;
        basicPo = contactVo.basicPo;
    }

    public ChatContact(Parcel in) {
        name = in.readString();
        token = in.readString();

        // Reads in the order writeToParcel writes: name, token, then the contact, privacy, basic
        // and group records, any of which may be null.
        contactPo = in.readParcelable(ContactPO.class.getClassLoader());
        privacyPo = in.readParcelable(ContactPO.class.getClassLoader());
        basicPo = in.readParcelable(BasicPO.class.getClassLoader());
        groupVo = in.readParcelable(GroupVO.class.getClassLoader());
    }

    public boolean isGroup() {
        return groupVo != null;
    }

    /**
     * For groups, isAvailable and isValid both return the group record's validity. For a single
     * contact they differ: isAvailable returns contactPo.isMyContact(), while isValid returns the
     * valid flag.
     */
    public boolean isAvailable() {
        if (isGroup()) {
            return groupVo.groupPo.isValid();
        }
        return contactPo.isMyContact();
    }

    public boolean isValid() {
        if (isGroup()) {
            return groupVo.groupPo.isValid();
        }
        return valid;
    }

    public static ArrayList<ChatContact> listGroups(boolean canValidContact) {
        ArrayList<ChatContact> contacts = new ArrayList<>();
        GroupDao dao = AppDatabase.getInstance().groupDao();
        List<GroupVO> groups = canValidContact ? dao.queryAllGroupAndOwnerAndMemberIncludeInvalid() : dao.queryAllGroupAndOwnerAndMember();
        // A null or empty result from the DAO gives an empty list, never null.
        if (groups != null && groups.size() > 0) {
            for (GroupVO groupVO : groups) {
                contacts.add(new ChatContact(groupVO));
            }
        }
        return contacts;
    }

    public static ArrayList<ChatContact> listAll(boolean withGroup, boolean canValidContact) {
        ArrayList<ChatContact> chatContacts = new ArrayList<>();
        // Contacts come first, followed by groups when withGroup is true; canValidContact affects
        // only the group query.
        List<ContactPO> contactPOS = AppDatabase.getInstance().contactDao().queryAll();
        if (contactPOS != null && contactPOS.size() > 0) {
            for (ContactPO contactPO : contactPOS) {
                chatContacts.add(new ChatContact(contactPO));
            }
        }
        if (withGroup) {
            chatContacts.addAll(listGroups(canValidContact));
        }
        return chatContacts;
    }


    @Override
    public String toString() {
        return "name = " + name + "; toke = " + token + "; contactPO = " + contactPo + "; privacyPO = " + privacyPo + "; basicPO = " + basicPo +
                "; groupVo = " + groupVo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(token);

        dest.writeParcelable(contactPo, flags);
        dest.writeParcelable(privacyPo, flags);
        dest.writeParcelable(basicPo, flags);
        dest.writeParcelable(groupVo, flags);
    }

    public String getSpacedToken() {
        // Unlike Chat.getSpacedToken, a null or empty token gives an empty string; otherwise
        // "12345" becomes "12 345".
        StringBuilder tempToken = new StringBuilder();
        if (!TextUtils.isEmpty(token)) {
            int len = token.length();
            tempToken.append(token.substring(0, len / 2));
            tempToken.append(" ");
            tempToken.append(token.substring(len / 2));
        }
        return tempToken.toString();
    }

    public String getAddress() {
        // Returns an empty string when there is no basic record or its address is null.
        if (basicPo != null && basicPo.address != null) {
            return basicPo.address;
        }
        return "";
    }

    public String getShowName(Context context) {
        if (isGroup()) {
            // Each branch returns an empty string when the record it needs is missing.
            return groupVo != null ? groupVo.getShowName(context) : "";
        } else {
            return contactPo != null ? contactPo.getShowName(context) : "";
        }
    }

    /**
     * Returns the stored contact of the group member whose number matches, or null when this is
     * not a group, no member matches, or no contact record exists for that member.
     */
    public ContactPO getMemberContact(String memberNumber) {
        if (isGroup()) {
            for (GroupContactPO po : groupVo.memberPoList) {
                // Letter case is ignored, and the first matching member ends the search even if
                // its contact lookup then returns null.
                if (po.memberMqNumber.equalsIgnoreCase(memberNumber)) {
                    ContactVO contactVO = AppDatabase.getInstance().contactDao().oneAndBasic(po.memberMqNumber);
                    return contactVO != null ? contactVO.contactPo : null;
                }
            }
        }
        return null;
    }
}
