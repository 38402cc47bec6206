package com.renrelix.android.starwx.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrelix.android.starwx.app.MainApplication;

/**
 * 应用相关操作工具类
 */
public class AppHelper {

    /**
     * 判断指定的应用程序包名是否已经安装，是则返回true，否则返回false。
     * 
     * @param pPackageName
     *            指定的应用程序包名
     * @return 是则返回true，否则返回false。
     */
    public static boolean isPackageInstalled(String pPackageName) {
        // Any non-null PackageInfo means installed; the GET_ACTIVITIES flag only changes what the
        // result carries, not the outcome.
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = MainApplication.getInstance().getPackageManager();
            packageInfo = manager.getPackageInfo(pPackageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
