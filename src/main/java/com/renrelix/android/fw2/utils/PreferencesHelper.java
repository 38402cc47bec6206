package com.renrelix.android.fw2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好存储工具类
 */
public class PreferencesHelper {

    private SharedPreferences mPreferences;

    private PreferencesHelper(SharedPreferences pPreferences) {
        mPreferences = pPreferences;
    }

    /**
     * 应用默认的偏好文件
     */
    public static PreferencesHelper getInstance() {
        return new PreferencesHelper(PreferenceManager.getDefaultSharedPreferences(
                ActivityHelper.getGlobalApplicationContext()));
    }

    /**
     * 指定名称的偏好文件
     */
    public static PreferencesHelper getInstance(String pName) {
        return new PreferencesHelper(ActivityHelper.getGlobalApplicationContext()
                .getSharedPreferences(pName, Context.MODE_PRIVATE));
    }

    public String getString(String pKey) {
        return mPreferences.getString(pKey, null);
    }

    public boolean getBoolean(String pKey) {
        return mPreferences.getBoolean(pKey, false);
    }

    public void putString(String pKey, String pValue) {
        mPreferences.edit().putString(pKey, pValue).commit();
    }

    public void putBoolean(String pKey, boolean pValue) {
        mPreferences.edit().putBoolean(pKey, pValue).commit();
    }
}
