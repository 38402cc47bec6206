package com.renrelix.android.fw2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrelix.android.starwx.constant.StarConstant;

import java.net.ProxySelector;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * 网络工具类
 */
public class NetworkHelper {

    public static boolean isNetworkAvailable(Context pContext) {
        ConnectivityManager manager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return Helper.isNotNull(networkInfo) && networkInfo.isConnected();
    }

    public static boolean isHttpResponseSuccess(HttpResponse pResponse) {
        return Helper.isNotNull(pResponse)
                && pResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    }

    /**
     * 以UTF-8表单提交参数，请求失败时返回null。遵循JVM的http.proxyHost/http.proxyPort设置。
     */
    public static HttpResponse sendHttpPostString(String pUrl, List<NameValuePair> pParams,
            String pUserAgent1) {
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            client.setRoutePlanner(new ProxySelectorRoutePlanner(
                    client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
            HttpPost post = new HttpPost(pUrl);
            post.setHeader(StarConstant.NETWORK_USER_AGENT1, pUserAgent1);
            post.setEntity(new UrlEncodedFormEntity(pParams, "UTF-8"));
            return client.execute(post);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
