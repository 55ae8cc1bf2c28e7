/*
 * Database-backed implementation of the privacy Local contract, storing the blacklist, basic and
 * dynamic lists through one PrivacyDao. Basic and dynamic inserts and deletes go straight to the
 * DAO, while blacklisting first reconciles each entry with the contact table. Each list is paged
 * in two steps: the no-argument page call clears the stored list and returns the DAO's paging
 * factory, then each fetched PageDTO is written in with the overload. one merges a stored or
 * supplied contact with fetched settings into a privacy row.
 */
package com.bribenix.bribenix_sdk_android.feature.privacy;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.feature.contact.ContactLocal;
import com.bribenix.bribenix_sdk_android.model.dao.PrivacyDao;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.setting.PrivacyDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class PrivacyLocal implements PrivacyContract.Local {

    /**
     * Both fields come from the AppDatabase singleton; db is kept for transactions and for
     * reaching the contact DAO.
     */
    private final AppDatabase db;
    private final PrivacyDao dao;

    public PrivacyLocal() {
        db = AppDatabase.getInstance();
        dao = db.privacyDao();
    }

    @Override
    public void replaceBlacklist(boolean insert, PrivacyPO... pos) {
        // Only the insert path runs in a transaction, so contact lookups, contact deletions and
        // the final insert commit together; the delete path is a single DAO call.
        if (insert)
            db.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    // One ContactLocal is shared by every iteration of the loop.
                    ContactLocal local = new ContactLocal();
                    for (PrivacyPO po : pos) {
                        // The query names the current user as owner and the blocked number as
                        // target, and getMqNumberNotNull is read again on every iteration.
                        ContactQuery query = new ContactQuery();
                        query.mqNumber = MqConfig.getMqNumberNotNull();
                        query.targetMqNumber = po.mqNumber;
                        // An entry whose number has no stored contact is inserted with its remark
                        // unchanged.
                        ContactPO po1 = db.contactDao().query(query.targetMqNumber);
                        if (po1 != null) {
                            // The remark is copied before the contact may be deleted, so it
                            // survives on the blacklist row.
                            po.remark = po1.remark;
                            // contacts with relation 3 are kept
                            if (po1.relation != ContactPO.RELATION_FOLLOW_ME)
                                local.delete(query);
                        }
                    }
                    // All entries are inserted in one call after the loop, including those with no
                    // matching contact.
                    dao.replaceBlacklistForInsert(Arrays.asList(pos));
                }
            });
        else dao.replaceBlacklistForDelete(pos);
    }

    @Override
    public void replaceBasic(boolean insert, PrivacyPO... pos) {
        if (insert)
            dao.replaceBasicForInsert(Arrays.asList(pos));
        else dao.replaceBasicForDelete(pos);
    }

    @Override
    public void replaceDynamic(boolean insert, PrivacyPO... pos) {
        if (insert)
            dao.replaceDynamicForInsert(Arrays.asList(pos));
        else dao.replaceDynamicForDelete(pos);
    }


    @Override
    public DataSource.Factory<Integer, PrivacyPO> pageBlacklist() {
        return db.runInTransaction(new Callable<DataSource.Factory<Integer, PrivacyPO>>() {
            @Override
            public DataSource.Factory<Integer, PrivacyPO> call() throws Exception {
                // Reading and deleting in one transaction clears the whole blacklist before the
                // factory is returned, so paging starts empty and fills as pageBlacklist(PageDTO)
                // writes pages. Example: with 5 stored rows, list holds 5, all 5 are deleted, and
                // the factory sees 0 rows until the next page arrives.
                List<PrivacyPO> list = dao.blacklistList();
                dao.replaceBlacklistForDelete(list.toArray(new PrivacyPO[0]));
                return dao.blacklistPage();
            }
        });
    }

    @Override
    public void pageBlacklist(PageDTO<PrivacyPO> privacyPageDTO) {
        // Writes only page.content, through the same insert as replaceBlacklist but without its
        // contact reconciliation.
        dao.replaceBlacklistForInsert(privacyPageDTO.page.content);
    }


    @Override
    public DataSource.Factory<Integer, PrivacyPO> pageBasic() {
        return db.runInTransaction(new Callable<DataSource.Factory<Integer, PrivacyPO>>() {
            @Override
            public DataSource.Factory<Integer, PrivacyPO> call() throws Exception {
                // Same clear-then-page steps as pageBlacklist, applied to the basic list.
                List<PrivacyPO> list = dao.basicList();
                dao.replaceBasicForDelete(list.toArray(new PrivacyPO[0]));
                return dao.basicPage();
            }
        });
    }

    @Override
    public void pageBasic(PageDTO<PrivacyPO> privacyPageDTO) {
        // Uses the same DAO insert as replaceBasic(true, ...).
        dao.replaceBasicForInsert(privacyPageDTO.page.content);
    }


    @Override
    public DataSource.Factory<Integer, PrivacyPO> pageDynamic() {
        return db.runInTransaction(new Callable<DataSource.Factory<Integer, PrivacyPO>>() {
            @Override
            public DataSource.Factory<Integer, PrivacyPO> call() throws Exception {
                List<PrivacyPO> list = dao.dynamicList();
                dao.replaceDynamicForDelete(list.toArray(new PrivacyPO[0]));
                return dao.dynamicPage();
            }
        });
    }

    @Override
    public void pageDynamic(PageDTO<PrivacyPO> privacyPageDTO) {
        // Uses the same DAO insert as replaceDynamic(true, ...).
        dao.replaceDynamicForInsert(privacyPageDTO.page.content);
    }


    @Override
    public PrivacyPO one(ContactPO po, PrivacyDTO privacy) {
        return db.runInTransaction(new Callable<PrivacyPO>() {
            @Override
            public PrivacyPO call() throws Exception {
                // The stored contact for po.mqNumber is preferred over the passed one, which is
                // used only when no row exists; privacy must be non-null because its settings are
                // read.
                ContactPO po1 = db.contactDao().query(po.mqNumber);
                if (po1 == null) po1 = po;
                return dao.replaceInsert(po1, privacy.settings);
            }
        });
    }

    @Override
    public LiveData<PrivacyPO> onePrivacy(String mqNumber) {
        // A single DAO read, so it needs no transaction.
        return dao.oneLD(mqNumber);
    }
}
