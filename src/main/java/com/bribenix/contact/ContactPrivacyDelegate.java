/*
 * Loads one contact by the number in the bundle, then that contact's privacy record, and keeps
 * three switches matched to it. observe starts the contact request; each contact result leads to
 * observeNext(ContactPO), which follows the privacy record. Each record sets the switches and
 * calls observeNext(PrivacyPO), which follows the three replace results. Switch clicks go out
 * through the doReplace methods. A failed replace flips its switch back, and a successful
 * blacklist replace notifies the listener.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import com.bribenix.bribenix_sdk_android.resource.Status;
import unnamed.ContactViewModel;
import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyViewModel;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class ContactPrivacyDelegate extends ViewDelegate<PrivacyViewModel, ContactPrivacyContract.Listener> implements ContactPrivacyContract.Delegate {

    public static final String ARG_MQ_NUMBER = "ARG_MQ_NUMBER";
    public final SwitchCompat mScBasic;
    public final SwitchCompat mScDynamic;
    public final SwitchCompat mScBlacklist;
    public final ContactViewModel contactViewModel;

    public ContactPrivacyDelegate(BaseView view) {
        super(view);
        mScBasic = (SwitchCompat) findViewById(R.id.contact_privacy_sc_basic);
        mScDynamic = (SwitchCompat) findViewById(R.id.contact_privacy_sc_dynamic);
        mScBlacklist = (SwitchCompat) findViewById(R.id.contact_privacy_sc_blacklist);
        contactViewModel = getViewModel(ContactViewModel.class);
    }

    @Override
    public ContactVO getContactVo() {
        // Reads the LiveData's current value without observing it, so this is null before the
        // first load or when the resource holds no data.
        Resource<ContactVO> res = (Resource<ContactVO>) contactViewModel.getOneAndBasicContact().getValue();
        return res != null ? res.data : null;
    }

    @Override
    public String getMqNumber() {
        return getBundle().getString(ARG_MQ_NUMBER);
    }

    @Override
    public void observe() {
        observeSilently(contactViewModel.getOneAndBasicContact(), new BaseView.Callback<ContactVO>() {
            @Override
            public void onSuccess(@NonNull ContactVO vo) {
                // Moves on to the privacy record for the contact just loaded; this runs on each
                // contact emission.
                observeNext(vo.contactPo);
            }
        });
        contactViewModel.requestOneAndBasic(getMqNumber());
    }

    private void observeNext(ContactPO mPo){
        observeDefault(getViewModel().oneContact(mPo), new BaseView.Callback<PrivacyPO>() {
            @Override
            public void onSuccess(@NonNull PrivacyPO privacyPO) {
                // Each switch is written only when it differs from the record, so a switch already
                // showing the stored value is left alone.
                if (mScBasic.isChecked() != privacyPO.isBasicEnabled()) {
                    mScBasic.setChecked(privacyPO.isBasicEnabled());
                }
                if (mScDynamic.isChecked() != privacyPO.isDynamicEnabled()) {
                    mScDynamic.setChecked(privacyPO.isDynamicEnabled());
                }
                if (mScBlacklist.isChecked() != privacyPO.isInBlacklist()) {
                    mScBlacklist.setChecked(privacyPO.isInBlacklist());
                }
                // Hands the record on so the three replace streams are observed against it.
                observeNext(privacyPO);
            }
        });
    }

    private void observeNext(PrivacyPO privacyPO) {
        observeNoLoading(getViewModel().replaceBasic(false, privacyPO), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO data) {
                // Success needs nothing: the switch already shows the new state.
            }

            @Override
            public boolean onFailure(@NonNull Status error, String fallbackMsg) {
                // The click already toggled the switch, so inverting it once puts back the value
                // shown before the failed request.
                rollback(mScBasic);
                return false;
            }
        });

        observeNoLoading(getViewModel().replaceDynamic(false, privacyPO), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO data) {
                // Success needs nothing: the switch already shows the new state.
            }

            @Override
            public boolean onFailure(@NonNull Status error, String fallbackMsg) {
                rollback(mScDynamic);
                return false;
            }
        });
        observeNoLoading(getViewModel().replaceBlacklist(false, privacyPO), new BaseView.Callback<BaseDTO>() {
            // Only the blacklist stream notifies the listener on success; basic and dynamic stay
            // silent.
            @Override
            public void onSuccess(@NonNull BaseDTO data) {
                if (viewListener != null) {
                    viewListener.onBlackListAdded();
                }
            }

            @Override
            public boolean onFailure(@NonNull Status error, String fallbackMsg) {
                rollback(mScBlacklist);
                return false;
            }
        });
    }


    public void doReplaceBasic() {
        // Sends the switch's current state with an empty array, while doReplaceDynamic below
        // passes only the flag.
        getViewModel().doReplaceBasic(mScBasic.isChecked(), new PrivacyPO[0]);
    }

    public void doReplaceDynamic() {
        getViewModel().doReplaceDynamic(mScDynamic.isChecked());
    }

    public void doReplaceBlacklist() {
        getViewModel().doReplaceBlacklist(mScBlacklist.isChecked(), new PrivacyPO[0]);
    }

    /**
     * Returns false while the contact has not loaded yet.
     */
    public boolean isMyContact() {
        ContactVO vo = getContactVo();
        return vo != null && vo.contactPo.isMyContact();
    }

    /**
     * Inverts whatever the switch shows now, so it restores the prior value only if nothing else
     * changed the switch after the click.
     */
    private void rollback(SwitchCompat switchCompat) {
        switchCompat.setChecked(!switchCompat.isChecked());
    }

    /**
     * Changes only the switch and sends no request; a replace goes out only through
     * doReplaceBlacklist.
     */
    public void setBlackListChecked(boolean checked){
        mScBlacklist.setChecked(checked);
    }
    public boolean isBlackListChecked(){
        return mScBlacklist.isChecked();
    }

}
