/*
 * Writes server pages into the shared AppDatabase. contactListClearDb decides whether the local
 * contacts are stale and clears them, groupList replaces groups and their members and keeps local
 * groups absent from the page by rewriting them with valid set to 1, and privacyBlacklistList
 * swaps the local blacklist for the page's entries. Each multi-step write runs inside
 * runInTransaction, so its steps commit together or, on an exception, not at all.
 */
package com.bribenix.bribenix_sdk_android.feature.app;

import android.text.TextUtils;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dao.ContactDao;
import com.bribenix.bribenix_sdk_android.model.dao.GroupContactDao;
import com.bribenix.bribenix_sdk_android.model.dao.GroupDao;
import com.bribenix.bribenix_sdk_android.model.dao.PrivacyDao;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.List;
import java.util.concurrent.Callable;

public class AppLocal implements AppContract.Local {

    /**
     * The DAOs below are resolved from this database instance once, at construction, so an
     * AppLocal keeps writing to whichever database was current when it was built.
     */
    private final AppDatabase db = AppDatabase.getInstance();
    private final ContactDao contactDao = db.contactDao();
    private final GroupDao groupDao = db.groupDao();
    private final GroupContactDao groupContactDao = db.groupContactDao();
    private final PrivacyDao privacyDao = db.privacyDao();

    /**
     * The contact count and first-contact timestamp are compared against the page; for example, a
     * local count of 49 against totalElements of 50 clears, and equal counts with timestamps 100
     * locally and 120 remotely also clear, while equal counts and equal timestamps keep the table.
     */
    @Override
    public boolean contactListClearDb(final PageDTO.Page<ContactPO> page) {
        return db.runInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean clearDb;
                // Same count and same timestamp on the first contact means the local copy is current
                if (contactDao.getCount() == page.totalElements) {
                    ContactPO remote = page.content.get(0);
                    ContactPO local = contactDao.query(remote.mqNumber);
                    // If the page's first contact is missing locally, the table is left as it is
                    // even though the counts match.
                    if (local == null) {
                        clearDb = false;
                    } else clearDb = local.timestamp != remote.timestamp;
                } else {
                    clearDb = true;
                }
                if (clearDb) {
                    // The delete runs in the same transaction as the count and lookup, so no other
                    // write can land between the test and the delete.
                    contactDao.delete(2, 1);
                }

                // The result goes back to the fetcher through AppRepository's clearDb hook.
                return clearDb;
            }
        });
    }

    @Override
    public void contactList(PageDTO.Page<ContactPO> page) {
        // Writes the page's contacts with the DAO's replace and makes no staleness check; any
        // clearing is done separately by contactListClearDb.
        contactDao.replace(page.content);
    }

    @Override
    public void groupList(final PageDTO.Page<GroupVO> page) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Snapshot of all local groups; matched entries are removed below, so whatever
                // remains after the loop is absent from this page. For example, local A, B and C
                // with a page holding A and C leaves B.
                List<GroupPO> localList = groupDao.queryAll();

                for (GroupVO vo : page.content) {
                    // Entries with a null VO, a null group, or an empty mqNumber are neither
                    // written nor matched, so a local group they name stays in localList.
                    if (vo != null && vo.groupPo != null && !TextUtils.isEmpty(vo.groupPo.mqNumber)) {
                        groupDao.replace(vo.groupPo);

                        for (GroupPO local : localList) {
                            // Matching ignores case, so a local mqNumber "abc" pairs with a remote
                            // "ABC".
                            if(local.mqNumber.equalsIgnoreCase(vo.groupPo.mqNumber)){
                                // The break is required: removing from the list and then
                                // continuing the for-each loop would throw
                                // ConcurrentModificationException.
                                localList.remove(local);
                                break;
                            }
                        }

                        // Members are stamped with their group's mqNumber so the inserted rows
                        // link back to the group.
                        for (GroupContactPO po : vo.memberPoList) {
                            po.groupMqNumber = vo.groupPo.mqNumber;
                        }
                        // Old members are deleted before inserting, so anyone dropped from the
                        // group on the server disappears locally instead of lingering.
                        groupContactDao.delete(vo.groupPo.mqNumber);
                        groupContactDao.replace(vo.memberPoList);
                    }
                }

                // Local groups missing from the server list are kept but marked invalid
                for (GroupPO local : localList) {
                    // Only this page is compared, so a group listed on another page would also be
                    // rewritten here; AppStore requests a page size of Integer.MAX_VALUE.
                    local.valid = 1;
                    groupDao.replace(local);
                    Log.i("MQ","mark group as invalid, " + local.toString());
                }
            }
        });
    }

    /**
     * Hands every current local blacklist entry to replaceBlacklistForDelete, then the page's
     * entries to replaceBlacklistForInsert. The order matters: an entry present both locally and
     * in the page goes through the delete call first and is then rewritten by the insert call, and
     * the transaction commits both together.
     */
    @Override
    public void privacyBlacklistList(final PageDTO.Page<PrivacyPO> page) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<PrivacyPO> localList = privacyDao.blacklistList();
                privacyDao.replaceBlacklistForDelete(localList.toArray(new PrivacyPO[0]));
                privacyDao.replaceBlacklistForInsert(page.content);
            }
        });
    }
}
