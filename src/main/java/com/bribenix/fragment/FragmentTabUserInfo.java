/*
 * Builds the user-info tab, which shows the signed-in account's number, nickname and avatar above
 * a list of settings rows and a logout button. setupView picks a layout by device model, wires the
 * click targets and registers a MainContract listener whose onLoadUserBasic calls redraw the
 * header. Settings rows come from mItemList, which maps each list position to an item id, and the
 * static mSettingsItemsMap, which maps that id to an icon and label; every id in mItemList must
 * have a map entry. Logout and unregister both ask for confirmation, clear the stored number,
 * restart LocalService without an account and open LoginActivity in a cleared task.
 */
package com.bribenix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.ActivityMyInfo;
import com.bribenix.activity.FeedbackActivity;
import com.bribenix.activity.MainContract;
import com.bribenix.activity.MainDelegate;
import com.bribenix.activity.MessageSettingsActivity;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.info.QrCodeActivity;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.user.UserViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.setting.SettingAboutActivity;
import com.bribenix.setting.SettingPrivacyActivity;
import com.bribenix.setting.SettingsQuickVoiceActivity;
import com.bribenix.user.LoginActivity;
import com.bribenix.user.SetPasswordActivity;
import com.bribenix.user.UserSharedViewModel;
import com.bribenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTabUserInfo extends FragmentTabBase<MainDelegate> implements View.OnClickListener, AvatarLoader.LoadedCallback {
    private static final String TAG = "MQ.FragmentTabUserInfo";

    /**
     * These are item ids used as map keys, not list positions; the position is the index in
     * mItemList. Without quick voice the list is [0,1,3,4,5,6], so row 3 is
     * SETTINGS_CUSTOMER_FEEDBACK (4); on F21 Pro it is [0,1,2,3,4,5,6], so row 3 is
     * SETTINGS_CHANGE_PASSWORD (3).
     */
    private static final int SETTINGS_PRIVACY = 0;
    private static final int SETTINGS_MESSAGE = 1;
    private static final int SETTINGS_QUICK_VOICE = 2;
    private static final int SETTINGS_CHANGE_PASSWORD = 3;
    private static final int SETTINGS_CUSTOMER_FEEDBACK = 4;
    private static final int SETTINGS_UNREGISTER = 5;
    private static final int SETTINGS_ABOUT = 6;

    private ImageView mAvatarView;
    private TextView mMqView;
    private TextView mNameView;

    private RecyclerView mSettingsListView;
    private SettingsListAdapter mSettingsListAdapter;
    private View mMyBriefInfoView;

    /**
     * Order here is the on-screen order of the settings rows. SETTINGS_QUICK_VOICE appears only on
     * F21 Pro, which shifts every later row down by one.
     */
    private ArrayList<Integer> mItemList = new ArrayList<Integer>() {{
        add(SETTINGS_PRIVACY);
        add(SETTINGS_MESSAGE);
        // The device check runs in the instance initializer, once per fragment instance, so the
        // list is fixed for that instance's lifetime.
        if (BribenixApp.isF21Pro()) {
            add(SETTINGS_QUICK_VOICE);
        }
        add(SETTINGS_CHANGE_PASSWORD);
        add(SETTINGS_CUSTOMER_FEEDBACK);
        add(SETTINGS_UNREGISTER);
        add(SETTINGS_ABOUT);

    }};

    /**
     * Pairs the drawable and string resource ids that onBindViewHolder puts on one settings row.
     */
    private static class SettingsItemInfo {
        public SettingsItemInfo(int ir, int sr) {
            iconRes = ir;
            nameRes = sr;
        }

        public int iconRes;
        public int nameRes;
    }

    /**
     * Static and filled once in the static block below, with entries for all seven ids including
     * quick voice, so the lookups in onBindViewHolder find an entry whichever ids this device's
     * mItemList holds.
     */
    private static HashMap<Integer, SettingsItemInfo> mSettingsItemsMap = new HashMap<>();

    static {
        mSettingsItemsMap.put(SETTINGS_PRIVACY, new SettingsItemInfo(R.drawable.ic_userinfo_privacy, R.string.tab_userinfo_settings_privacy));
        mSettingsItemsMap.put(SETTINGS_MESSAGE, new SettingsItemInfo(R.drawable.ic_userinfo_message, R.string.tab_userinfo_settings_message));
        mSettingsItemsMap.put(SETTINGS_QUICK_VOICE, new SettingsItemInfo(R.drawable.ic_userinfo_quick_voice, R.string.tab_userinfo_settings_quick_voice));
        mSettingsItemsMap.put(SETTINGS_CHANGE_PASSWORD, new SettingsItemInfo(R.drawable.ic_userinfo_pwd, R.string.tab_userinfo_settings_change_password));
        mSettingsItemsMap.put(SETTINGS_CUSTOMER_FEEDBACK, new SettingsItemInfo(R.drawable.ic_userinfo_feedback, R.string.tab_userinfo_settings_customer_feedback));
        mSettingsItemsMap.put(SETTINGS_UNREGISTER, new SettingsItemInfo(R.drawable.ic_userinfo_unregister, R.string.tab_userinfo_settings_unregister));
        mSettingsItemsMap.put(SETTINGS_ABOUT, new SettingsItemInfo(R.drawable.ic_userinfo_about, R.string.tab_userinfo_settings_about));
    }


    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the inflated view is returned unattached.
        mRoot = inflater.inflate(BribenixApp.isF21Pro()?R.layout.fragment_tab_userinfo_f21pro:R.layout.fragment_tab_userinfo, null);

        mMyBriefInfoView = mRoot.findViewById(R.id.layout_my_info_brief);
        mMyBriefInfoView.findViewById(R.id.qrcode).setOnClickListener(this::onClick);
        // On F21 Pro the whole brief-info block is the tap target; elsewhere only line2 is. Both
        // ids lead to onMyBriefInfoClicked through onClick.
        if (BribenixApp.isF21Pro()) {
            mMyBriefInfoView.setOnClickListener(this::onClick);
        } else {
            mMyBriefInfoView.findViewById(R.id.line2).setOnClickListener(this::onClick);
        }
        mAvatarView = mMyBriefInfoView.findViewById(R.id.item_avatar);
        mAvatarView.setImageResource(R.drawable.default_avatar_large);
        mMqView = mMyBriefInfoView.findViewById(R.id.item_mq);
        mNameView = mMyBriefInfoView.findViewById(R.id.item_name);

        mSettingsListView = mRoot.findViewById(R.id.my_userinfo_settings_list);
        mSettingsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingsListAdapter = new SettingsListAdapter();
        mSettingsListView.setAdapter(mSettingsListAdapter);
        mRoot.findViewById(R.id.btn_logout).setOnClickListener(v -> this.onClick(v));
        // Registered after the header views are looked up, because each update writes straight
        // into mMqView, mNameView and mAvatarView.
        setupModelObserver();
        return mRoot;
    }

    /**
     * No arguments bundle is set, so everything the fragment shows comes from setupView and the
     * model observer.
     */
    public static FragmentTabUserInfo newInstance() {
        Log.d(TAG, "newInstance");
        FragmentTabUserInfo f = new FragmentTabUserInfo();
        return f;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view id not listed here are ignored.
        switch (v.getId()) {
            case R.id.layout_my_info_brief:
            case R.id.line2:
                onMyBriefInfoClicked();
                break;
            case R.id.btn_logout:
                showLogoutConfirmDialog();
                break;
            case R.id.qrcode:
                onQrCodeClicked();
                break;
        }
    }

    private void onQrCodeClicked() {
        QrCodeActivity.start(getActivity());
    }

    private void onMyBriefInfoClicked() {
        startActivity(new Intent(getContext(), ActivityMyInfo.class));
    }

    private void setupModelObserver() {
        // Each onLoadUserBasic delivery from the delegate redraws the header with the latest
        // BasicPO.
        getVmDelegate().startObserve(new MainContract.Listener() {
            @Override
            public void onLoadUserBasic(BasicPO myInfo) {
                updateView(myInfo);
            }
        });
    }

    private void updateView(BasicPO info) {
        mMqView.setText(MqUtils.mqNumberToDisplay(info.mqNumber));
        mNameView.setText(info.getNickName(getActivity()));
        // The avatar load reports back through onAvatarLoaded, which replaces the default image
        // set in setupView.
        Utils.setContactAvatar(mAvatarView, 31, info.mqNumber, info.avatarPath, this::onAvatarLoaded);
    }

    @Override
    public void onAvatarLoaded(String key, Bitmap bitmap) {
        // A null or recycled bitmap is skipped, leaving the current image in place; drawing a
        // recycled bitmap would fail.
        if (bitmap != null && !bitmap.isRecycled()) {
            mAvatarView.setImageBitmap(bitmap);
        }
    }

    /**
     * Non-static so it can read mItemList and call the fragment's row handlers.
     */
    public class SettingsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView nameView;

        public SettingsListViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            // Position is turned into an item id here, so the switch below stays correct whether
            // or not the quick voice row shifts later rows.
            int itemType = mItemList.get(pos);
            switch (itemType) {
                case SETTINGS_PRIVACY:
                    onSettingsPrivacyClicked();
                    break;
                case SETTINGS_MESSAGE:
                    onSettingsMessageClicked();
                    break;
                case SETTINGS_QUICK_VOICE:
                    onSettingsQuickVoiceClicked();
                    break;
                case SETTINGS_CHANGE_PASSWORD:
                    onSettingsChangePasswordClicked();
                    break;
                case SETTINGS_CUSTOMER_FEEDBACK:
                    onSettingsCustomerFeedbackClicked();
                    break;
                case SETTINGS_UNREGISTER:
                    onSettingsUnregisterClicked();
                    break;
                case SETTINGS_ABOUT:
                    onSettingsAboutClicked();
                    break;

            }
        }
    }

    public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListViewHolder> {

        @Override
        public SettingsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the row the
            // RecyclerView's layout params while leaving the RecyclerView to add it.
            View item = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.layout_settings_item, parent, false);
            return new SettingsListViewHolder(item);
        }

        @Override
        public void onBindViewHolder(SettingsListViewHolder holder, int position) {
            // Out-of-range positions leave the holder as it is instead of throwing from
            // mItemList.get.
            if (!isValidPosition(position)) {
                return;
            }

            // Two lookups per field: position to item id through mItemList, then id to resources
            // through mSettingsItemsMap.
            holder.iconView.setImageResource(mSettingsItemsMap.get(mItemList.get(position)).iconRes);
            holder.nameView.setText(mSettingsItemsMap.get(mItemList.get(position)).nameRes);
        }

        @Override
        public int getItemCount() {
            // Six rows, or seven on F21 Pro, matching mItemList.
            return mItemList.size();
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < getItemCount();
        }
    }

    private void onSettingsPrivacyClicked() {
        // The localized row label is passed as the screen's title.
        SettingPrivacyActivity.start(getActivity(), mRoot.getResources().getString(R.string.tab_userinfo_settings_privacy));
    }

    private void onSettingsMessageClicked() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), MessageSettingsActivity.class));
        }
    }

    private void onSettingsQuickVoiceClicked() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), SettingsQuickVoiceActivity.class));
        }
    }

    private void onSettingsChangePasswordClicked() {
        // Returns early when detached, since starting the screen needs the activity.
        if (getActivity() == null) {
            return;
        }

        // The action is stored on the shared view model before SetPasswordActivity starts.
        UserSharedViewModel userSharedViewModel = getSharedViewModel(UserSharedViewModel.class);
        userSharedViewModel.setAction("ACTION_CHANGE_PWD");

        SetPasswordActivity.start(getActivity());
    }

    private void onSettingsCustomerFeedbackClicked() {
        // Returns early when detached; the intent and startActivity both need the activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        getActivity().startActivity(intent);
    }

    private void onSettingsUnregisterClicked() {
        // Confirm dialog: the positive button starts unregistration, the negative button does
        // nothing.
        showAlertDialog(BribenixApp.getInstance().getString(R.string.unregister_confirm_title),
                BribenixApp.getInstance().getString(R.string.unregister_confirm_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserViewModel userViewModel = getViewModel(UserViewModel.class);

                        // The callback is attached to the unRegister result before doUnRegister
                        // starts the request below.
                        observeDefault(userViewModel.unRegister(), new BaseView.Callback<BaseDTO>() {
                            @Override
                            public void onSuccess(BaseDTO baseDTO) {
                                // On success both the current number and the saved last number are
                                // blanked before logging out, unlike plain logout, which only
                                // clears the current number.
                                MqConfig.setMqNumber(null);
                                AppPreference.getInstance().saveLastMqNumberAsync("");
                                logoutOrUnregistered();
                            }
                        });
                        // The number is read here, before onSuccess sets it to null.
                        userViewModel.doUnRegister(MqConfig.getMqNumberNotNull());
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private void onSettingsAboutClicked() {
        // Returns early when detached, since the intent and startActivity need the activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), SettingAboutActivity.class);
        getActivity().startActivity(intent);
    }


    private void showLogoutConfirmDialog() {
        // Logout clears only the number in MqConfig; the saved last number is left as it is.
        showAlertDialog(getString(R.string.logout_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MqConfig.setMqNumber(null);
                        logoutOrUnregistered();
                    }
                }
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private void logoutOrUnregistered() {
        Log.d(TAG, "logoutOrUnregistered: ");
        // restart the local service without an account, then return to the login screen
        Intent serviceIntent = new Intent(BribenixApp.appContext, LocalService.class);
        // The extras carry an empty number, and the service is started through the application
        // context because the current activity is finished right after.
        serviceIntent.putExtra("restart", false);
        serviceIntent.putExtra("startLinPhone", true);
        serviceIntent.putExtra("mqNumber", "");
        BribenixApp.appContext.startService(serviceIntent);

        Intent intent = new Intent(BribenixApp.appContext, LoginActivity.class);
        // CLEAR_TASK removes every activity in the task so Back cannot return to this tab; it
        // takes effect only together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Requires the fragment to be attached when the dialog callback runs, since getActivity()
        // is dereferenced here.
        getActivity().finish();
    }

    @Override
    protected void onSelected() {

    }

}
