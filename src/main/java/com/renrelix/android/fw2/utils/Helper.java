package com.renrelix.android.fw2.utils;

import android.util.Base64;

import java.util.List;

/**
 * 通用判断与编码工具类
 */
public class Helper {

    public static boolean isNull(Object pObject) {
        return pObject == null;
    }

    public static boolean isNotNull(Object pObject) {
        return pObject != null;
    }

    public static boolean isEmpty(String pString) {
        return pString == null || pString.length() == 0;
    }

    public static boolean isNotEmpty(String pString) {
        return !isEmpty(pString);
    }

    public static boolean isNotEmpty(List<?> pList) {
        return pList != null && !pList.isEmpty();
    }

    /**
     * 标准Base64编码，结果不换行
     */
    public static String encodeByBase64(byte[] pBytes) {
        return Base64.encodeToString(pBytes, Base64.NO_WRAP);
    }
}
