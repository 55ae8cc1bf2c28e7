/*
 * Room-backed local layer that keeps the user's own record and mirrors each write into the contact
 * table inside one transaction.
 */
package com.bribenix.bribenix_sdk_android.feature.basic;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dao.BasicDao;
import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

/**
 * basic模块的数据库操作层
 */
public class BasicLocal implements BasicContract.Local {

    protected final AppDatabase db = AppDatabase.getInstance();

    private final BasicDao dao = db.basicDao();


    @Override
    public void update(final UserDTO dto) {
        // Running both replaces in one transaction keeps the contact row and the basic row in
        // step; an exception in either rolls both back.
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.contactDao().replace(new ContactPO(dto.user));

                dao.replace(dto.user);
            }
        });

    }


    @Override
    public void oneSelf(final BasicPO po) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // 保存到contact表
                db.contactDao().replace(new ContactPO(po));

                // 保存到本表
                dao.replace(po);
            }
        });
    }


    @Override
    public LiveData<BasicPO> oneSelf(String mqNumber) {
        // Only the basic table is read here; the contact copy is written but not read by this
        // class.
        return dao.oneLD(mqNumber);
    }



}
