package com.renrelix.android.fw2.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 全局上下文与设备信息工具类
 */
public class ActivityHelper {

    private static final String KEY_IS_FIRST_RUN = "KEY_IS_FIRST_RUN";

    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/system/sbin/",
            "/sbin/", "/vendor/bin/"};

    private static Context sApplicationContext;

    /**
     * 由Application在创建时传入
     */
    public static void setGlobalApplicationContext(Context pContext) {
        sApplicationContext = pContext.getApplicationContext();
    }

    public static Context getGlobalApplicationContext() {
        return sApplicationContext;
    }

    public static String getString(int pResId) {
        return sApplicationContext.getString(pResId);
    }

    /**
     * 系统路径中是否有su
     */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) sApplicationContext
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static int getScreenWidth() {
        return sApplicationContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sApplicationContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前版本名称，读取失败时为空字符串
     */
    public static String getCurrentVersion() {
        try {
            return sApplicationContext.getPackageManager()
                    .getPackageInfo(sApplicationContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFirstRun() {
        return PreferenceManager.getDefaultSharedPreferences(sApplicationContext)
                .getBoolean(KEY_IS_FIRST_RUN, true);
    }

    public static void setIsFirstRun(boolean pIsFirstRun) {
        PreferencesHelper.getInstance().putBoolean(KEY_IS_FIRST_RUN, pIsFirstRun);
    }

    /**
     * 设备编码
     */
    public static String getSID() {
        TelephonyManager tm = (TelephonyManager) sApplicationContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
