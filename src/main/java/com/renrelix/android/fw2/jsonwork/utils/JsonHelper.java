package com.renrelix.android.fw2.jsonwork.utils;

import com.renrelix.android.fw2.utils.Helper;

import java.nio.charset.StandardCharsets;

/**
 * 统计协议数据编码工具类
 */
public class JsonHelper {

    /**
     * UTF-8文本的Base64编码
     */
    public static String simpleEncode(String pText) {
        return Helper.encodeByBase64(pText.getBytes(StandardCharsets.UTF_8));
    }
}
