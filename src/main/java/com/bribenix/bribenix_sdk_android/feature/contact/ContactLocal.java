/*
 * Stores and reads contacts on the device through the shared AppDatabase instance. It uses the
 * contact DAO, plus the basic, dynamic and privacy DAOs where a contact's related rows must change
 * together. Multi-table writes run inside db.runInTransaction so related rows commit as one unit.
 * Paged reads hand out DAO DataSource.Factory objects, and matching write methods store server
 * pages. contactVo merges a server profile into whatever row is already stored. ContactRepository
 * calls the writes from its network resource callbacks and builds its LiveData from the reads.
 */
package com.bribenix.bribenix_sdk_android.feature.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dao.ContactDao;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactLocal implements ContactContract.Local {

    /**
     * dao's initializer reads db, so db must stay declared first.
     */
    protected AppDatabase db = AppDatabase.getInstance();
    private final ContactDao dao = db.contactDao();

    @Override
    public void insert(final ContactQuery query, final ContactVO vo) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // A fresh ContactPO is built rather than storing vo.contactPo. Only nickname,
                // avatar path and push are copied, the number comes from the query and relation is
                // forced to RELATION_I_FOLLOW, so any other field of vo.contactPo is dropped.
                // vo.contactPo must not be null.
                ContactPO po = new ContactPO();
                po.mqNumber = query.targetMqNumber;
                po.relation = ContactPO.RELATION_I_FOLLOW;
                po.nickname = vo.contactPo.nickname;
                po.avatarPath = vo.contactPo.avatarPath;
                po.push = vo.contactPo.push;
                dao.replace(po);
                if (vo.basicPo != null) {
                    db.basicDao().replace(vo.basicPo);
                }
            }
        });
    }

    @Override
    public void delete(final ContactQuery query) {
        // Removing a contact also clears its basic and dynamic rows keyed by the same number, in
        // the same transaction.
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                dao.deleteOne(query.targetMqNumber);
                db.basicDao().delete(query.targetMqNumber);
                db.dynamicDao().delete(query.targetMqNumber);
            }
        });
    }

    @Override
    public void updateRemark(ContactRemarkQuery query) {
        dao.updateRemark(query.targetMqNumber, query.newRemark);
    }

    @Override
    public DataSource.Factory<Integer, ContactPO> page() {
        return dao.page();
    }

    @Override
    public void page(PageDTO<ContactPO> page) {
        // Only the content list of the fetched page is stored; the other PageDTO fields are not
        // kept.
        dao.replace(page.page.content);
    }

    @Override
    public DataSource.Factory<Integer, ContactVO> pagePending() {
        // The clearing through dao.delete(3) runs each time a pending factory is requested, not
        // each time a page loads.
        return db.runInTransaction(new Callable<DataSource.Factory<Integer, ContactVO>>() {
            @Override
            public DataSource.Factory<Integer, ContactVO> call() throws Exception {
                // relation 3: pending contacts
                dao.delete(3);
                return dao.pagePending(3);
            }
        });
    }

    @Override
    public void pagePending(PageDTO<ContactPO> page) {
        // Each fetched row is tagged RELATION_FOLLOW_ME and stamped with the current time,
        // overwriting the relation and createTime the server sent.
        for (ContactPO po : page.page.content) {
            po.relation = ContactPO.RELATION_FOLLOW_ME;
            po.createTime = System.currentTimeMillis();
            dao.replace(po);
        }
    }

    @Override
    public LiveData<ContactMultipleVO> multipleVo() {
        // One ContactMultipleVO is filled by both sources and republished as the same instance. It
        // is published only once ableToSubmit() accepts it, whichever list arrives first.
        final MediatorLiveData<ContactMultipleVO> mld = new MediatorLiveData<>();
        final ContactMultipleVO vo = new ContactMultipleVO();
        Date date = new Date();
        // The cutoff is computed once, so the recent window stays anchored at this call for as
        // long as the LiveData is observed. For example, a time of 1,000,000,000,000 ms gives a
        // cutoff of 999,740,800,000.
        long time = date.getTime();
        // three days in milliseconds
        long longTime = time - 259200000L;
        mld.addSource(dao.listRecentLD(longTime), new Observer<List<ContactPO>>() {
            @Override
            public void onChanged(List<ContactPO> po) {
                vo.setRecentPoList(po);
                if (vo.ableToSubmit()) mld.setValue(vo);
            }
        });
        mld.addSource(dao.listLD(), new Observer<List<ContactPO>>() {
            @Override
            public void onChanged(List<ContactPO> pos) {
                vo.setAllPoList(pos);
                if (vo.ableToSubmit()) mld.setValue(vo);
            }
        });
        return mld;
    }

    @Override
    public DataSource.Factory<Integer, ContactPO> pageSearch(String keyword, String... excludes) {
        // The keyword is wrapped in % for a LIKE pattern, so "an" matches "Diana". A null keyword
        // becomes the text "%null%". pagePrivacy and pageGroup wrap it the same way.
        return dao.pageSearch("%" + keyword + "%", excludes);
    }

    @Override
    public DataSource.Factory<Integer, ContactPO> pagePrivacy(String keyword, int type) {
        return dao.pagePrivacy("%" + keyword + "%", type);
    }

    @Override
    public DataSource.Factory<Integer, ContactPO> pageGroup(String keyword, String groupNumber, String category, String[] excludes, int... relation) {
        return dao.pageGroup("%" + keyword + "%", groupNumber, category, excludes, relation);
    }

    @Override
    public ContactVO contactVo(final ContactProfileDTO dto) {
        // Values from dto.searchContact (number, nickname, avatar, push and basic) always override
        // what is stored.
        return db.runInTransaction(new Callable<ContactVO>() {
            @Override
            public ContactVO call() throws Exception {
                String mqNumber = dto.searchContact.mqNumber;
                String nickname = dto.searchContact.nickname;
                String avatarPath = dto.searchContact.avatarPath;
                boolean push = dto.searchContact.push;
                BasicPO basicPO = dto.searchContact.basicPo;
                // The server's basic record is stamped with the contact's number, nickname and
                // avatar so it matches the contact row written below.
                if (basicPO != null) {
                    basicPO.mqNumber = mqNumber;
                    basicPO.nickname = nickname;
                    basicPO.avatarPath = avatarPath;
                }
                ContactVO vo = dao.oneAndBasic(mqNumber);
                // With no stored contact, a new record is marked RELATION_STRANGER and its privacy
                // row is read. An existing record keeps its stored relation and whatever privacyPo
                // oneAndBasic returned.
                if (vo == null) {
                    vo = new ContactVO();
                    vo.contactPo = new ContactPO();
                    vo.contactPo.mqNumber = mqNumber;
                    vo.contactPo.relation = ContactPO.RELATION_STRANGER;
                    vo.contactPo.nickname = nickname;
                    vo.contactPo.avatarPath = avatarPath;
                    vo.contactPo.push = push;
                    vo.basicPo = basicPO;
                    vo.privacyPo = db.privacyDao().one(mqNumber);
                } else {
                    vo.contactPo.mqNumber = mqNumber;
                    vo.contactPo.nickname = nickname;
                    vo.contactPo.avatarPath = avatarPath;
                    vo.contactPo.push = push;
                    vo.basicPo = basicPO;
                }
                dao.replace(vo.contactPo);
                // A null basic from the server deletes any stored basic row, so the local copy
                // follows the server.
                if (basicPO != null) {
                    db.basicDao().replace(vo.basicPo);
                } else {
                    db.basicDao().delete(vo.contactPo.mqNumber);
                }
                return vo;
            }
        });
    }

    @Override
    public LiveData<ContactVO> contactVoLD(String mqNumber) {
        return dao.oneVoLD(mqNumber);
    }

    @Override
    public LiveData<ContactPO> oneLD(String mqNumber) {
        return dao.oneLD(mqNumber);
    }
}
