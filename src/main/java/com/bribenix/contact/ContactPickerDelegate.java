/*
 * Runs a contact picker whose mode comes from the action string and the optional group parcelable
 * in the screen's bundle. observe picks one mode and binds the matching paged contact query to the
 * page adapter. For invite and privacy modes it also binds a result stream from the group or
 * privacy view model. It then starts an empty search, and doPageSearch and doSubmit branch on the
 * same mode checks. observe must run before doSubmit in invite and privacy modes, because it is
 * what assigns groupViewModel or privacyViewModel. Picked contacts come from the adapter, and
 * results reach the screen through the listener's onLoad, onSubmit and onCancel.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;

import com.bribenix.base.BasePickerDelegate;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.ContactViewModel;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;
import androidx.paging.PagedList;
import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyViewModel;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;

public class ContactPickerDelegate extends BasePickerDelegate<ContactViewModel, ContactPO, ContactPickerContract.Listener> implements ContactPickerContract.Delegate {

    /**
     * Bundle key of the GroupVO that getGroupVo reads; whether it is present, and its privacy
     * flag, decide the two invite modes.
     */
    public static final String ARG_GROUP = "ARG_GROUP";
    public static final String ACTION_FOR_CHAT = "ACTION_FOR_CHAT";
    public static final String ACTION_FOR_SHARE = "ACTION_FOR_SHARE";
    public GroupViewModel groupViewModel;
    public PrivacyViewModel privacyViewModel;

    public ContactPickerDelegate(BaseView bvContext) {
        super(bvContext);
    }

    @Override
    public boolean isForChat() {
        return ACTION_FOR_CHAT.equals(getAction());
    }

    @Override
    public boolean isForShare() {
        return ACTION_FOR_SHARE.equals(getAction());
    }

    @Override
    public boolean isGroupCreatePublic() {
        return "ACTION_GROUP_CREATE_PUBLIC".equals(getAction());
    }

    @Override
    public boolean isGroupCreatePrivate() {
        return "ACTION_GROUP_CREATE_PRIVATE".equals(getAction());
    }

    /**
     * Unlike the other mode checks this ignores the action and only looks at the group, so any
     * bundle holding a group makes one of the two invite checks true; observe and doSubmit test
     * the chat and group-create actions first, so those win over invite.
     */
    @Override
    public boolean isMemberInvitePublic() {
        GroupVO groupVO = getGroupVo();
        // Precondition: a group passed in the bundle must carry a non-null groupPo, or this
        // throws.
        return groupVO != null && !groupVO.groupPo.isPrivate();
    }

    @Override
    public boolean isMemberInvitePrivate() {
        GroupVO groupVO = getGroupVo();
        return groupVO != null && groupVO.groupPo.isPrivate();
    }

    @Override
    public boolean isPrivacyInsertBasic() {
        return "ACTION_BASIC".equals(getAction());
    }

    @Override
    public boolean isPrivacyInsertDynamic() {
        return "ACTION_DYNAMIC".equals(getAction());
    }

    @Override
    public boolean isPrivacyInsertBlacklist() {
        return "ACTION_BLACKLIST".equals(getAction());
    }

    @Override
    public GroupVO getGroupVo() {
        // Bundle.getParcelable returns null when the key is absent, which is how the invite checks
        // tell that no group was passed.
        return getBundle().getParcelable(ARG_GROUP);
    }

    @Override
    public void observe() {
        if (isForChat()) {
            // Chat is the only mode that turns editing off on the adapter and never calls onLoad.
            getAdapter().setEditing(false);
            observePage(getViewModel().searchPagedContacts(getExcludeMqs()), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> contactPOPage) {
                    getPageAdapter().submitList(contactPOPage);
                }
            });
        } else if (isGroupCreatePublic()) {
            // Group creation passes null as the group number, where the invite branches below pass
            // the group's own mqNumber.
            observePage(getViewModel().getPublicGroupContacts(null, getExcludeMqs()), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> contactPOPage) {
                    getPageAdapter().submitList(contactPOPage);
                    if (viewListener != null) {
                        viewListener.onLoad(contactPOPage);
                    }
                }
            });
        } else if (isGroupCreatePrivate()) {
            observePage(getViewModel().getPrivateGroupContacts(null, getExcludeMqs()), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> contactPOPage) {
                    getPageAdapter().submitList(contactPOPage);
                    if (viewListener != null) {
                        viewListener.onLoad(contactPOPage);
                    }
                }
            });
        } else if (isMemberInvitePublic()) {
            observePage(getViewModel().getPublicGroupContacts(getGroupVo().groupPo.mqNumber, getExcludeMqs()), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> pageList) {
                    getPageAdapter().submitList(pageList);
                    if (viewListener != null) {
                        viewListener.onLoad(pageList);
                    }
                }
            });

            // Stored in a field because doUpdateMemberInsert later sends the invite through this
            // same instance, whose memberInsertLD result is observed here.
            groupViewModel = getViewModel(GroupViewModel.class);
            observeDefault(groupViewModel.memberInsertLD(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(@NonNull BaseDTO data) {
                    showToast(bvContext().getString(R.string.public_group_created_notice));
                    if (viewListener != null) {
                        viewListener.onSubmit();
                    }
                }
            });

        } else if (isMemberInvitePrivate()) {
            observePage(getViewModel().getPrivateGroupContacts(getGroupVo().groupPo.mqNumber, getExcludeMqs()), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> pageList) {
                    getPageAdapter().submitList(pageList);
                    if (viewListener != null) {
                        viewListener.onLoad(pageList);
                    }
                }
            });

            groupViewModel = getViewModel(GroupViewModel.class);
            observeDefault(groupViewModel.memberInsertLD(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(@NonNull BaseDTO data) {
                    // Compares the group owner's number with the signed-in user's number, ignoring
                    // case: the owner sees the server's message, and any other inviter sees the
                    // fixed private-group notice. The group's ownerPo must be non-null here.
                    if (getGroupVo().ownerPo.memberMqNumber.equalsIgnoreCase(AppPreferences.getInstance().getMqNumber())) {
                        showToast(data.msg);
                    } else {
                        showToast(bvContext().getString(R.string.private_group_created_notice));
                    }
                    if (viewListener != null) {
                        viewListener.onSubmit();
                    }
                }
            });
        } else if (isPrivacyInsertBlacklist()) {
            // Privacy modes pass an empty exclude array instead of getExcludeMqs, so the exclude
            // list plays no part in them.
            observePage(getViewModel().getBlacklistContacts(new String[0]), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> contactPOPage) {
                    getPageAdapter().submitList(contactPOPage);
                    if (viewListener != null) {
                        viewListener.onLoad(contactPOPage);
                    }
                }
            });
            // Kept in a field because the privacy branch of doSubmit sends the picked contacts
            // through this instance, and the replace stream observed here then reports success.
            privacyViewModel = getViewModel(PrivacyViewModel.class);
            observeDefault(privacyViewModel.replaceBlacklist(true), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(@NonNull BaseDTO data) {
                    if (viewListener != null) {
                        viewListener.onSubmit();
                    }
                }
            });

        } else if (isPrivacyInsertBasic()) {
            observePage(getViewModel().getBasicContacts(new String[0]), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> contactPOPage) {
                    getPageAdapter().submitList(contactPOPage);
                    if (viewListener != null) {
                        viewListener.onLoad(contactPOPage);
                    }
                }
            });
            privacyViewModel = getViewModel(PrivacyViewModel.class);
            observeDefault(privacyViewModel.replaceBasic(true), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(@NonNull BaseDTO data) {
                    if (viewListener != null) {
                        viewListener.onSubmit();
                    }
                }
            });
        } else if (isPrivacyInsertDynamic()) {
            observePage(getViewModel().getDynamicContacts(new String[0]), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> contactPOPage) {
                    getPageAdapter().submitList(contactPOPage);
                    if (viewListener != null) {
                        viewListener.onLoad(contactPOPage);
                    }
                }
            });
            privacyViewModel = getViewModel(PrivacyViewModel.class);
            observeDefault(privacyViewModel.replaceDynamic(true), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(@NonNull BaseDTO data) {
                    if (viewListener != null) {
                        viewListener.onSubmit();
                    }
                }
            });
        } else if (isForShare()) {
            observePage(getViewModel().searchPagedContacts(getExcludeMqs()), new BaseView.Callback<PagedList<ContactPO>>() {
                @Override
                public void onSuccess(@NonNull PagedList<ContactPO> pageList) {
                    getPageAdapter().submitList(pageList);
                    if (viewListener != null) {
                        viewListener.onLoad(pageList);
                    }
                }
            });
        }
        // Runs after every observer is attached, so the first result of the empty-key search
        // reaches a callback.
        doPageSearch("");
    }

    @Override
    public void doPageSearch(String key) {
        // Share mode searches like chat only when no group was passed; with a group, one of the
        // invite checks below matches instead, which matches the invite branch observe chose.
        if (isForChat() || (isForShare() && getGroupVo() == null)) {
            getViewModel().requestSearch(key);
        } else if (isGroupCreatePublic() || isMemberInvitePublic()) {
            getViewModel().requestGroupInsertPublic(key);
        } else if (isGroupCreatePrivate() || isMemberInvitePrivate()) {
            getViewModel().requestGroupInsertPrivate(key);
        } else if (isPrivacyInsertBasic()) {
            getViewModel().requestPrivacyBasic(key);
        } else if (isPrivacyInsertDynamic()) {
            getViewModel().requestPrivacyDynamic(key);
        } else if (isPrivacyInsertBlacklist()) {
            getViewModel().requestBlacklist(key);
        }
    }

    @Override
    public void doSubmit() {
        // These modes call no view model; onSubmit alone tells the listener to read the selection
        // itself.
        if (isForShare() || isGroupCreatePublic() || isGroupCreatePrivate()) {
            if (viewListener != null) {
                viewListener.onSubmit();
            }
        } else if (isMemberInvitePublic()) {
            doUpdateMemberInsert(GroupPO.TYPE_PUBLIC);
        } else if (isMemberInvitePrivate()) {
            doUpdateMemberInsert(GroupPO.TYPE_PRIVATE);
        } else {
            // One PrivacyPO is built per picked contact, each paired with the user's own number;
            // for example, three picks give an array of three. With no picks, an empty array is
            // still sent.
            List<ContactPO> list = getAdapter().getPickedList();
            PrivacyPO[] privacies = new PrivacyPO[list.size()];
            for (int i = 0; i < list.size(); i++) {
                privacies[i] = new PrivacyPO(getSelfMqNumber(), list.get(i));
            }
            // Which replace call runs depends on the action, and it relies on the privacyViewModel
            // that observe assigned for that same action.
            if (isPrivacyInsertBlacklist()) {
                privacyViewModel.doReplaceBlacklist(true, privacies);
            } else if (isPrivacyInsertBasic()) {
                privacyViewModel.doReplaceBasic(true, privacies);
            } else if (isPrivacyInsertDynamic()) {
                privacyViewModel.doReplaceDynamic(true, privacies);
            }
        }
    }

    // groupType: 0 for a public group, 1 for a private group
    private void doUpdateMemberInsert(int groupType) {
        // Builds the invite from the group's number, the owner's member number and the picked
        // contacts' numbers, then sends it through the groupViewModel set in observe.
        GroupMemberQuery query = new GroupMemberQuery();
        GroupVO groupVO = getGroupVo();
        query.groupType = groupType;
        query.groupMqNumber = groupVO.groupPo.mqNumber;
        query.ownerMqNumber = groupVO.ownerPo.memberMqNumber;
        query.memberMqNumbers = new ArrayList();
        List<ContactPO> list = getAdapter().getPickedList();
        for (ContactPO vo : list) {
            query.memberMqNumbers.add(vo.mqNumber);
        }
        // The picked list is read again and attached whole, next to the number list built above.
        query.contactPOList = getAdapter().getPickedList();
        groupViewModel.doUpdateMemberInsert(query);
    }

    @Override
    public void doCancel() {
        if (viewListener != null) {
            viewListener.onCancel();
        }
    }

    /**
     * Maps the exclude list to mqNumbers in the same order, for example two contacts give a
     * two-element array of their numbers. A null list gives an empty array, so the queries always
     * receive a non-null array.
     */
    private String[] getExcludeMqs() {
        String[] excludes;
        List<ContactPO> list = getExcludeList();
        if (list != null) {
            excludes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                excludes[i] = list.get(i).mqNumber;
            }
        } else {
            excludes = new String[]{};
        }
        return excludes;
    }
}
