/*
 * Shows one permission's details: its subtitle, the brand name, an optional web guide, and a
 * button that opens the matching system settings screen. The brand value, brand name and
 * Permission arrive as intent extras from start. The page shares the "BACKGROUND_PROCESS_DOTS"
 * preferences with the list page, where each key is a permission's values string and true means
 * its dot is hidden. Opening an unable_go permission, or pressing the button for an undetermined
 * one, writes true there. The list reads these flags again in its onResume.
 */
package com.bribenix.activity.settings.backgroundprocess;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bribenix.activity.settings.backgroundprocess.bean.Permission;
import com.bribenix.chat.R;

/**
 * 权限详情页
 */
public class PermissionDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra keys written by start and read back in onCreate.
     */
    public static final String ARG_BRAND_VALUE = "ARG_BRAND_VALUE";
    public static final String ARG_BRAND_NAME = "ARG_BRAND_NAME";
    public static final String ARG_PERMISSION = "ARG_PERMISSION";

    public String mBrandValue;
    public String mBrandName;
    public Permission mPermission;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context, such as the base
     * context the list page passes. The Permission goes in as a Serializable extra and is cast
     * back in onCreate.
     */
    public static void start(Context context, String brandValue, String brandName, Permission permission) {
        Intent intent = new Intent(context, PermissionDetailActivity.class);
        intent.putExtra(ARG_BRAND_VALUE, brandValue);
        intent.putExtra(ARG_BRAND_NAME, brandName);
        intent.putExtra(ARG_PERMISSION, permission);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBrandValue = getIntent().getStringExtra(ARG_BRAND_VALUE);
        mBrandName = getIntent().getStringExtra(ARG_BRAND_NAME);
        mPermission = (Permission) getIntent().getSerializableExtra(ARG_PERMISSION);
        // If any extra is missing, the activity finishes before inflating its layout.
        if (mBrandValue == null || mBrandName == null || mPermission == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_permission_detail);

        // setupTitle needs the layout set just above, and configData must run before configViews
        // because configViews reads mSharedPreferences.
        setupTitle(mPermission.getTitle(), true, false);
        configData();
        configWebView();
        configViews();
    }

    private void configData() {
        mSharedPreferences = getSharedPreferences("BACKGROUND_PROCESS_DOTS", MODE_PRIVATE);
    }

    private void configWebView() {
        // The guide fragment is added only when a guide URL is present, so the frame stays empty
        // otherwise.
        if (!TextUtils.isEmpty(mPermission.getGuideUrl())) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_layout, WebViewFragment.newInstance(mPermission.getGuideUrl()))
                    .commit();
        }
    }

    private void configViews() {
        TextView mTvSubtitle = findViewById(R.id.tv_permission_subtitle);
        mTvSubtitle.setText(mPermission.getSubtitle());
        TextView mTvBrandName = findViewById(R.id.tv_brand_name);
        mTvBrandName.setText(mBrandName);
        TextView mTvGotoOpen = findViewById(R.id.tv_goto_open);
        mTvGotoOpen.setOnClickListener(this);
        LinearLayout llPermissionTitle = findViewById(R.id.ll_permission_title);
        // 无法跳转的情况的特殊处理
        if (BackgroundProcessHelper.isUnableGoPermission(mPermission.getValues())) {
            llPermissionTitle.setVisibility(View.GONE);
            if (!mSharedPreferences.getBoolean(mPermission.getValues(), false)) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(mPermission.getValues(), true);
                editor.apply();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goto_open:
                // The settings screen is requested first; the dot handling below runs right after,
                // without waiting for the user.
                BackgroundProcessHelper.showPermissionSettingActivity(this, mPermission.getSchemes());
                // 如果是华为荣耀设置电池优化，就不要关闭小点了，并提示
                if ("battery".equals(mPermission.getValues())
                        && ("huawei/honor".equals(mBrandValue) || "android".equals(mBrandValue))) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        Toast.makeText(this, R.string.battery_opt_disabled, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // 如果是未定义的权限，按了设置按钮，就消掉 dot 点
                if (BackgroundProcessHelper.isUndeterminedPermission(mPermission.getValues())) {
                    if (!mSharedPreferences.getBoolean(mPermission.getValues(), false)) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putBoolean(mPermission.getValues(), true);
                        editor.apply();
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }

    public View mTitleBar;
    public TextView mTvTitle;

    /**
     * Does nothing if the layout has no title_layout. The title TextView is looked up once and
     * cached, and an empty title keeps the existing text. The left button finishes the page, while
     * the right one gets a listener that does nothing.
     */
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
