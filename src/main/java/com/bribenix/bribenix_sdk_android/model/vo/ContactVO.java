/*
 * Bundles a contact with optional basic and privacy records, compares by all three, and builds
 * search-result text showing which fields matched a key. getHighlightContent scans the fields
 * case-insensitively, collects one labelled line per match and passes the joined text to
 * Utils.highlight with the key and colour.
 */
package com.bribenix.bribenix_sdk_android.model.vo;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.bribenix.bribenix_sdk_android.utils.Utils;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import unnamed.StringResourceIds;

public class ContactVO extends BaseDTO {

    public ContactPO contactPo;
    public BasicPO basicPo;
    public PrivacyPO privacyPo;

    public ContactVO() {
    }

    public ContactVO(ContactPO contactPo) {
        this.contactPo = contactPo;
    }

    /**
     * equals and hashCode use the same three fields, so equal objects hash alike in sets and maps.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || ContactVO.class != object.getClass()) {
            return false;
        }
        ContactVO that = (ContactVO) object;
        return Objects.equals(contactPo, that.contactPo) &&
                Objects.equals(basicPo, that.basicPo) &&
                Objects.equals(privacyPo, that.privacyPo);
    }

    /**
     * Requires a non-null key and contactPo; basicPo may be null, in which case its fields are
     * skipped. Lines follow a fixed order: number, nickname, remark, company, position, address.
     */
    public SpannableString getHighlightContent(Context cxt, String key, int color) {
        List<String> result = new ArrayList<>();
        String keyLower = key.toLowerCase();
        if (!TextUtils.isEmpty(contactPo.mqNumber) && contactPo.mqNumber.toLowerCase().contains(keyLower)) {
            // The number is shown through MqUtils.mqNumberToDisplay, but the match test runs on
            // the raw stored value.
            result.add(cxt.getResources().getString(StringResourceIds.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(contactPo.mqNumber));
        }
        if (!TextUtils.isEmpty(contactPo.nickname) && contactPo.nickname.toLowerCase().contains(keyLower)) {
            result.add(cxt.getResources().getString(StringResourceIds.shared_nickname_colon) + contactPo.nickname);
        }
        if (!TextUtils.isEmpty(contactPo.remark) && contactPo.remark.toLowerCase().contains(keyLower)) {
            result.add(cxt.getResources().getString(StringResourceIds.shared_remark_colon) + contactPo.remark);
        }
        if (basicPo != null) {
            if (!TextUtils.isEmpty(basicPo.company) && basicPo.company.toLowerCase().contains(keyLower)) {
                result.add(cxt.getResources().getString(StringResourceIds.shared_company_colon) + basicPo.company);
            }
            if (!TextUtils.isEmpty(basicPo.position) && basicPo.position.toLowerCase().contains(keyLower)) {
                result.add(cxt.getResources().getString(StringResourceIds.shared_position_colon) + basicPo.position);
            }
            if (!TextUtils.isEmpty(basicPo.address) && basicPo.address.toLowerCase().contains(keyLower)) {
                result.add(cxt.getResources().getString(StringResourceIds.shared_address_colon) + basicPo.address);
            }
        }

        // Joins lines with newlines, with none after the last. For example, key "an" matching
        // nickname "Dan" and remark "Anna" gives two labelled lines separated by one newline. With
        // no match the text is empty.
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            tmp.append(result.get(i));
            if (i < result.size() - 1) {
                tmp.append("\n");
            }
        }
        return Utils.highlight(tmp.toString(), key, color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contactPo, basicPo, privacyPo);
    }
}
