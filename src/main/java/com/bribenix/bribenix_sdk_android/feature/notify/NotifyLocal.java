/*
 * Replaces the operator and target names in a fetched notification page with display names built
 * from contacts in the local database.
 */
package com.bribenix.bribenix_sdk_android.feature.notify;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

import java.util.List;
import java.util.concurrent.Callable;

public class NotifyLocal implements NotifyContract.Local {
    private final AppDatabase db = AppDatabase.getInstance();

    @Override
    public List<NotifyDTO> page(final PageDTO<NotifyDTO> dto) {
        // All contact lookups for one page run inside a single database transaction, and the
        // callable's list is what page returns.
        return db.runInTransaction(new Callable<List<NotifyDTO>>() {
            @Override
            public List<NotifyDTO> call() throws Exception {
                for (NotifyDTO notify : dto.page.content) {
                    NotifyDTO.Message message = notify.getMessage();
                    NotifyDTO.ContentTwo content2 = message.data;
                    ContactPO po = db.contactDao().query(content2.operatorMqNumber);
                    // A number with no stored contact gets a temporary ContactPO carrying the name
                    // the server sent, so getShowName still has a nickname to work with. Nothing
                    // here saves that object.
                    if (po == null) {
                        po = new ContactPO();
                        po.mqNumber = content2.operatorMqNumber;
                        po.nickname = content2.operatorName;
                    }
                    content2.operatorName = po.getShowName(db.getContext());
                    if (message.isThree()) {
                        // When isThree() holds, the same data object is read again as ContentThree
                        // to reach the target fields, which are resolved the same way.
                        NotifyDTO.ContentThree content = (NotifyDTO.ContentThree) message.data;
                        po = db.contactDao().query(content.targetMqNumber);
                        if (po == null) {
                            po = new ContactPO();
                            po.mqNumber = content.targetMqNumber;
                            po.nickname = content.targetName;
                        }
                        content.targetName = po.getShowName(db.getContext());
                    }
                }
                // Returns the page's own list with names replaced in place. An empty page returns
                // an empty list without any contact queries.
                return dto.page.content;
            }
        });
    }
}
