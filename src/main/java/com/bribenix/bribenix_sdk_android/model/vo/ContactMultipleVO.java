/*
 * Collects two contact lists, recent and all, which load separately. Each setter replaces its
 * list's contents and marks that list loaded, and ableToSubmit reports true once both have
 * arrived. The start getters give offsets derived from the list sizes, or -1 when the list is
 * empty.
 */
package com.bribenix.bribenix_sdk_android.model.vo;

import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

import java.util.ArrayList;
import java.util.List;

public class ContactMultipleVO {

    public boolean recentOk = false;
    public boolean allOk = false;
    public List<ContactPO> recentPoList;
    public List<ContactPO> allPoList;

    /**
     * Returns true only once per pair of loads: both flags are cleared, so a further true needs
     * both setters to be called again.
     */
    public boolean ableToSubmit() {
        if (recentOk && allOk) {
            recentOk = false;
            allOk = false;
            return true;
        }
        return false;
    }

    public List<ContactPO> getAllPoList() {
        if (allPoList == null) {
            allPoList = new ArrayList<>();
        }
        return allPoList;
    }

    public int getAllSize() {
        return allPoList == null ? 0 : allPoList.size();
    }

    public int getAllStart() {
        // Example: with 3 recent contacts, (3 + 1) + 1 + 1 = 6; with no recent ones, 0 + 1 + 1 =
        // 2.
        return isAllEmpty() ? -1 : (isRecentEmpty() ? 0 : getRecentSize() + 1) + 1 + 1;
    }

    public List<ContactPO> getRecentPoList() {
        if (recentPoList == null) {
            recentPoList = new ArrayList<>();
        }
        return recentPoList;
    }

    public int getRecentSize() {
        return recentPoList == null ? 0 : recentPoList.size();
    }

    public int getRecentStart() {
        return isRecentEmpty() ? -1 : 2;
    }

    public boolean isAllEmpty() {
        return allPoList == null || allPoList.isEmpty();
    }

    public boolean isRecentEmpty() {
        return recentPoList == null || recentPoList.isEmpty();
    }

    public void setAllPoList(List<ContactPO> allPoList) {
        allOk = true;
        getAllPoList().clear();
        getAllPoList().addAll(allPoList);
    }

    public void setRecentPoList(List<ContactPO> recentPoList) {
        recentOk = true;
        getRecentPoList().clear();
        getRecentPoList().addAll(recentPoList);
    }
}
