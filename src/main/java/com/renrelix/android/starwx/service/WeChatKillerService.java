package com.renrelix.android.starwx.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.starwx.activity.MainFragmentActivity;
import com.renrelix.android.starwx.constant.StarConstant.IntentExtra;
import com.renrelix.android.starwx.constant.StarConstant.WeiXin;

/**
 * 微信终结者服务
 */
public class WeChatKillerService extends Service {

    /** 是否是从本应用内启动的微信 */
    private boolean mIsFromTopWeixin = false;
    /** 是否成功加载了微信添加好友UI */
    private boolean mIsFromWeixinContactInfoUI = false;
    /**
     * A plain Binder, so bound clients get no methods from this service.
     */
    private Binder mBinder = new Binder();
    /** The one watcher. It runs from the first start command until the service is destroyed. */
    private volatile WeChatUIWatcherThread mWatcherThread;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands find the watcher running and start no other.
        if (Helper.isNull(mWatcherThread)) {
            mWatcherThread = new WeChatUIWatcherThread();
            mWatcherThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The watcher's loop ends once it is no longer this service's watcher.
        mWatcherThread = null;
        super.onDestroy();
    }

    /**
     * 轮询式微信UI监视器
     */
    private class WeChatUIWatcherThread extends Thread {
        @Override
        public void run() {
            while (mWatcherThread == this) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // Only the front task is asked for; its top activity drives the state below.
                ComponentName cName = am.getRunningTasks(1).get(0).topActivity;
                String topClassName = cName.getClassName();

                // Any top class whose name contains our package name marks the next WeChat visit
                // as coming from this app. It is polled every 3 seconds while ours is in front.
                if (topClassName.contains(getPackageName())) {
                    // 我们的类名
                    mIsFromTopWeixin = true;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // The contact info screen only counts when reached from this app.
                if (WeiXin.UI_NAME_CONTACT_INFO.equals(topClassName)) {
                    // 添加好友
                    if (mIsFromTopWeixin) {
                        mIsFromWeixinContactInfoUI = true;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                // Reaching the main tab after the contact info screen clears both flags and brings
                // this app back. NEW_TASK is needed because the start comes from a Service.
                if (WeiXin.UI_NAME_MAIN_TAB.equals(topClassName)) {
                    // 两种情况
                    if (mIsFromWeixinContactInfoUI) {
                        mIsFromTopWeixin = false;
                        mIsFromWeixinContactInfoUI = false;
                        Intent startMeIntent = new Intent(WeChatKillerService.this, MainFragmentActivity.class);
                        startMeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startMeIntent.putExtra(IntentExtra.KEY_IS_REGULAR_START, false);
                        startActivity(startMeIntent);
                        // 刚才在好友列表点的微信添加好友
                        continue;
                    }
                }
                // Other screens clear only the from-this-app flag. The contact-info flag survives
                // until the main tab is reached.
                mIsFromTopWeixin = false;
            }
        }
    }
}
