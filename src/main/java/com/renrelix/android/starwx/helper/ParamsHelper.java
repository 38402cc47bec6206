package com.renrelix.android.starwx.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renrelix.android.fw2.jsonwork.utils.JsonHelper;
import com.renrelix.android.fw2.utils.ActivityHelper;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.starwx.constant.StarConstant.Preferences;

import java.util.Locale;

/**
 * 公共参数生成辅助类
 */
public class ParamsHelper {

    /**
     * 设备参数
     */
    private static String sUserDeviceInfo = null;

    /**
     * 创建用户设备信息并返回。
     * 
     * @param isIgnoreStorage
     *            是否忽略设备信息之前存储过。true，强制重新创建；false，从缓存、持久化存储获取，获取不到则重新创建。
     * @param isSaveStorage
     *            重新创建完设备信息后是否要持久化存储。true，存储。
     * @return 用户设备信息
     */
    public static String createUserDeviceInfo(boolean isIgnoreStorage, boolean isSaveStorage) {
        // Lookup order is the static cache, then the "DEVICE_INFO" preference, then a fresh build.
        // With isIgnoreStorage true this stays null and the string is always rebuilt.
        String deviceInfo = null;
        if (!isIgnoreStorage) {
            if (Helper.isEmpty(sUserDeviceInfo)) {
                deviceInfo = PreferencesHelper.getInstance().getString(Preferences.DEVICE_INFO);
                // The stored value is cached even when empty, so an empty preference leads to a
                // rebuild below.
                sUserDeviceInfo = deviceInfo;
            } else {
                deviceInfo = sUserDeviceInfo;
            }
        }

        if (Helper.isEmpty(deviceInfo)) {
            final TelephonyManager tm = (TelephonyManager) ActivityHelper.getGlobalApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager connectionManager = (ConnectivityManager) ActivityHelper.getGlobalApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            // With no active network the type stays "0", which is reported as net=2 (not wifi).
            String networkType = "0";
            if (Helper.isNotNull(networkInfo)) {
                networkType = networkInfo.getTypeName();
            }
            // Query-style pairs joined by '&', with values appended without encoding, e.g.
            // "pid=123&pt=11&dt=51&sid=...&ver=...".
            StringBuilder sb = new StringBuilder();
            sb.append("pid=123");// 产品号
            sb.append("&pt=11");// 设备平台
            sb.append("&dt=51");// 设备类型
            sb.append("&sid=").append(tm.getDeviceId());// 设备编码
            sb.append("&mtype=").append(Build.MANUFACTURER);// 手机制造商
            sb.append("&osver=").append(Build.VERSION.RELEASE);// OS version 操作系统版本
            sb.append("&model=").append(Build.MODEL);// 商品型号
            sb.append("&lang=").append(Locale.getDefault().getLanguage());// locale.lang
            sb.append("&jbflag=").append(ActivityHelper.isRoot() ? "2" : "1");// 2:已Root, 1:未Root
            // Case-insensitive, so a type name of "WIFI" also gives net=1.
            sb.append("&net=").append("wifi".equalsIgnoreCase(networkType) ? "1" : "2");// 网络种类1：wifi 2：非wifi
            sb.append("&mac=").append(ActivityHelper.getMacAddress());// mac地址
            sb.append("&width=").append(String.valueOf(ActivityHelper.getScreenWidth()));// 分辨率（宽）
            sb.append("&height=").append(String.valueOf(ActivityHelper.getScreenHeight()));// 分辨率（高）
            sb.append("&ver=").append(ActivityHelper.getCurrentVersion());// 版本号
            deviceInfo = sb.toString();
            // The static cache is refreshed even when isSaveStorage is false, so later
            // non-ignoring calls return this value without touching storage.
            sUserDeviceInfo = deviceInfo;
            if (isSaveStorage) {
                PreferencesHelper.getInstance().putString(Preferences.DEVICE_INFO, deviceInfo);
            }

        }
        return deviceInfo;
    }

    /**
     * 创建用户设备信息并返回。先从缓存、持久化存储获取，缓存或持久化都没有则重新创建。
     * 
     * @return 用户设备信息
     */
    public static String createUserDeviceInfo() {
        return createUserDeviceInfo(false, true);
    }

    /**
     * 获取用户设备信息
     * 
     * @return 用户设备信息
     */
    public static String getUserDeviceInfo() {
        // An empty cache falls back to the default path, which may read the preference and saves
        // any rebuilt value.
        if (Helper.isEmpty(sUserDeviceInfo)) {
            createUserDeviceInfo();
        }
        return sUserDeviceInfo;
    }

    /**
     * 用户信息参数
     */
    private static String sUserAgent1 = null;

    /**
     * 清除用户信息
     */
    public static void deleteUserAgent1() {
        sUserAgent1 = null;
    }

    /**
     * 创建用户信息，并返回用户信息。
     * 
     * @return 用户信息
     */
    public static String getUserAgent1() {
        // Always rebuilds the string. sUserAgent1 only keeps the last result and is never read
        // back here.
        final TelephonyManager tm = (TelephonyManager) ActivityHelper.getGlobalApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        ConnectivityManager connectionManager = (ConnectivityManager) ActivityHelper.getGlobalApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        String networkType = "0";
        if (Helper.isNotNull(networkInfo)) {
            networkType = networkInfo.getTypeName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("sid=").append(tm.getDeviceId());
        sb.append("&pid=123");
        sb.append("&mac=").append(ActivityHelper.getMacAddress());
        sb.append("&mtype=").append(Build.MANUFACTURER);// 手机制造商
        sb.append("&lang=").append(Locale.getDefault().getLanguage());
        // These keys are always sent with empty values.
        sb.append("&uno=");
        sb.append("&login=");
        sb.append("&net=").append("wifi".equalsIgnoreCase(networkType) ? "1" : "2");// 网络种类1：wifi 2：非wifi
        sb.append("&loginkey=");
        sb.append("&nickname=");
        sb.append("&mode=");
        sb.append("&usertoken=");
        sUserAgent1 = JsonHelper.simpleEncode(sb.toString());
        return sUserAgent1;
    }

}
