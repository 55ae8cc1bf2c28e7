/*
 * Saves a contact's new remark and loads that contact, both keyed by the number in the screen's
 * bundle. doUpdateRemark wraps the target number and the text in a ContactRemarkQuery for the view
 * model. observe routes the remark-update result to onUpdateRemark and the single-contact result
 * to onContactLoaded, then asks the view model for that contact.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactRemarkQuery;

import unnamed.ContactViewModel;

/**
 * Saves the remark of the contact named by ARG_MQ_NUMBER; the view is told once the server and the
 * local contact have it.
 */
public class RemarkEditorDelegate extends ViewDelegate<ContactViewModel, RemarkEditorDelegate.Listener>
        implements ContactRemarkContract.Delegate {

    /**
     * Extends the contract's listener with the callback that carries the stored contact.
     */
    public interface Listener extends ContactRemarkContract.Listener {
        /** The contact as stored, to show its current remark. */
        void onContactLoaded(ContactPO po);
    }

    public RemarkEditorDelegate(BaseView view) {
        super(view);
    }

    @Override
    public String getMqNumber() {
        // Returns null when the screen was started without the extra.
        return getBundle().getString(ContactDetailDelegate.ARG_MQ_NUMBER);
    }

    @Override
    public void doUpdateRemark(String remark) {
        ContactRemarkQuery query = new ContactRemarkQuery();
        // The target comes from the bundle rather than from the loaded contact, so a save does not
        // wait for the contact to arrive.
        query.targetMqNumber = getMqNumber();
        query.newRemark = remark;
        getViewModel().saveRemark(query);
    }

    @Override
    public void observe() {
        observeDefault(getViewModel().getRemarkUpdate(), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(@NonNull BaseDTO data) {
                // When no listener is attached, the success is dropped and the screen stays open.
                if (viewListener != null) {
                    viewListener.onUpdateRemark();
                }
            }
        });
        // Null values are skipped, so if no contact is stored the editor keeps its initial text.
        getViewModel().getOneContact().observe(bvLifecycleOwner(), po -> {
            if (po != null && viewListener != null) {
                viewListener.onContactLoaded(po);
            }
        });
        // The request is made last, after the observer for its result has been attached.
        getViewModel().requestOne(getMqNumber());
    }
}
