/*
 * Hosts the main three-tab screen and starts the app's background work when it is created.
 * onCreate wires a non-swipeable pager to the bottom tab strip and registers a connectivity
 * receiver. It then starts LocalService with the stored account number and token, and schedules a
 * periodic job. It may also show a background-permission dialog and send a push-init broadcast,
 * which on one brand waits for READ_PHONE_STATE request 10384 to be granted. Connectivity changes
 * are republished on EventBus as NetworkChangeEvent. On resume, a task polls once a second until
 * the message_text view has a width and stores it in the app object.
 */
package com.bribenix.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribenix.AliveJobService;
import com.bribenix.BribenixApp;
import com.bribenix.activity.settings.backgroundprocess.BackgroundProcessHelper;
import com.bribenix.activity.settings.backgroundprocess.PermissionListActivity;
import com.bribenix.activity.settings.backgroundprocess.bean.Brand;
import com.bribenix.activity.settings.backgroundprocess.bean.Permission;
import com.bribenix.base.BaseDelegateFragment;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.WTConfig;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.eventbus.NetworkChangeEvent;
import com.bribenix.fragment.FragmentTabDialer;
import com.bribenix.fragment.FragmentTabMain;
import com.bribenix.fragment.FragmentTabUserInfo;
import com.bribenix.notify.NotifyPageActivity;
import com.bribenix.ui.AppViewPager;
import com.bribenix.ui.BottomTabStrip;
import com.bribenix.utils.BrandHelper;
import com.bribenix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AppPreferences;

public class BribeNixActivity extends BribeNixBaseDelegateActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener,
        EasyPermissions.RationaleCallbacks,
        EasyPermissions.PermissionCallbacks {
    public BottomTabStrip bottomTabs;
    public AppViewPager pager;
    public int initialPage = 0;
    /**
     * Tab lists indexed by tab position. The TabPagerAdapter constructor fills titles and
     * fragments, and fillTabIcons fills icons, each with three entries in the same order.
     */
    public ArrayList<Integer> tabTitleIds = new ArrayList<>();
    public ArrayList<Integer> tabIconIds = new ArrayList<>();
    public ArrayList<BaseDelegateFragment> tabFragments = new ArrayList<>();
    public ViewGroup rootView;
    public TabPagerAdapter tabAdapter;

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout. The
     * adapter is built before setOffscreenPageLimit because its constructor fills tabFragments.
     * With three tabs the limit is 3 - 1 = 2, so every tab fragment stays attached.
     */
    public final void initViews() {
        rootView = (ViewGroup) findViewById(R.id.root);
        pager = (AppViewPager) findViewById(R.id.pager);
        pager.setSwipeEnabled(false);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setOffscreenPageLimit(tabAdapter.getCount() - 1);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setAdapter(tabAdapter);
        bottomTabs = (BottomTabStrip) findViewById(R.id.bottom_tabs);
        bottomTabs.setOnPageChangeListener(this);
        bottomTabs.setViewPager(pager);

        // initialPage is 0 unless it is set before onCreate, so the first tab (FragmentTabMain)
        // opens.
        pager.setCurrentItem(initialPage);
    }

    /**
     * Called from onCreate, so auto-play is switched off each time this activity is created.
     */
    public final void resetMediaSettings() {
        WTConfig.setAutoPlay(false);
    }

    public final void fillTabIcons() {
        tabIconIds.clear();
        tabIconIds.add(R.drawable.ic_tab_chat);
        tabIconIds.add(R.drawable.ic_tab_dialer);
        tabIconIds.add(R.drawable.ic_tab_userinfo);
    }

    /**
     * Stops at once if BribenixApp already holds a positive width. Otherwise it reads
     * message_text's width, which stays 0 until layout has run. If the view is absent or still
     * unmeasured, the task re-posts itself every 1000 ms. Once a positive width is stored,
     * measure_view is removed from rootView if it is present.
     */
    public Runnable widthCheckTask = new Runnable() {
        @Override
        public void run() {
            Log.d("MQBribeNix", "mChatMessageWidth: " + BribenixApp.getInstance().chatMessageWidth);
            if (BribenixApp.getInstance().chatMessageWidth > 0) {
                return;
            }
            View messageText = findViewById(R.id.message_text);
            if (messageText != null && messageText.getWidth() > 0) {
                BribenixApp.getInstance().chatMessageWidth = messageText.getWidth();
                View measureView = findViewById(R.id.measure_view);
                if (measureView != null) {
                    rootView.removeView(measureView);
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The extras carry the stored mqNumber and auth token. The intermediate and splash activities
     * open this screen only when a token is stored.
     */
    public final void startLocalService() {
        Intent it = new Intent(BribeNixActivity.this, LocalService.class);
        it.putExtra("restart", true);
        it.putExtra("startLinPhone", true);
        it.putExtra("mqNumber", AppPreferences.getInstance().getMqNumber());
        it.putExtra("authToken", AppPreferences.getInstance().getToken());
        startService(it);
        // The keep-alive job starts the service again whenever it runs.
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 with a period of 15 * 60 * 1000 = 900000 ms. Scheduling again with the same id
        // replaces the earlier job, so repeated onCreate calls keep a single job.
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, AliveJobService.class))
                .setPeriodic(15 * 60 * 1000L).build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bribenix);
        BribenixApp.getInstance().setContext(this);
        initViews();

        // Registered here and unregistered in onDestroy, so each instance pairs one register with
        // one unregister.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);

        // A mode of "chat" does nothing extra, "systemMsg" also opens NotifyPageActivity, and any
        // other or missing mode is ignored. For example, a null mode makes both equalsIgnoreCase
        // calls false, so neither branch acts.
        if (!"chat".equalsIgnoreCase(getIntent().getStringExtra("mode"))) {
            if ("systemMsg".equalsIgnoreCase(getIntent().getStringExtra("mode"))) {
                NotifyPageActivity.start(this);
            }
        }

        startLocalService();

        // On F21Pro builds the background-permission dialog is never shown.
        if (!BribenixApp.isF21Pro()) {
            showBackgroundPermissionTips();
        }

        resetMediaSettings();

        // Xiaomi push needs the phone state permission first; its grant sends the init then.
        if (!BrandHelper.isXiaomi() || requestPhoneStatePermission(true)) {
            sendPushInitBroadcast();
        }
    }

    /**
     * Restricted to this app's package, so only its own receivers get the push init action.
     */
    public final void sendPushInitBroadcast() {
        Intent intent = new Intent("com.bribenix.push.init");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Returns the grant state at the time of the call, not the result of a request. When the
     * permission is missing and requestIfDenied is true, it starts an asynchronous request with
     * code 10384 and still returns false. The outcome then arrives through onPermissionsGranted or
     * onPermissionsDenied.
     */
    public final boolean requestPhoneStatePermission(boolean requestIfDenied) {
        String[] neededPermission = new String[] { Manifest.permission.READ_PHONE_STATE };
        boolean hasAll = EasyPermissions.hasPermissions(this, neededPermission);
        if (!hasAll && requestIfDenied) {
            String permissionRationale = getString(R.string.require_permissions_xiaomi_phone_state);
            EasyPermissions.requestPermissions(this, permissionRationale, 10384, neededPermission);
        }
        return hasAll;
    }

    /**
     * Returns early when no Brand matches Build.MANUFACTURER. It also returns early below API 23,
     * or when the default-preferences flag shared_pref_usage is false (it defaults to true).
     * Otherwise it shows the dialog when overlay drawing, notifications or the
     * battery-optimisation exemption is missing. It also shows the dialog when some undetermined
     * permission of the brand is not marked true in BACKGROUND_PROCESS_DOTS.
     */
    public final void showBackgroundPermissionTips() {
        Brand brand =
                BackgroundProcessHelper.getBrand(BackgroundProcessHelper.getBrandList(this), Build.MANUFACTURER);
        if (brand == null) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("BACKGROUND_PROCESS_DOTS", Context.MODE_PRIVATE);
        // Ends true when the brand has no undetermined permissions or all of them are marked true.
        // The loop stops at the first one marked false. Example: undetermined values A stored as
        // true and B never stored (read as false) give false.
        boolean hasUnnotice = true;
        for (int i = 0; i < brand.getPermissions().size(); i++) {
            Permission permission = (Permission) brand.getPermissions().get(i);
            if (BackgroundProcessHelper.isUndeterminedPermission(permission.getValues())) {
                hasUnnotice = sharedPreferences.getBoolean(permission.getValues(), false);
                if (!hasUnnotice) {
                    break;
                }
            }
        }
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean noNoticeStill = mPrefs.getBoolean("shared_pref_usage", true);
        // canDrawOverlays and isIgnoringBatteryOptimizations exist only from API 23, so older
        // devices return here before either is called.
        if (!noNoticeStill || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isIgnoreBatteryOpt = powerManager.isIgnoringBatteryOptimizations(getPackageName());

        if (!Settings.canDrawOverlays(this) || !Utils.areNotificationsEnabled(this)
                || !isIgnoreBatteryOpt || !hasUnnotice) {
            String message = getString(R.string.background_tips);
            // The battery exemption is captured now, while overlay and notification state are read
            // again when the button is pressed.
            final boolean ignoringBattery = isIgnoreBatteryOpt;
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.go_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds a dash-terminated list of what is still missing and passes it
                            // to PermissionListActivity. For example, a missing overlay plus no
                            // battery exemption gives "overlay-battery-".
                            StringBuilder builder = new StringBuilder();
                            if (!Settings.canDrawOverlays(bvContext())) {
                                builder.append("overlay-");
                            }
                            if (!Utils.areNotificationsEnabled(bvContext())) {
                                builder.append("notification-");
                            }
                            if (!ignoringBattery) {
                                builder.append("battery-");
                            }
                            PermissionListActivity.start(bvContext(), builder.toString());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay lets the first check run after layout. Every resume posts another run,
        // but runs return at once after a width has been stored.
        handler.postDelayed(widthCheckTask, 100);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Forwards results to EasyPermissions, which calls the granted and denied callbacks below. The
     * push init deferred in onCreate depends on this forwarding.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity alive and sends its task to the background instead of
        // finishing.
        moveTaskToBack(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Stays false until the first connectivity broadcast arrives.
     */
    public boolean networkConnected = false;
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
            // connected.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            Log.d("MQBribeNix", "mNetworkStateReceiver oldState = " + networkConnected + "; newState = " + !noConnectivity);
            networkConnected = !noConnectivity;
            EventBus.getDefault().post(new NetworkChangeEvent(networkConnected));
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("MQBribeNix", "onPermissionsGranted: " + requestCode);
        // Only request 10384 on the matching brand sends the push init, completing the path that
        // onCreate skipped while the permission was missing.
        if (10384 == requestCode && BrandHelper.isXiaomi()) {
            sendPushInitBroadcast();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("MQBribeNix", "onPermissionsDenied: " + requestCode);

    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("MQBribeNix", "onRationaleAccepted: " + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("MQBribeNix", "onRationaleDenied: " + requestCode);
    }

    /**
     * Constructing the adapter clears and refills the activity's tab lists, so a newer adapter's
     * fragments replace an older one's. Each position indexes tabFragments, tabTitleIds and
     * tabIconIds by the same number.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter implements BottomTabStrip.TabIconProvider {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            tabTitleIds.clear();
            tabFragments.clear();
            // -1 marks a tab without a title resource, for which getPageTitle returns an empty
            // string.
            tabTitleIds.add(-1);
            tabFragments.add(FragmentTabMain.newInstance());

            tabTitleIds.add(-1);
            tabFragments.add(FragmentTabDialer.newInstance());

            tabTitleIds.add(-1);
            tabFragments.add(FragmentTabUserInfo.newInstance());

            fillTabIcons();
        }

        @Override
        public Fragment getItem(int position) {
            // An out-of-range position gives null instead of throwing.
            if (position >= 0 && position < tabFragments.size()) {
                return tabFragments.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tabTitleIds.get(position) != -1) {
                return getResources().getString(tabTitleIds.get(position));
            }
            return "";
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public int getTabIcon(int position) {
            return tabIconIds.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it destroys and re-creates them.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Returning null saves no adapter state, so the pager has nothing of the adapter's to
         * restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK clears any existing task and makes this activity its root, so
     * earlier screens are dropped and a non-activity context can launch it. mode is added only
     * when non-null, and onCreate reads it.
     */
    public static void start(Context context, String mode) {
        Intent intent = new Intent(context, BribeNixActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (mode != null) {
            intent.putExtra("mode", mode);
        }
        context.startActivity(intent);
    }
}
