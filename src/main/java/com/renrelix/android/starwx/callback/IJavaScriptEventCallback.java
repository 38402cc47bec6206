package com.renrelix.android.starwx.callback;

/**
 * JavaScript事件回调
 */
public interface IJavaScriptEventCallback {

    /**
     * 启动微信扫码进入指定微信号资料页面
     *
     * @param uri 指定的微信号地址
     */
    public void start(String uri);
}
