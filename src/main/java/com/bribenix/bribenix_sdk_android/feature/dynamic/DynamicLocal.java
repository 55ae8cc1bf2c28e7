/*
 * Writes dynamic records fetched by DynamicRepository into the Room database and supplies the
 * paged source that reads them back. Network results come in through replace, delete, pageSelf and
 * pageContact, and page clears the table for a fresh paged listing.
 */
package com.bribenix.bribenix_sdk_android.feature.dynamic;

import androidx.paging.DataSource;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dao.DynamicDao;
import com.bribenix.bribenix_sdk_android.model.dto.DeleteDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.contact.ContactProfileDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.DynamicDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

import java.util.concurrent.Callable;

public class DynamicLocal implements DynamicContract.Local {

    protected final AppDatabase db = AppDatabase.getInstance();

    private final DynamicDao dao = db.dynamicDao();

    @Override
    public void replace(DynamicDTO dto) {
        dao.replace(dto.sns);
    }

    @Override
    public void delete(final DeleteDTO dto) {
        // The deletions run in one transaction, so if one fails none of the ids in the response
        // are removed.
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (Long id : dto.ids) {
                    dao.delete(id.longValue());
                }
            }
        });
    }

    @Override
    public DataSource.Factory<Integer, DynamicPO> page(final String number) {
        // Clearing the rows for this number and building the factory share one transaction, so the
        // paged list starts from an empty cache that the pages written by pageSelf then fill.
        return db.runInTransaction(new Callable<DataSource.Factory<Integer, DynamicPO>>() {
            @Override
            public DataSource.Factory<Integer, DynamicPO> call() throws Exception {
                dao.delete(number);
                return dao.page(number);
            }
        });
    }

    @Override
    public void pageSelf(PageDTO<DynamicPO> dto) {
        dao.replace(dto.page.content);
    }

    @Override
    public void pageContact(ContactProfileDTO dto) {
        // A profile response without a page writes nothing.
        if (dto.searchContact.page != null) {
            dao.replace(dto.searchContact.page.content);
        }
    }

}
