/*
 * Runs the main screen: a three-tab ViewPager with an icon tab indicator, where each tab is a
 * BaseFragment that may hold a WebView. onCreate enables push on the first run, starts the push
 * library, builds the UI, checks for updates and posts device info once. The page-change listener
 * and onBackPressed both read the visible fragment through getCurrentFragment and set the action
 * bar title and Up button from its WebView state. Back steps through WebView history or the
 * settings view before falling through to the double-press exit.
 */
package com.renrelix.android.starwx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renrelix.android.fw2.utils.ActivityHelper;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.BaseFragmentActivity;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.adapter.StarFragmentPagerAdapter;
import com.renrelix.android.starwx.constant.StarConstant.IntentExtra;
import com.renrelix.android.starwx.constant.StarConstant.Preferences;
import com.renrelix.android.starwx.constant.StarConstant.UmengEvent;
import com.renrelix.android.starwx.data.AbstractDataCommand;
import com.renrelix.android.starwx.data.AsyncDataCommand;
import com.renrelix.android.starwx.fragment.SettingFragment;
import com.renrelix.android.starwx.helper.ParamsHelper;
import com.renrelix.android.starwx.helper.ProjectHelper;
import com.renrelix.android.widget.IconTabPageIndicator;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainFragmentActivity extends BaseFragmentActivity {

    private static final String TAG = MainFragmentActivity.class.getSimpleName();

    private ViewPager mMainPager;
    private long mLastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 第一次运行开启推送
        if (ActivityHelper.isFirstRun()) {
            PreferencesHelper.getInstance().putBoolean(Preferences.IS_ENABLED_PUSH, true);
            ActivityHelper.setIsFirstRun(false);
        }

        // 初始化极光推送
        JPushInterface.init(getApplicationContext());

        super.onCreate(savedInstanceState);

        // 初始化用户界面
        initUI();

        // 试试看检查更新
        UmengUpdateAgent.update(this);

        // 发送设备信息
        sendUserDeviceInfo();
    }

    @Override
    public void onBackPressed() {
        // 对各种Back的处理
        BaseFragment currentFragment = getCurrentFragment();
        if(Helper.isNull(currentFragment)) {
            Log.e(TAG, "onBackPressed currentFragment is NULL");
            showConfirmExit();
        } else {
            // Checks run in order: with no WebView, the double-press exit rule applies; an enabled
            // WebView in the settings tab switches back to the settings view; otherwise WebView
            // history steps back; with no history left, the exit rule applies.
            WebView currentWebView = currentFragment.getWebView();
            if (Helper.isNull(currentWebView)) {
                showConfirmExit();
            } else if (currentFragment instanceof SettingFragment && currentWebView.isEnabled()) {
                ((SettingFragment)currentFragment).switchToSettingView();
            } else if (currentWebView.canGoBack()) {
                currentWebView.goBack();
                
                // 设置ActionBar样式
                getSupportActionBar().setTitle(currentFragment.getFragmentName());
                // After stepping back, the title returns to the fragment name and Up is hidden,
                // whether or not more history remains.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                showConfirmExit();
            }
        }
    }

    private void initUI() {
        setContentView(R.layout.activity_main);

        // 注册Adapter、ViewPager和Indicator
        StarFragmentPagerAdapter starPagerAdapter = new StarFragmentPagerAdapter(getSupportFragmentManager());

        ViewPager mainPager = (ViewPager)findViewById(R.id.vip_main);
        // A limit of 2 with three pages keeps every page attached from any position, so each tab's
        // WebView and its history survive tab switches.
        mainPager.setOffscreenPageLimit(2);
        mainPager.setAdapter(starPagerAdapter);

        IconTabPageIndicator mainIndicator = (IconTabPageIndicator)findViewById(R.id.tpi_main);
        mainIndicator.setViewPager(mainPager);

        // 防止因为Indicator导致onPageSelected不调用的问题
        StarOnPageChangeListener pageChangeListener = new StarOnPageChangeListener();
        mainIndicator.setOnPageChangeListener(pageChangeListener);
        // mMainPager is assigned only below, so during this call getCurrentFragment returns null:
        // the first tab's stat event is sent and the title falls back to title_star.
        pageChangeListener.onPageSelected(0);

        // 初始化变量
        this.mMainPager = mainPager;
    }

    /**
     * 提示再次点击退出
     */
    private void showConfirmExit() {
        // mLastBackTime starts at 0, so the first press always shows the hint. A second press
        // within 2000 ms, for example 1500 ms after the first, ends the process; a press at 2500
        // ms shows the hint again and restarts the window.
        if (System.currentTimeMillis() - mLastBackTime > 2000) {
            Toast.makeText(getApplicationContext(), R.string.hint_double_click_to_exit, Toast.LENGTH_SHORT).show();
            mLastBackTime = System.currentTimeMillis();
        } else {
            // 直接杀掉进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 取得当前显示的Fragment。
     */
    private BaseFragment getCurrentFragment() {
        if(Helper.isNull(mMainPager)) {
            Log.e(TAG, "getCurrentFragment mMainPager is NULL");
            return null;
        }
        
        StarFragmentPagerAdapter pagerAdapter = (StarFragmentPagerAdapter)mMainPager.getAdapter();
        // The adapter's getItem returns its array entry, which instantiateItem replaces with the
        // fragment the manager attached, so this yields the attached fragment at the current
        // position.
        return (BaseFragment)pagerAdapter.getItem(mMainPager.getCurrentItem());
    }

    /**
     * 是否为正常起动
     */
    private boolean isRegularStart() {
        Intent intent = getIntent();
        // Counts as regular when there is no intent or the extra is absent; only an explicit false
        // makes it irregular.
        return Helper.isNull(intent) || intent.getBooleanExtra(IntentExtra.KEY_IS_REGULAR_START, true);
    }
    
    /**
     * 发送用户设备信息。
     */
    protected void sendUserDeviceInfo() {
        final SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);        
        // The flag lives in a private preferences file named after the package and is set only
        // when the post succeeds, so a failed or unanswered send is tried again on the next
        // onCreate.
        boolean hasSendedDeviceInfo = sharedPreferences.getBoolean(Preferences.SENDED_DEVICE_INFO, false);
        
        if(!hasSendedDeviceInfo) {
            String userDeviceInfo = ParamsHelper.createUserDeviceInfo();
            if(Helper.isNotEmpty(userDeviceInfo)) {
                
                String base64Str = Helper.encodeByBase64(userDeviceInfo.getBytes());
                // The payload is the device info bytes in the platform default charset,
                // Base64-encoded, with a leading "0".
                String p = "0".concat(base64Str);
                
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                params.add(new BasicNameValuePair("gact", "120"));
                params.add(new BasicNameValuePair("p", p));
                
                AsyncDataCommand.postForResult(0, "http://as.stats.example/gact.aspx", ParamsHelper.getUserAgent1(),
                    params, new AbstractDataCommand.CommandCallback<Object>() {
                        @Override
                        public boolean onCommandCallback(int what, Object result, Object... args) {
                            HttpResponse response = (HttpResponse)result;                            
                            if(NetworkHelper.isHttpResponseSuccess(response)) {
                                sharedPreferences.edit().putBoolean(Preferences.SENDED_DEVICE_INFO, true).commit();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
            } else {
                Log.d(TAG, "无可发送的设备信息");
            }
        }
    }
    
    /**
     * PageChange Listener
     */
    private class StarOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            
            // 友盟统计
            invokeUmengEvent(position);
            
            // 设置ActionBar样式
            BaseFragment currentFragment = getCurrentFragment();
            if(Helper.isNull(currentFragment)) {
                Log.e(TAG, "onPageSelected currentFragment is NULL");
                getSupportActionBar().setTitle(R.string.title_star);
                return;
            }
            
            boolean canGoBack = false;
            WebView currentWebView = currentFragment.getWebView();
            // Title and Up follow the visible fragment. Settings with an enabled WebView shows the
            // fragment name with Up. A WebView with history then replaces the title with the page
            // title. With neither, the fragment name shows and Up is hidden. For example, the news
            // tab after following a link shows that page's title and Up.
            if(currentFragment instanceof SettingFragment && Helper.isNotNull(currentWebView) && currentWebView.isEnabled()) {
                getSupportActionBar().setTitle(currentFragment.getFragmentName());
                canGoBack = true;
            }
            
            if(Helper.isNotNull(currentWebView) && currentWebView.canGoBack()) {
                getSupportActionBar().setTitle(currentWebView.getTitle());
                canGoBack = true;
            }

            if(canGoBack) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setTitle(currentFragment.getFragmentName());
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
        
        /**
         * 调用友盟统计
         */
        private void invokeUmengEvent(int position) {
            // Positions match the adapter's fixed order of star, news and settings pages; any
            // other position sends no event.
            switch(position) {
                case 0:
                    ProjectHelper.umengEvent(UmengEvent.RANKING_CLICK);
                    break;
                case 1:
                    ProjectHelper.umengEvent(UmengEvent.NEWS_CLICK);
                    break;
                case 2:
                    ProjectHelper.umengEvent(UmengEvent.SETTING_CLICK);
                    break;
            }
        }
    }

}
