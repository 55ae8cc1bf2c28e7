/*
 * Loads the per-brand permission configuration from a JSON asset, picks the entry that matches
 * this device's manufacturer, and opens the matching system settings screen. getBrandList reads
 * and parses the asset through tmpLoadJsonFile, getBrand picks one Brand from that list, and
 * getPermissionIndex locates a permission token inside it. showPermissionSettingActivity builds
 * intents from a permission's schemes and tries them in turn. When there are no schemes, or the
 * last one fails, it opens the app-details settings page through showActivity.
 */
package com.bribenix.activity.settings.backgroundprocess;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.framework.common.Logger;
import com.bribenix.activity.settings.backgroundprocess.bean.Brand;
import com.bribenix.activity.settings.backgroundprocess.bean.Scheme;
import com.bribenix.chat.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 帮助类，用于获取需要的常量和静态方法
 */
public class BackgroundProcessHelper {

    /**
     * Log tag used when every scheme has failed.
     */
    public static final String TAG = "BackgroundProcessHelper";

    /**
     * 获取 brand 配置文件
     */
    public static List<Brand> getBrandList(Context mContext) {
        // The asset is read as one string. If reading fails, this is empty or holds only the part
        // read before the error.
        String content = tmpLoadJsonFile(mContext, "brand_permissions.json");
        // With this policy, Gson maps a Java field in camel case to a JSON key in lower case with
        // underscores; for example, a field guideUrl is read from the key guide_url.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(content, new TypeToken<List<Brand>>() {
        }.getType());
    }

    /**
     * 根据当前设备的 manufacturer（厂商令牌）找到对应的 {@link Brand Brand} 对象
     */
    public static Brand getBrand(List<Brand> brands, String manufacturer) {
        // A null list yields a null Brand, the same result as no match.
        if (brands == null) {
            return null;
        }
        // Entries are checked in list order and the first hit wins. An entry whose value is
        // exactly "android" ends the search, so any entries after it are never tried. That entry's
        // name is overwritten with Build.BRAND on the object in the list.
        for (Brand it : brands) {
            if (it.getValue() == null) {
                continue;
            }
            // Substring test against the lowercased manufacturer; the brand value itself is not
            // lowercased. For example, manufacturer "HUAWEI" becomes "huawei", which is found
            // inside the value "huawei/honor".
            if (it.getValue().contains(manufacturer.toLowerCase())) {
                return it;
            }
            if ("android".equals(it.getValue())) {
                it.setName(Build.BRAND);
                return it;
            }
        }
        return null;
    }

    /**
     * 获取对应 Permission 对应的 pos
     */
    public static int getPermissionIndex(Brand brand, String permission) {
        // A null token returns 0, the first permission, rather than -1.
        if (permission == null) {
            return 0;
        }
        // Returns the first permission whose values string contains the token as a substring, or
        // -1 when none does.
        for (int i = 0; i < brand.getPermissions().size(); i++) {
            if (brand.getPermissions().get(i).getValues().contains(permission)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 是否是无法跳转的权限
     */
    public static boolean isUnableGoPermission(String values) {
        // Substring test, so any values string containing "unable_go" counts; null counts as
        // false.
        return values != null && values.contains("unable_go");
    }

    /**
     * 是否是未定义的权限（非 battery、overlay、notification）
     */
    public static boolean isUndeterminedPermission(String values) {
        // Exact comparison, so null and values such as "battery_x" count as undetermined, while
        // only the three exact strings do not.
        return !"battery".equals(values) &&
                !"overlay".equals(values) &&
                !"notification".equals(values);
    }

    /**
     * Tries the schemes in list order and stops after the first startActivity call that does not
     * throw. An exception moves on to the next scheme.
     */
    @SuppressLint("BatteryLife")
    public static void showPermissionSettingActivity(final Context mContext, List<Scheme> schemes) {
        // 压根没有对应的权限设置页面，直接跳应用设置
        if (schemes == null || schemes.size() == 0) {
            // Opens the app-details screen for this package, built by showActivity with a package:
            // data URI.
            showActivity(mContext, "android.settings.APPLICATION_DETAILS_SETTINGS");
            return;
        }
        // 遍历尝试
        for (int i = 0; i < schemes.size(); i++) {
            try {
                Scheme scheme = schemes.get(i);
                // A package-only scheme ignores action, component and extras and starts the
                // package's launch intent.
                if (scheme.useOnlyPackage()) {
                    PackageManager packageManager = mContext.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(scheme.getPackageName());
                    mContext.startActivity(intent);
                    break;
                } else {
                    // Action, component and extras are each applied only when present, so one
                    // scheme can set both an action and an explicit component.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 1. set action
                    if (!TextUtils.isEmpty(scheme.getActionName())) {
                        intent.setAction(scheme.getActionName());
                    }
                    // 2. set componentName
                    if (!TextUtils.isEmpty(scheme.getPackageName())
                            && !TextUtils.isEmpty(scheme.getActivityName())) {
                        ComponentName componentName = new ComponentName(scheme.getPackageName(), scheme.getActivityName());// 设置包名及其路径下的activity类
                        intent.setComponent(componentName);
                    }
                    // 3. set extras
                    if (scheme.getExtras() != null && scheme.getExtras().size() > 0) {
                        List<String> extras = scheme.getExtras();
                        for (String extra : extras) {
                            switch (extra) {
                                case "package_label":
                                    intent.putExtra(extra, mContext.getString(R.string.app_name));
                                    break;
                                case "android.settings.APPLICATION_DETAILS_SETTINGS":
                                case "android.settings.action.MANAGE_OVERLAY_PERMISSION":
                                case "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":
                                    // These keys set the intent data to package:<this package>
                                    // instead of adding an extra. If several appear, they write
                                    // the same URI.
                                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                                    break;
                                case "package_name":
                                case "extra_pkgname":
                                case "packagename":
                                case "android.provider.extra.APP_PACKAGE":
                                case "app_package":
                                    intent.putExtra(extra, mContext.getPackageName());
                                    break;
                                case "tabId":
                                    intent.putExtra(extra, "1");
                                    break;
                                case "app_uid":
                                    // The uid is put as an int extra, unlike the string extras
                                    // above.
                                    intent.putExtra(extra, mContext.getApplicationInfo().uid);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Breaking here means the later schemes are tried only if this call throws.
                    mContext.startActivity(intent);
                    break;
                }
            } catch (Exception e) {
                // 打印错误输出，失败则尝试下一个
                e.printStackTrace();
                // Only a failure of the last scheme triggers the app-details fallback; an earlier
                // failure just lets the loop continue.
                if (i + 1 == schemes.size()) {
                    Logger.d(TAG, "No matched scheme.");
                    showActivity(mContext, "android.settings.APPLICATION_DETAILS_SETTINGS");
                }
            }
        }
    }

    /**
     * 按 action 跳转到对应的 activity
     */
    public static void showActivity(Context mContext, String action) {
        // Nothing is caught here, so a failure to start the activity reaches the caller.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    /**
     * 模拟从 asset 读取 json 文件内容
     */
    public static String tmpLoadJsonFile(Context context, String fileName) {
        String assetDir = fileName;
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            AssetManager assetManager = context.getAssets();
            // The asset is decoded as UTF-8.
            isr = new InputStreamReader(assetManager.open(assetDir), StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the file are dropped.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // The error is only printed; the method still returns whatever was appended before the
            // failure.
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }
}
