/*
 * Lists the permissions configured for this device's brand, each with a dot that stays visible
 * until the permission is judged handled. configData resolves the Brand and can reset saved dot
 * flags named in an intent extra, and configViews then builds the adapter from that Brand. Each
 * onResume recomputes every dot from live system state (battery optimization, overlay,
 * notifications) combined with the flags in "BACKGROUND_PROCESS_DOTS". Because of this, changes
 * made on the detail page or in system settings appear on return. Tapping a row opens
 * PermissionDetailActivity for that permission.
 */
package com.bribenix.activity.settings.backgroundprocess;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.activity.settings.backgroundprocess.bean.Brand;
import com.bribenix.activity.settings.backgroundprocess.bean.Permission;
import com.bribenix.chat.R;
import com.bribenix.utils.Utils;
import com.bribenix.widget.RecyclerViewDivider;

import java.util.ArrayList;

/**
 * 权限列表
 */
public class PermissionListActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "MQ.PermissionList";
    /**
     * Carries dash-separated permission tokens whose saved dot flags are reset to false.
     */
    public static final String ARG_PERMISSION_VALUES = "ARG_PERMISSION_VALUES";

    public static void start(Context context) {
        context.startActivity(new Intent(context, PermissionListActivity.class));
    }

    public static void start(Context context, String permissionValues) {
        Intent intent = new Intent(context, PermissionListActivity.class);
        intent.putExtra(ARG_PERMISSION_VALUES, permissionValues);
        context.startActivity(intent);
    }

    public Brand mBrand;
    public SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
        // configData must set mBrand and mSharedPreferences before configViews builds the adapter
        // from mBrand.
        setupTitle(getString(R.string.settings_background_process), true, false);
        configData();
        configViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 一次性判断所有【未定义】的权限的开关
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The three system states are read once per resume and reused for every row.
        boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        boolean isOverlayPermission = Settings.canDrawOverlays(this);
        boolean isNotificationEnable = Utils.areNotificationsEnabled(this);
        // 哪些权限确定要把 dot 点去掉的
        for (int i = 0; i < mBrand.getPermissions().size(); i++) {
            Permission permission = mBrand.getPermissions().get(i);
            boolean isHideDot;
            // For undetermined values, the dot is hidden if the saved flag is true, or if the
            // values string contains battery, overlay or notification and that live state is on.
            // For example, "battery_x" with no saved flag is hidden once battery optimization is
            // ignored.
            if (BackgroundProcessHelper.isUndeterminedPermission(permission.getValues())) {
                boolean isSavedHideDot = mSharedPreferences.getBoolean(permission.getValues(), false);
                isHideDot = isSavedHideDot;
                if (permission.getValues().contains("battery") && (isIgnoringBatteryOptimizations || isHideDot)) {
                    isHideDot = true;
                }
                if (permission.getValues().contains("overlay") && (isOverlayPermission || isHideDot)) {
                    isHideDot = true;
                }
                if (permission.getValues().contains("notification") && (isNotificationEnable || isHideDot)) {
                    isHideDot = true;
                }
                // 自定义的权限只看保存的状态
                if (permission.getValues().contains("self_defined_positive")) {
                    // Example: values "self_defined_positive_battery" contains both
                    // "self_defined_positive" and "battery", yet the live battery state is
                    // discarded here and only the saved flag counts.
                    isHideDot = isSavedHideDot;
                }
            } else {
                // For the exact values, saved flags are never read, so only the live system state
                // decides.
                isHideDot = false;
                if ("battery".equals(permission.getValues()) && isIgnoringBatteryOptimizations) {
                    isHideDot = true;
                }
                if ("overlay".equals(permission.getValues()) && isOverlayPermission) {
                    isHideDot = true;
                }
                if ("notification".equals(permission.getValues()) && isNotificationEnable) {
                    isHideDot = true;
                }
            }
            // The adapter stores the flag on the Permission object and refreshes that row.
            // mAdapter exists by now because onCreate runs configViews before the first onResume.
            mAdapter.updateHideDot(i, isHideDot);
        }
    }

    private void configData() {
        // The Brand is chosen by substring match of Build.MANUFACTURER against the asset's brand
        // values.
        mBrand = BackgroundProcessHelper.getBrand(BackgroundProcessHelper.getBrandList(this), Build.MANUFACTURER);
        mSharedPreferences = getSharedPreferences("BACKGROUND_PROCESS_DOTS", MODE_PRIVATE);
        String values = getIntent().getStringExtra(ARG_PERMISSION_VALUES);
        if (values == null) {
            return;
        }
        // 有设定的会把原有的设定替换
        String[] permissionList = values.split("-");
        for (int i = 0; i < permissionList.length; i++) {
            int index = BackgroundProcessHelper.getPermissionIndex(mBrand, permissionList[i]);
            // A token with no match returns -1 and is skipped.
            if (index >= 0 && index < mBrand.getPermissions().size()) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(mBrand.getPermissions().get(index).getValues(), false);
                editor.apply();
            }
        }
    }

    public PermissionListAdapter mAdapter;
    public RecyclerView mRecyclerView;

    private void configRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps mBrand's own permission list, so updateHideDot changes those same
        // Permission objects.
        mAdapter = new PermissionListAdapter(mBrand.getPermissions());

        RecyclerViewDivider decoration = new RecyclerViewDivider(
            this,
            LinearLayoutManager.VERTICAL,
            -1,
            1,
            new ArrayList<>(),
            mAdapter);

        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnClickListener(new PermissionListAdapter.OnClickListener() {
            @Override
            public void onItemClick(int layoutPosition) {
                // The base context is not an Activity; PermissionDetailActivity.start adds
                // FLAG_ACTIVITY_NEW_TASK for that reason. The layout position is used directly as
                // the index into the permission list.
                PermissionDetailActivity.start(getBaseContext(), mBrand.getValue(), mBrand.getName(), mBrand.getPermissions().get(layoutPosition));
            }
        });
    }

    public TextView mTvBrandName;

    private void configViews() {
        configRecyclerView();

        mTvBrandName = findViewById(R.id.tv_brand_name);
        Log.d(TAG, "configViews: " + mBrand.getName());
        mTvBrandName.setText(mBrand.getName());
    }

    @Override
    public void onClick(View v) {

    }

    public View mTitleBar;
    public TextView mTvTitle;

    public void setupTitle(String s, boolean isShowLeft, boolean isShowRight) {
        mTitleBar = findViewById(R.id.title_layout);
        if (mTitleBar == null) {
            return;
        }
        if (mTvTitle == null) {
            mTvTitle = mTitleBar.findViewById(R.id.title);
        }
        if (mTvTitle != null && !TextUtils.isEmpty(s)) {
            mTvTitle.setText(s);
        }

        View left = mTitleBar.findViewById(R.id.left);
        View right = mTitleBar.findViewById(R.id.right);
        left.setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
        right.setVisibility(isShowRight ? View.VISIBLE : View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
