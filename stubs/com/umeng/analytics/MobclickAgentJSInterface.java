/*
 * Registers itself as the page's MobclickAgent object; events carry an empty map.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * Stand-in for the Umeng analytics SDK's page bridge (not served by any registry): the page's
 * script calls MobclickAgent.onEvent(id), which goes to the MobclickAgent stand-in.
 */
public class MobclickAgentJSInterface {

    private static final String TAG = "MobclickAgentJSInterface";

    private final Context mContext;

    public MobclickAgentJSInterface(Context context, WebView webView) {
        mContext = context;
        webView.addJavascriptInterface(this, "MobclickAgent");
        Log.i(TAG, "added to " + webView);
    }

    @JavascriptInterface
    public void onEvent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId, new HashMap<String, String>());
    }
}
