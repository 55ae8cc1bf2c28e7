/*
 * Builds the user-info tab: a header showing the avatar, formatted MQ number and nickname, and a
 * list of setting rows below it. The header is refreshed through an observer registered with the
 * MainDelegate whenever basic info changes. Each row comes from a key in itemIds looked up in the
 * static settingItems map, and a row tap dispatches on that key to open a settings screen. Logout
 * and unregister both go through a confirmation dialog. They end in clearSessionAndLogin, which
 * restarts LocalService and opens LoginActivity in a fresh task.
 */
package unnamed;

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
import com.bribenix.activity.MainDelegate;
import com.bribenix.activity.MessageSettingsActivity;
import com.bribenix.chat.R;
import com.bribenix.info.QrCodeActivity;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.setting.SettingAboutActivity;
import com.bribenix.setting.SettingPrivacyActivity;
import com.bribenix.setting.SettingsQuickVoiceActivity;
import com.bribenix.user.LoginActivity;
import com.bribenix.user.SetPasswordActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoFragment extends BaseDelegateFragment<MainDelegate> implements View.OnClickListener, AvatarLoader.AvatarLoadListener {
    public View briefLayout;
    public RecyclerView settingsList;
    public SettingsAdapter settingsAdapter;

    public ImageView avatarView;
    public TextView mqNumberView;
    public TextView nicknameView;

    // Keys of settingItems, in display order
    public ArrayList<Integer> itemIds = new ArrayList<Integer>() {{
        add(0);
        add(1);
        // Key 2 is listed only on the F21 Pro, so elsewhere every later row moves up by one:
        // position 2 then holds key 3.
        if (BribenixApp.isF21Pro()) {
            add(2);
        }
        add(3);
        add(4);
        add(5);
        add(6);
    }};
    /**
     * Static and shared by all instances; it always holds all seven entries, including key 2 when
     * itemIds leaves it out.
     */
    public static HashMap<Integer, SettingItem> settingItems = new HashMap<>();

    static {
        settingItems.put(0,
                new SettingItem(R.drawable.ic_userinfo_privacy, R.string.tab_userinfo_settings_privacy));

        settingItems.put(1,
                new SettingItem(R.drawable.ic_userinfo_message, R.string.tab_userinfo_settings_message));
        settingItems.put(2,
                new SettingItem(R.drawable.ic_userinfo_quick_voice, R.string.tab_userinfo_settings_quick_voice));
        settingItems.put(3,
                new SettingItem(R.drawable.ic_userinfo_pwd, R.string.tab_userinfo_settings_change_password));
        settingItems.put(4,
                new SettingItem(R.drawable.ic_userinfo_feedback, R.string.tab_userinfo_settings_customer_feedback));
        settingItems.put(5,
                new SettingItem(R.drawable.ic_userinfo_unregister, R.string.tab_userinfo_settings_unregister));
        settingItems.put(6,
                new SettingItem(R.drawable.ic_userinfo_about, R.string.tab_userinfo_settings_about));
    }

    public static UserInfoFragment newInstance() {
        Log.d("MQ.FragmentTabUserInfo", "newInstance");
        UserInfoFragment fragment = new UserInfoFragment();
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the inflated root's own layout parameters are not applied from the
        // container.
        rootView = inflater.inflate(BribenixApp.isF21Pro() ? R.layout.fragment_tab_userinfo_f21pro : R.layout.fragment_tab_userinfo, null);
        briefLayout = rootView.findViewById(R.id.layout_my_info_brief);
        briefLayout.findViewById(R.id.qrcode).setOnClickListener(this::onClick);

        // On the F21 Pro the whole brief area is clickable, elsewhere only its second line
        if (BribenixApp.isF21Pro()) {
            // Both this branch and the line2 branch route to openMyInfo through the id switch in
            // onClick.
            briefLayout.setOnClickListener(this::onClick);
        } else {
            briefLayout.findViewById(R.id.line2).setOnClickListener(this::onClick);
        }

        avatarView = briefLayout.findViewById(R.id.item_avatar);
        // The default avatar stays visible until the avatar loader returns a bitmap.
        avatarView.setImageResource(R.drawable.default_avatar_large);

        mqNumberView = briefLayout.findViewById(R.id.item_mq);
        nicknameView = briefLayout.findViewById(R.id.item_name);

        settingsList = rootView.findViewById(R.id.my_userinfo_settings_list);
        settingsList.setLayoutManager(new LinearLayoutManager(getContext()));
        settingsAdapter = new SettingsAdapter();
        settingsList.setAdapter(settingsAdapter);

        rootView.findViewById(R.id.btn_logout).setOnClickListener(this::onClick);

        // Runs after every header view is assigned, because a basic-info callback writes straight
        // into those views.
        observeBasicInfo();

        return rootView;
    }

    // Refreshes the header whenever the user's basic info changes
    public final void observeBasicInfo() {
        ((MainDelegate) getDelegate()).startObserve(new ContactPageObserver() {


            @Override
            public void onBasicInfoChanged(BasicPO basicPO) {
                refreshInfo(UserInfoFragment.this, basicPO);
            }
        });
    }

    /**
     * Static bridge so the anonymous observer can reach the instance method.
     */
    public static void refreshInfo(UserInfoFragment context, BasicPO basicPO) {
        context.showBasicInfo(basicPO);
    }

    public final void showBasicInfo(BasicPO basicPO) {
        mqNumberView.setText(MqNumberFormatter.format(basicPO.mqNumber));
        nicknameView.setText(basicPO.getNickName(getActivity()));
        // Loading finishes asynchronously through onAvatarLoaded rather than setting the image
        // here.
        AvatarLoader2.load(avatarView, 31, basicPO.mqNumber, basicPO.avatarPath, this::onAvatarLoaded);
    }

    @Override
    public void onAvatarLoaded(String avatarKey, Bitmap bitmap) {
        // Null and recycled bitmaps are skipped, because drawing a recycled bitmap throws at draw
        // time.
        if (bitmap != null && !bitmap.isRecycled() ) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    /**
     * Pairs a drawable resource id with a string resource id for one settings row.
     */
    public static class SettingItem {
        public int iconRes;
        public int titleRes;
        public SettingItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            titleView = itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes itemIds and the switch tests the key found there, so a
            // missing key 2 never sends a tap to the wrong screen.
            int pos = getLayoutPosition();
            switch (itemIds.get(pos)) {
                case 0: {
                    UserInfoFragment.this.openPrivacy();
                    break;
                }
                case 1: {
                    UserInfoFragment.this.openMessageSettings();
                    break;
                }
                case 2: {
                    UserInfoFragment.this.openQuickVoice();
                    break;
                }
                case 3: {
                    UserInfoFragment.this.openChangePassword();
                    break;
                }
                case 4: {
                    UserInfoFragment.this.openFeedback();
                    break;
                }
                case 5: {
                    UserInfoFragment.this.confirmUnregister();
                    break;
                }
                case 6: {
                    UserInfoFragment.this.openAbout();
                    break;
                }
            }
        }
    }

    public class SettingsAdapter extends RecyclerView.Adapter<SettingViewHolder> {
        @Override
        public void onBindViewHolder(SettingViewHolder holder, int position) {
            // Positions outside itemIds leave the holder unbound instead of throwing.
            if (!isValidPosition(position)) {
                return;
            }
            // Two lookups: the key at this position, then the row data stored under that key.
            holder.iconView.setImageResource(settingItems.get(itemIds.get(position)).iconRes);
            holder.titleView.setText(settingItems.get(itemIds.get(position)).titleRes);
        }

        @Override
        public int getItemCount() {
            return itemIds.size();
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            return new SettingViewHolder(LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_settings_item, parent, false));
        }

        public final boolean isValidPosition(int position) {
            return 0 <= position && position < getItemCount();
        }
    }

    public final void openPrivacy() {
        // The privacy screen gets the same title string as its list row.
        String title = rootView.getResources().getString(
                R.string.tab_userinfo_settings_privacy);
        SettingPrivacyActivity.start(getActivity(),title);
    }

    public final void openMessageSettings() {
        // getActivity is null while the fragment is detached, and then the tap does nothing.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), MessageSettingsActivity.class));
        }
    }

    public final void openQuickVoice() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), SettingsQuickVoiceActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // The brief-layout id arrives only on the F21 Pro and line2 only elsewhere; both open the
        // same screen.
        switch (v.getId()) {
            case R.id.layout_my_info_brief:
            case R.id.line2:
                openMyInfo();
                break;
            case R.id.qrcode:
                openQrCode();
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
        }
    }

    public final void openMyInfo() {
        startActivity(new Intent(getContext(), ActivityMyInfo.class));
    }

    public final void openQrCode() {
        QrCodeActivity.start(getActivity());
    }

    public final void openChangePassword() {
        if (getActivity() == null) {
            return;
        }

        ((SharedAccountViewModel) getSharedViewModel(SharedAccountViewModel.class)).setAction("ACTION_CHANGE_PWD");
        SetPasswordActivity.start(getActivity());
    }

    public final void openFeedback() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The positive button starts unregistering the account and the negative button only closes the
     * dialog.
     */
    public final void confirmUnregister() {
        showConfirmDialog(BribenixApp.getInstance().getString(R.string.unregister_confirm_title),
                BribenixApp.getInstance().getString(R.string.unregister_confirm_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountViewModel viewModel = getViewModel(AccountViewModel.class);
                        // The result observer is attached before unregister is called, so the
                        // success callback is in place when the result arrives.
                        observeDefault(viewModel.getUnregisterResult(), new BaseView.Callback<BaseDTO>() {
                            @Override
                            public void onSuccess(BaseDTO rsp) {
                                // On success, the stored account is cleared and the last MQ number
                                // is overwritten before the session is torn down.
                                AccountHelper.setAccount(null);
                                AppPreferences.getInstance().setLastMqNumber("");
                                onLogoutCompleted(UserInfoFragment.this);
                            }
                        });
                        viewModel.unregister(AccountHelper.getAccount());
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
    }

    /**
     * Unlike unregister, logout makes no remote call: it clears the stored account and goes
     * straight to the session reset.
     */
    public final void confirmLogout() {
        showMessageDialog(getString(R.string.logout_tip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountHelper.setAccount(null);
                        onLogoutCompleted(UserInfoFragment.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
    }

    /**
     * Static bridge used by the dialog callbacks to reach the instance method.
     */
    public static void onLogoutCompleted(UserInfoFragment context) {
        context.clearSessionAndLogin();
    }

    public final void clearSessionAndLogin() {
        Log.d("MQ.FragmentTabUserInfo", "logoutOrUnregistered: ");

        Intent startLocalService = new Intent(BribenixApp.appContext,
                LocalService.class);
        // The extras tell LocalService not to restart, to start its phone component, and to run
        // with an empty MQ number.
        startLocalService.putExtra("restart", false);
        startLocalService.putExtra("startLinPhone", true);
        startLocalService.putExtra("mqNumber", "");
        BribenixApp.appContext.startService(startLocalService);

        Intent login = new Intent(BribenixApp.appContext,
                LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back from the login screen
        // cannot return to this tab.
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        // Finishes the host activity as well, since the login screen replaces it.
        getActivity().finish();
    }

    public final void openAbout() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), SettingAboutActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * These static helpers forward to instance members or return fields directly; the collections
     * are returned as raw types.
     */
    public static ArrayList getItemIds(UserInfoFragment context) {
        return context.itemIds;
    }

    public static void onPrivacyClicked(UserInfoFragment context) {
        context.openPrivacy();
    }

    public static void onMessageClicked(UserInfoFragment context) {
        context.openMessageSettings();
    }

    public static void onQuickVoiceClicked(UserInfoFragment context) {
        context.openQuickVoice();
    }

    public static void onChangePasswordClicked(UserInfoFragment context) {
        context.openChangePassword();
    }

    public static void onFeedbackClicked(UserInfoFragment context) {
        context.openFeedback();
    }

    public static void onUnregisterClicked(UserInfoFragment context) {
        context.confirmUnregister();
    }

    public static void onAboutClicked(UserInfoFragment context) {
        context.openAbout();
    }

    /**
     * Returns the shared static map itself, so a caller's changes affect the rows of every
     * instance.
     */
    public static HashMap getSettingItems() {
        return settingItems;
    }
}
