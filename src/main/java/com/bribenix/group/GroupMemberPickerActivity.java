/*
 * Lets the user pick group members, either several to remove or, in change-manager mode, one to
 * become manager, and submits the choice through the delegate. The launcher passes the action,
 * group and preselected list as extras. The delegate gets the search text after each edit and
 * reports picked-count changes, which drive the action button label. A confirmed removal or a
 * confirmed manager tap calls doSubmit, and the success, finish and back callbacks close the
 * screen.
 */
package com.bribenix.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import com.bribenix.adapter.GroupMemberPickerAdapter;
import androidx.paging.PagedList;

public class GroupMemberPickerActivity extends BaseTouchActivity<MemberPickerDelegate>
        implements View.OnClickListener, TextWatcher {
    private View emptyView;
    private TextView actionButton;

    /**
     * Started for a result with the given request code, so the launching activity is notified when
     * this screen finishes.
     */
    public static void startPicker(Activity activity,
                                   int requestCode,
                                   String action,
                                   GroupVO groupVo,
                                   ArrayList<GroupContactPO> pickedList) {

        Intent intent = new Intent(activity, GroupMemberPickerActivity.class);
        intent.putExtra("ARG_ACTION", action);
        intent.putExtra("ARG_GROUP", groupVo);
        intent.putExtra("ARG_OLD_PICKED_LIST", pickedList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_picker);

        EditText editText = this.findViewById(R.id.contact_picker_et_search);
        editText.addTextChangedListener(this);
        emptyView = this.findViewById(R.id.contact_picker_empty_view);

        View selectLayout = this.findViewById(R.id.layout_select);
        // The selection bar and its button get the same right padding; only their right inset is
        // replaced.
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.bribenix_text_padding);
        selectLayout.setPadding(selectLayout.getPaddingLeft(),
                selectLayout.getPaddingTop(),
                paddingRight,
                selectLayout.getPaddingBottom());
        TextView textView = selectLayout.findViewById(R.id.des);
        textView.setText(R.string.selected_members);

        actionButton = selectLayout.findViewById(R.id.btn);
        actionButton.setPadding(actionButton.getPaddingLeft(),
                actionButton.getPaddingTop(),
                paddingRight,
                actionButton.getPaddingBottom());
        // Clicks go through onClick, which acts only for the button's id.
        actionButton.setOnClickListener(this::onClick);

        GroupMemberPickerAdapter adapter = new GroupMemberPickerAdapter();

        getDelegate().init(R.id.contact_picker_recycler_view, adapter);

        // Change-manager mode hides the selection bar, because a single tap with a confirmation
        // takes the place of the multi-pick button.
        if (getDelegate().isChangeManager()) {
            setupTitle(getString(R.string.shared_change_manager), true, false);
            selectLayout.setVisibility(View.GONE);
        } else {
            setupTitleRes(R.string.group_member_picker_tv_title, true, false);
        }

        // Starts at zero picked, which keeps the action button disabled until the delegate reports
        // a pick.
        refreshActionLabel(0);

        getDelegate().startObserve(new MemberPickerContract.Listener() {
            @Override
            public boolean onItemLongClick(BasePickerAdapter adapter, View view, int position) {
                return MemberPickerContract.Listener.super.onItemLongClick(adapter, view, position);
            }

            @Override
            public void onPageLoaded(PagedList<GroupContactPO> page) {

            }

            @Override
            public void onRemoveSuccess() {
                showShortToast(R.string.remove_group_member_success);
                finish();
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onPickedChanged(List<GroupContactPO> poList) {
                // A null list counts as nothing picked.
                int pickedSize = poList != null ? poList.size() : 0;

                refreshActionLabel(pickedSize);
            }

            @Override
            public void onItemClick(BasePickerAdapter<GroupContactPO> adapter, View view, int position) {
                // Taps act only in change-manager mode. The confirm dialog names the member, the
                // positive button submits that item and the negative button does nothing.
                if (getDelegate().isChangeManager()) {
                    GroupContactPO po = adapter.getItem(position);
                    showDialog(getString(R.string.group_change_manager_confirm,
                            po.getShowName(getActivity())),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getDelegate().doSubmit(adapter.getItem(position));
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                }
            }
        });
    }

    @Override
    public void showEmpty(String message, boolean show) {
        // The list is made invisible, so it keeps its space, while the empty view is removed from
        // the layout when hidden.
        getDelegate().getRecyclerView().setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Searches again after every edit, using the full current text.
        getDelegate().doPageSearch(editable.toString());
    }

    /**
     * Formats the button as picked out of a maximum, where the maximum is one less than the
     * group's member count, or 0 without a group. For example, 2 picked in a 5-member group gives
     * 2 and 4. Those go into the remove label when deleting and into the pick label otherwise, and
     * the button is enabled since 2 > 0.
     */
    private void refreshActionLabel(int pickedSize) {
        GroupVO groupVO = getDelegate().getGroupVO();
        int maxSize = 0;
        if (groupVO != null) {
            maxSize = groupVO.memberPoList.size() - 1;
        }
        String pickText = getString(R.string.action_pick, pickedSize, maxSize);

        if (getDelegate().isDeleteMember()) {
            pickText = getString(R.string.action_remove, pickedSize, maxSize);
        }
        actionButton.setText(pickText);
        actionButton.setEnabled(pickedSize > 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn) {
            showRemoveConfirmDialog();
        }
    }

    private void showRemoveConfirmDialog() {
        showDialog(getString(R.string.delete_group_members_notice),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Passes null instead of one item, unlike the change-manager path, which
                        // passes the tapped member.
                        getDelegate().doSubmit(null);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The delegate is told to cancel before the activity runs its normal back handling.
        getDelegate().doCancel();
        super.onBackPressed();
    }
}
