package com.renrelix.android.starwx.app;

import android.app.Application;
import android.content.Intent;

import com.renrelix.android.fw2.utils.ActivityHelper;
import com.renrelix.android.starwx.service.WeChatKillerService;

/**
 * 应用入口
 */
public class MainApplication extends Application {

    private static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ActivityHelper.setGlobalApplicationContext(this);
        // 启动微信监视服务
        startService(new Intent(this, WeChatKillerService.class));
    }
}
