package com.renrelix.android.starwx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.constant.StarConstant;

/**
 * Full-screen splash that shows a background image, then opens MainFragmentActivity after 1.6
 * seconds.
 */
public class LoadingActivity extends SherlockActivity {

    private static final int LOADING_IMG_RES_ID = R.drawable.bg_loading;

    private LoadingThread mLoadingThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window flags and features are set before super.onCreate because requestWindowFeature
        // must precede adding content.
        super.onCreate(savedInstanceState);
        if (Helper.isNotNull(getSupportActionBar())) {
            getSupportActionBar().hide();
        }

        // loading背景
        ImageView loadingImg = new ImageView(this);
        loadingImg.setBackgroundResource(LOADING_IMG_RES_ID);
        setContentView(loadingImg);

        mLoadingThread = new LoadingThread();
        mLoadingThread.start();
    }

    @Override
    protected void onDestroy() {
        // A splash left by Back, or replaced by a rotation's new one, opens nothing.
        mLoadingThread.interrupt();
        super.onDestroy();
    }

    /**
     * 启动主Activity
     */
    public class LoadingThread extends Thread {
        @Override
        public void run() {
            try {
                // finish() removes the splash so Back cannot return to it. If the sleep is
                // interrupted, because the splash was destroyed, neither call runs.
                Thread.sleep(StarConstant.LOADING_TIME_OUT);
                Intent intent = new Intent(LoadingActivity.this, MainFragmentActivity.class);
                startActivity(intent);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
