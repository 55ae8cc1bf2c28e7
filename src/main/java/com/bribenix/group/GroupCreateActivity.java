/*
 * Screen for choosing members, either to create a public or private group or to invite people into
 * an existing group. The static starters put either an "ARG_ACTION" string or a GroupVO under
 * ARG_GROUP into the intent. The delegate's isCreate and isInvite checks pick the mode from those
 * extras. Contacts come back from the contact picker or the dial pad through onActivityResult, are
 * merged into the delegate's list adapter, and updateSelectedCount refreshes the count label and
 * the Complete button. Submitting hands off to the delegate. On success, the delegate calls back
 * the Listener registered here, which may show a toast and then finishes the screen.
 */
package com.bribenix.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.DialerActivity;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactPickerActivity;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import com.bribenix.adapter.SelectedContactListAdapter;

public class GroupCreateActivity extends BaseTouchActivity<GroupCreateDelegate>
    implements
        View.OnClickListener,
        SelectedContactListAdapter.OnItemChildClickListener {

    /**
     * Sets no action extra, so the delegate chooses between public and private invite mode from
     * the group's privacy alone.
     */
    public static void startInvite(Context context, GroupVO groupVo) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        intent.putExtra(GroupCreateDelegate.ARG_GROUP, groupVo);
        context.startActivity(intent);
    }

    /**
     * Passes no group, so updateSelectedCount applies the full limit of 200 in this mode.
     */
    public static void startPublicCreate(Context context) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        intent.putExtra("ARG_ACTION", GroupCreateDelegate.ACTION_GROUP_CREATE_PUBLIC);
        context.startActivity(intent);
    }

    public static void startPrivateCreate(Context context) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        intent.putExtra("ARG_ACTION", GroupCreateDelegate.ACTION_GROUP_CREATE_PRIVATE);
        context.startActivity(intent);
    }

    public View selectLayout;
    public TextView descView;
    public TextView submitButton;

    /**
     * Recomputed by updateSelectedCount; only the dial-pad button checks it before opening another
     * screen.
     */
    public boolean canInviteMore = true;

    /**
     * Kept so that showGroupTips can forward them to GroupCreateTipsActivity.
     */
    public String title;
    public String subtitle;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);

        // Both lambdas forward to onClick, which dispatches on the view id.
        findViewById(R.id.add_from_contacts).setOnClickListener(v -> onClick(v));
        View fromDialer = findViewById(R.id.add_from_dialer);
        fromDialer.setOnClickListener(v -> onClick(v));

        TextView tips = findViewById(R.id.group_create_tip);
        // On F21Pro the inline tip is hidden, but it still gets its text below; the help icon
        // wired further down reads that text in showGroupTips.
        if (BribenixApp.isF21Pro()) {
            tips.setVisibility(View.GONE);
        }

        SelectedContactListAdapter listAdapter = new SelectedContactListAdapter();
        listAdapter.setOnItemChildClickListener(this);
        // From here on, the selection is read and replaced only through
        // getDelegate().getListAdapter(), never through a local reference.
        getDelegate().init(R.id.group_create_recycler_view,
            listAdapter);

        // Every success path finishes this screen. The public paths show the public notice first,
        // so a public create shows both this notice and the server message the delegate already
        // toasted.
        getDelegate().startObserve(new GroupCreateContract.Listener() {
            @Override
            public void onCreatePrivate() {
                GroupCreateActivity.this.finish();
            }

            @Override
            public void onCreatePublic() {
                showGroupCreatedNotice(GroupCreateActivity.this, R.string.public_group_created_notice);
                GroupCreateActivity.this.finish();
            }

            @Override
            public void onInvitePublic() {
                showGroupCreatedNoticeFromInvite(GroupCreateActivity.this, R.string.public_group_created_notice);
                GroupCreateActivity.this.finish();
            }

            @Override
            public void onInvitePrivate() {
                GroupCreateActivity.this.finish();
            }
        });

        // The checks run in the same order the delegate uses. Private modes hide the dial-pad
        // entry. If no mode matches, title and subtitle stay null and the tip is set to an empty
        // string.
        if (getDelegate().isCreatePublic()) {
            title = getString(R.string.shared_create_public_group);
            subtitle = getString(R.string.group_create_tv_subtitle_public);
        } else if (getDelegate().isCreatePrivate()) {
            fromDialer.setVisibility(View.GONE);
            title = getString(R.string.shared_create_private_group);
            subtitle = getString(R.string.group_create_tv_subtitle_private);
        } else if (getDelegate().isInvitePublic()) {
            title = getString(R.string.invite_to_public_group);
            subtitle = getString(R.string.group_create_tv_subtitle_public);
        } else if (getDelegate().isInvitePrivate()) {
            fromDialer.setVisibility(View.GONE);
            title = getString(R.string.invite_to_private_group);
            subtitle = getString(R.string.group_create_tv_subtitle_private);
        }
        tips.setText(TextUtils.isEmpty(subtitle) ? "" : subtitle);

        // Only the F21Pro branch installs the help icon on R.id.right, so the R.id.right case in
        // onClick can only fire there.
        if (BribenixApp.isF21Pro()) {
            setupTitle(title,
                true,
                true);
            ImageView rightIcon = titleLayout.findViewById(R.id.right);
            rightIcon.setImageResource(R.drawable.ic_btn_help);
            rightIcon.setOnClickListener(this::onClick);
        } else {
            setupTitle(title,
                true,
                false);
        }

        selectLayout = findViewById(R.id.layout_select);
        descView = selectLayout.findViewById(R.id.des);
        submitButton = selectLayout.findViewById(R.id.btn);
        submitButton.setText(R.string.complete);
        submitButton.setOnClickListener(this);

        // Starts at zero selected, which disables Complete until someone is added.
        updateSelectedCount(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_from_contacts:
                // The picker gets a copy of the current selection, so changes it makes to that
                // list don't touch the adapter's list.
                final ArrayList<ContactPO> added = new ArrayList<>(
                    getDelegate().getListAdapter().getCurrentList());
                // Create modes pass the action string to the picker; invite modes pass the target
                // group instead.
                if (getDelegate().isCreatePublic() || getDelegate()
                    .isCreatePrivate()) {
                    // 创建群
                    ContactPickerActivity.startPickerForAction(this,
                        GroupCreateDelegate.REQUEST_PICK_FROM_PICKER,
                        getDelegate().getAction(),
                        added);
                } else { // 邀请入群
                    ContactPickerActivity.startPickerForGroup(this,
                        GroupCreateDelegate.REQUEST_PICK_FROM_PICKER,
                        getDelegate().getGroupVo(),
                        added);
                }

                break;

            case R.id.add_from_dialer:
                // Once the limit is reached, the dial pad is not opened and only a toast is shown.
                if (!canInviteMore) {
                    showToast(getString(R.string.group_create_max_member_reached));

                    break;
                }
                ArrayList<ContactPO> addedInitialList = new ArrayList<>(
                    getDelegate().getListAdapter().getCurrentList());
                if (getDelegate().isCreatePublic() || getDelegate()
                    .isCreatePrivate()) {
                    DialerActivity.startCreateGroup(getActivity(),
                        GroupCreateDelegate.REQUEST_PICK_FROM_DIAL_PAD,
                        addedInitialList);
                } else {
                    GroupVO groupVo = getDelegate().getGroupVo();
                    DialerActivity.startInviteMember(getActivity(),
                        GroupCreateDelegate.REQUEST_PICK_FROM_DIAL_PAD,
                        groupVo,
                        addedInitialList);
                }

                break;

            case R.id.btn:
                // The delegate applies the rules: at least two members to create a group, at least
                // one to invite.
                getDelegate().doSubmit();

                break;

            case R.id.right:
                showGroupTips();
                break;
        }
    }

    /**
     * Counts existing members against the limit of 200, with a null member list counting as zero.
     * Example: inviting into a group of 150 with 3 picked gives maxMemberCount 50, and
     * canInviteMore stays true until 50 are picked. Complete is enabled only when the count is
     * above zero.
     */
    public final void updateSelectedCount(int selectedCount) {
        GroupVO groupVO = getDelegate().getGroupVo();
        // a group holds at most 200 members, existing ones included
        int maxMemberCount = 200;
        if (groupVO != null) {
            maxMemberCount -= groupVO.memberPoList == null ? 0 : groupVO
                .memberPoList.size();
        }
        canInviteMore = selectedCount < maxMemberCount;
        String content = getString(R.string.invited_members, selectedCount,
            maxMemberCount);
        descView.setText(content);

        submitButton.setEnabled(selectedCount > 0);
    }

    public final void showGroupTips() {
        TextView tip = findViewById(R.id.group_create_tip);
        // The tip view is GONE on F21Pro but still holds the subtitle, so the help icon opens the
        // tips screen there. When the subtitle was empty, nothing opens.
        if (tip != null && !TextUtils.isEmpty(tip.getText())) {
            GroupCreateTipsActivity.start(this, title,
                subtitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves the selection unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case GroupCreateDelegate.REQUEST_PICK_FROM_PICKER:
                List<ContactPO> newVosPicked = data.getParcelableArrayListExtra(
                    "ARG_NEW_PICKED_LIST");
                if (newVosPicked == null) {
                    return;
                }
                // The picker's returned list becomes the new list: new picks first, then the
                // existing entries, with no removal of repeats. For example, 2 new picks plus 3
                // existing gives a count of 5.
                newVosPicked.addAll(getDelegate().getListAdapter().getCurrentList());
                getDelegate().getListAdapter().submitList(newVosPicked);

                updateSelectedCount(newVosPicked.size());

                break;

            case GroupCreateDelegate.REQUEST_PICK_FROM_DIAL_PAD:
                // The dial pad returns a single contact, which is appended after the current
                // selection.
                ContactPO contactPO = data.getParcelableExtra("ARG_NEW_PICKED_CONTACT_ITEM");
                if (contactPO != null) {
                    List<ContactPO> newVos = new ArrayList<>(
                        getDelegate().getListAdapter().getCurrentList());
                    newVos.add(contactPO);

                    getDelegate().getListAdapter().submitList(newVos);

                    updateSelectedCount(newVos.size());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onItemDeleteClicked(ContactPO vo) {
        // The count is taken as the current size minus one before doRemovePicked runs, so it
        // matches the list once vo is removed; Math.max keeps it from going below 0.
        updateSelectedCount(Math.max(0,
            getDelegate().getListAdapter().getItemCount() - 1));
        getDelegate().doRemovePicked(vo);
    }

    /**
     * Both helpers only show a short toast with the given string resource; the activity is passed
     * in because showShortToast is an instance method.
     */
    public static void showGroupCreatedNotice(GroupCreateActivity activity,
        int msg) {
        activity.showShortToast(msg);
    }

    public static void showGroupCreatedNoticeFromInvite(GroupCreateActivity activity,
        int msg) {
        activity.showShortToast(msg);
    }
}
