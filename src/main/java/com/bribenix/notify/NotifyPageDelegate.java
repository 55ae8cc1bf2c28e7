/*
 * Drives the system-notification list and the answers to group requests. observe fills the adapter
 * with the view model's paged notices, attaches one shared callback to the four group answer
 * results, sets a row tap handler and then asks for the first page. Tapping a pending public or
 * private group notice opens a dialog whose buttons pick one of four do methods. Each builds a
 * ManagerQuery or MemberQuery with the notice id as msgId. Any successful answer reloads the
 * notices and the group list.
 */
package com.bribenix.notify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.paging.PagedList;

import com.bribenix.base.BasePageDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.app.AppStore;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;
import com.bribenix.bribenix_sdk_android.feature.notify.NotifyViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;
import com.bribenix.bribenix_sdk_android.model.query.group.ManagerQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.MemberQuery;
import com.bribenix.chat.R;

/**
 * Page-list delegate of the system notifications: the user's notices from the server, newest
 * page first, replace the adapter's list as they arrive. A tap on a pending group request asks to
 * agree or reject; the answer goes to the group endpoints, then the page and the groups reload.
 */
public class NotifyPageDelegate extends BasePageDelegate<NotifyViewModel, NotifyDTO, NotifyPageContract.Listener>
        implements NotifyPageContract.Delegate {

    /**
     * A second view model, used for the group answers; it is fetched in the constructor so that
     * observe can use it.
     */
    public GroupViewModel groupViewModel;

    public NotifyPageDelegate(BaseView view) {
        super(view);
        groupViewModel = getViewModel(GroupViewModel.class);
    }

    @Override
    public void observe() {
        observe(getViewModel().pageLD(), false, true, new BaseView.Callback<PagedList<NotifyDTO>>() {
            @Override
            public void onSuccess(PagedList<NotifyDTO> data) {
                getPageAdapter().submitList(data);
            }
        });
        // An answer reloads the page, which then shows it, and the groups, which an agreement joins.
        BaseView.Callback<BaseDTO> answered = new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO data) {
                // Reloads the notices so the answered one shows its new state, and fetches the
                // group list with true because an agreement can change membership.
                getViewModel().doPage();
                AppStore.getInstance().doFetchGroupList(true);
            }
        };
        // All four answer results share one callback, so every kind of answer triggers the same
        // reloads.
        observe(groupViewModel.updateMemberInsertAgreeLD(), true, true, answered);
        observe(groupViewModel.updateMemberInsertRejectLD(), true, true, answered);
        observe(groupViewModel.updateManagerInsertAgreeLD(), true, true, answered);
        observe(groupViewModel.updateManagerInsertRejectLD(), true, true, answered);
        getPageAdapter().setOnItemClickListener(new BasePageAdapter.OnItemClickListener<NotifyDTO>() {
            @Override
            public void onItemClick(BasePageAdapter<NotifyDTO> adapter, View view, int position) {
                ask(adapter.getItem(position));
            }
        });
        // The first page is requested only after the list observer and the tap handler are
        // attached.
        getViewModel().doPage();
    }

    /** A pending invitation (public group) or request (private group, to its manager) is answered. */
    public void ask(final NotifyDTO notify) {
        final NotifyDTO.Message<NotifyDTO.ContentTwo> message = notify.getMessage();
        // Returns unless the notice is pending and is either public or private, so tapping any
        // other notice does nothing.
        if (!message.isPending() || !(message.isPublic() || message.isPrivate())) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog has only positive and negative buttons, so negative means reject.
                // Cancelling the dialog calls neither and leaves the notice pending.
                boolean agree = which == DialogInterface.BUTTON_POSITIVE;
                // Public agree and reject go to the member endpoints with the group only. Anything
                // else is private and goes to the manager endpoints, which also name the target.
                if (message.isPublic() && agree) {
                    doGroupPublicAgree(notify.id, message.data.groupMqNumber);
                } else if (message.isPublic()) {
                    doGroupPublicReject(notify.id, message.data.groupMqNumber);
                } else if (agree) {
                    // Private notices have their data cast to ContentThree to read the member
                    // being asked in.
                    doGroupPrivateAgree(notify.id, message.data.groupMqNumber, ((NotifyDTO.ContentThree) message.data).targetMqNumber);
                } else {
                    doGroupPrivateReject(notify.id, message.data.groupMqNumber, ((NotifyDTO.ContentThree) message.data).targetMqNumber);
                }
            }
        };
        // The dialog text is the notice data's own content, built with the view's context.
        new AlertDialog.Builder(bvContext())
                .setMessage(message.data.getContent(bvContext()))
                .setPositiveButton(R.string.shared_agree, listener)
                .setNegativeButton(R.string.shared_reject, listener)
                .show();
    }

    @Override
    public void doGroupPrivateAgree(long syncKey, String groupId, String queryContactId) {
        // The notice id, passed in as syncKey, becomes the query's msgId.
        groupViewModel.doUpdateManagerInsertAgree(managerQuery(syncKey, groupId, queryContactId));
    }

    @Override
    public void doGroupPrivateReject(long syncKey, String groupId, String queryContactId) {
        groupViewModel.doUpdateManagerInsertReject(managerQuery(syncKey, groupId, queryContactId));
    }

    @Override
    public void doGroupPublicAgree(long syncKey, String queryContactId) {
        groupViewModel.doUpdateMemberInsertAgree(memberQuery(syncKey, queryContactId));
    }

    @Override
    public void doGroupPublicReject(long syncKey, String queryContactId) {
        groupViewModel.doUpdateMemberInsertReject(memberQuery(syncKey, queryContactId));
    }

    /** The manager's answer about the member (target) asked into the private group. */
    public static ManagerQuery managerQuery(long syncKey, String groupId, String target) {
        // The manager answers about a member, so the query carries both the group and that target,
        // plus the notice id.
        ManagerQuery query = new ManagerQuery();
        query.groupMqNumber = groupId;
        query.targetMqNumber = target;
        query.msgId = syncKey;
        return query;
    }

    /** The invited user's answer; a public group's request names only the group. */
    public static MemberQuery memberQuery(long syncKey, String groupId) {
        // There is no target field here, because the user answers for themselves about the group.
        MemberQuery query = new MemberQuery();
        query.groupMqNumber = groupId;
        query.msgId = syncKey;
        return query;
    }
}
