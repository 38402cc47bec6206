/*
 * Exposes one JavaScript-callable method that opens a given address in the WeiXin app's QR-code
 * activity, but only for pages whose host equals the host of Url.STAR_HOME. The host check reads
 * the current page address from the StarWebViewClient given to the constructor, so that client
 * must be the one attached to the same WebView the bridge is added to. A missing WeiXin app leads
 * to an install dialog, a failed launch to an update dialog.
 */
package com.renrelix.android.starwx.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.starwx.constant.StarConstant.Url;
import com.renrelix.android.starwx.constant.StarConstant.WeiXin;
import com.renrelix.android.starwx.helper.AppHelper;
import com.renrelix.android.starwx.helper.ProjectHelper;
import com.renrelix.android.starwx.webclient.StarWebViewClient;

/**
 * 关注事件回调：通过微信扫码页面打开指定地址
 */
public class FollowEventCallback implements IJavaScriptEventCallback {

    /** Only pages of the app's own site may use the bridge. */
    private static final String OWN_HOST = Uri.parse(Url.STAR_HOME).getHost();

    private Context mContext;
    /**
     * Read on every call to learn which page is calling; it is never replaced after construction.
     */
    private StarWebViewClient mWebViewClient;

    /**
     * 构造FollowEventCallback
     *
     * @param pContext
     * @param pWebViewClient the client of the WebView that carries the bridge
     */
    public FollowEventCallback(Context pContext, StarWebViewClient pWebViewClient) {
        mContext = pContext;
        mWebViewClient = pWebViewClient;
    }

    @Override
    @JavascriptInterface
    public void start(String uri) {
        // A page of another site gets no answer.
        String pageUrl = mWebViewClient.getPageUrl();
        if (Helper.isNull(pageUrl) || !OWN_HOST.equals(Uri.parse(pageUrl).getHost())) {
            return;
        }
        if (AppHelper.isPackageInstalled(WeiXin.PACKAGE_NAME)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Naming the exact class makes the intent explicit, so no chooser appears and no
                // other app can receive it.
                intent.setClassName(WeiXin.PACKAGE_NAME,
                        WeiXin.INTENT_QR_CODE_INFO);
                mContext.startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as an ActivityNotFoundException when the installed WeiXin
                // lacks that activity, is answered with the update dialog rather than the install
                // dialog.
                ProjectHelper.showUpdateWeixinDialog(mContext);
                e.printStackTrace();
            }
        } else {
            ProjectHelper.showInstallWeixinDialog(mContext);
        }
    }
}
