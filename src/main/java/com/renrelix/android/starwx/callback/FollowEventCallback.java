package com.renrelix.android.starwx.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.renrelix.android.starwx.constant.StarConstant.WeiXin;
import com.renrelix.android.starwx.helper.AppHelper;
import com.renrelix.android.starwx.helper.ProjectHelper;

/**
 * 关注事件回调：通过微信扫码页面打开指定地址
 */
public class FollowEventCallback implements IJavaScriptEventCallback {

    private Context mContext;

    /**
     * 构造FollowEventCallback
     *
     * @param pContext
     */
    public FollowEventCallback(Context pContext) {
        mContext = pContext;
    }

    @Override
    @JavascriptInterface
    public void start(String uri) {
        // If WeiXin is missing, the user gets the install prompt. If it is present but the
        // explicit screen cannot be started, the update prompt is shown instead.
        if (AppHelper.isPackageInstalled(WeiXin.PACKAGE_NAME)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setClassName(WeiXin.PACKAGE_NAME,
                        WeiXin.INTENT_QR_CODE_INFO);
                mContext.startActivity(intent);
            } catch (Exception e) {
                ProjectHelper.showUpdateWeixinDialog(mContext);
                e.printStackTrace();
            }
        } else {
            ProjectHelper.showInstallWeixinDialog(mContext);
        }
    }
}
