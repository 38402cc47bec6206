/*
 * Settings tab whose root container switches between two children: the settings layout inflated in
 * onCreateView and a help layout, mHelpView, that holds the base fragment's pull-to-refresh web
 * view. switchToHelpView stores the current settings child in mSettingView and puts mHelpView in
 * its place. switchToSettingView, run from the action bar home item, puts the stored view back and
 * clears mSettingView, so a non-null mSettingView marks that help is showing. Clicks on the
 * settings rows start the update check, feedback, the help switch, or the WeiXin QR-code launch,
 * and the push toggle controls JPush and a stored preference.
 */
package com.renrelix.android.starwx.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.app.MainApplication;
import com.renrelix.android.starwx.constant.StarConstant.Preferences;
import com.renrelix.android.starwx.constant.StarConstant.UmengEvent;
import com.renrelix.android.starwx.constant.StarConstant.Url;
import com.renrelix.android.starwx.constant.StarConstant.WeiXin;
import com.renrelix.android.starwx.helper.AppHelper;
import com.renrelix.android.starwx.helper.ProjectHelper;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置Fragment
 */
public class SettingFragment extends BaseFragment {

    private static final String TAG = SettingFragment.class.getSimpleName();

    /**
     * Non-null only between switchToHelpView and the next switchToSettingView; it holds the
     * detached settings content so it can be put back without being inflated again.
     */
    private View mSettingView;

    /**
     * Set in buildPullToRefreshWebView and kept for the fragment's life; it is attached to the
     * container only while help is shown.
     */
    private View mHelpView;

    /**
     * This becomes true the first time help is shown. From then on, the help page is not reloaded.
     */
    private boolean mIsHelpViewLoaded;

    /*
     * (non-Javadoc)
     * @see
     * com.actionbarsherlock.app.SherlockFragment#onCreateView(android.view.
     * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载视图
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_setting, container,
                false);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.actionbarsherlock.app.SherlockFragment#onViewCreated(android.view
     * .View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 当前版本
        TextView versionInfo = (TextView) view
                .findViewById(R.id.txv_current_version);
        // getCurrentVersion gives an empty string when the package lookup throws, so the label is
        // still filled.
        versionInfo
                .setText(this.getString(R.string.label_current_version,
                        getCurrentVersion()));
        // isChecked表示推送是否开启
        boolean isEnablePush = PreferencesHelper.getInstance().getBoolean(
                Preferences.IS_ENABLED_PUSH);
        ToggleButton pushSwitcher = (ToggleButton) view
                .findViewById(R.id.chb_setting_switch_push);
        // Setting the state before attaching the listener keeps this restore from firing
        // PushSettingChangeListener, which would call JPush and rewrite the preference.
        pushSwitcher.setChecked(isEnablePush);
        pushSwitcher.setOnCheckedChangeListener(new PushSettingChangeListener());
        // 推荐应用
        WebView recommendAppWebview = (WebView) view
                .findViewById(R.id.web_recommend);
        recommendAppWebview.loadUrl(Url.RECOMMEND_APP);
        // The help web view stays disabled while the settings content is shown; switchToHelpView
        // enables it and switchToSettingView disables it again.
        getWebView().setEnabled(false);
        // 注册单击事件监听器
        setOnClickListener(new SettingClickListener(), view
                        .findViewById(R.id.rel_update),
                view.findViewById(R.id.rel_feed_back),
                view.findViewById(R.id.rel_explain),
                view.findViewById(R.id.imv_qrcode));
    }

    /*
     * (non-Javadoc)
     * @see
     * com.renrelix.android.starwx.BaseFragment#buildPullToRefreshWebView
     * (android.view.View)
     */
    @Override
    protected PullToRefreshWebView buildPullToRefreshWebView(View pFragmentView) {
        // Inflated with a null parent, so the help layout is not attached anywhere until
        // switchToHelpView adds it to the container.
        mHelpView = getSherlockActivity().getLayoutInflater().inflate(
                R.layout.common_layout_web, null);
        // The pull-to-refresh view handed to the base class comes from the help layout, not from
        // the settings layout passed in.
        return (PullToRefreshWebView) mHelpView
                .findViewById(R.id.prw_common_layout);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.renrelix.android.starwx.BaseFragment#buildLoadingView(android.
     * view.View)
     */
    @Override
    protected View buildLoadingView(View pFragmentView) {
        // Once buildPullToRefreshWebView has set mHelpView, the loading view is looked up in the
        // help layout; only before that is the given fragment view searched.
        return Helper.isNotNull(mHelpView) ? super.buildLoadingView(mHelpView)
                : super.buildLoadingView(pFragmentView);
    }

    /*
     * (non-Javadoc)
     * @see com.renrelix.android.starwx.BaseFragment#getFragmentName()
     */
    @Override
    public String getFragmentName() {
        return MainApplication.getInstance().getString(R.string.title_setting);
    }

    /*
     * (non-Javadoc)
     * @see com.renrelix.android.starwx.BaseFragment#getFragmentIconResId()
     */
    @Override
    public int getFragmentIconResId() {
        return R.drawable.tab_setting;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.renrelix.android.starwx.BaseFragment#onCreateOptionsMenu(com
     * .actionbarsherlock.view.Menu,
     * com.actionbarsherlock.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.renrelix.android.starwx.BaseFragment#onOptionsItemSelected(com
     * .actionbarsherlock.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button is enabled only while help is shown, so this returns to the
                // settings content.
                switchToSettingView();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 注册单击事件监听器
     *
     * @param listener
     * @param views
     */
    private void setOnClickListener(OnClickListener listener, View... views) {
        // A null listener is logged and no view gets a listener.
        if (!Helper.isNull(listener)) {
            for (View view : views) {
                if (!Helper.isNull(view)) {
                    view.setOnClickListener(listener);
                } else {
                    Log.e(TAG, "view in setOnClickListener is NULL");
                    // Stops at the first null view: views before it keep the listener, views after
                    // it get none, so a missing rel_feed_back leaves rel_explain and imv_qrcode
                    // without one.
                    return;
                }
            }
        } else {
            Log.e(TAG, "listener in setOnClickListener is NULL");
        }
    }

    /**
     * 获取当前应用版本
     *
     * @return
     */
    private String getCurrentVersion() {
        String versionName = "";
        try {
            // Flags of 0 are enough because only versionName is read from the result.
            PackageInfo packageInfo = getSherlockActivity().getPackageManager()
                    .getPackageInfo(getSherlockActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 切换至设置视图
     */
    public void switchToSettingView() {
        // Disabling happens even when no settings view is stored and nothing is switched.
        getWebView().setEnabled(false);
        // Only while help is shown is there a stored settings view to put back.
        if (Helper.isNotNull(getSettingView())) {
            // 切换至设置视图(不重新加载视图)
            FrameLayout viewContainer = (FrameLayout) getView();
            // Removing all children detaches mHelpView, so the next switchToHelpView can add it
            // again without an IllegalStateException for a view that already has a parent.
            viewContainer.removeAllViews();
            viewContainer.addView(getSettingView());
            // Clearing it makes later calls do nothing but disable the web view until help is
            // shown again.
            setSettingView(null);
            // With settings shown there is nowhere to go back to, so the home/up affordance is
            // hidden again.
            getSherlockActivity().getSupportActionBar()
                    .setHomeButtonEnabled(false);
            getSherlockActivity().getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * 切换至帮助视图
     */
    public void switchToHelpView() {
        // 切换至帮助视图
        FrameLayout viewContainer = (FrameLayout) getView();
        // Has to come before removeAllViews, which would otherwise leave no child 0 to keep.
        setSettingView(viewContainer.getChildAt(0));
        viewContainer.removeAllViews();
        viewContainer.addView(mHelpView);
        getWebView().setEnabled(true);
        // The help address is loaded only on the first switch; later switches show the page in
        // whatever state it was left.
        if (!mIsHelpViewLoaded) {
            getWebView().loadUrl(Url.HELP);
            mIsHelpViewLoaded = true;
        }
        // 显示后退按钮
        getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
        getSherlockActivity().getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
    }

    public View getSettingView() {
        return mSettingView;
    }

    public void setSettingView(View pSettingView) {
        mSettingView = pSettingView;
    }

    /**
     * 设置点击类
     *
     */
    private class SettingClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids of views without a case here do nothing.
            switch (v.getId()) {
                case R.id.rel_update:
                    ProjectHelper.umengEvent(UmengEvent.UPDATE_CLICK);
                    UmengUpdateAgent.update(getSherlockActivity());
                    // With the automatic popup off, StarUmengUpdateListener decides what to show
                    // for each result.
                    UmengUpdateAgent.setUpdateAutoPopup(false);
                    UmengUpdateAgent
                            .setUpdateListener(new StarUmengUpdateListener());
                    break;
                case R.id.rel_feed_back:
                    ProjectHelper.umengEvent(UmengEvent.FEED_BACK_CLICK);
                    UMFeedbackService.openUmengFeedbackSDK(getSherlockActivity());
                    break;
                case R.id.rel_explain:
                    ProjectHelper.umengEvent(UmengEvent.EXPLAIN_CLICK);
                    switchToHelpView();
                    break;
                case R.id.imv_qrcode:
                    ProjectHelper.umengEvent(UmengEvent.QR_CODE_CLICK);
                    // This does what FollowEventCallback.start does for the app's own pages, but
                    // with the fixed QR_CODE_WHZS address.
                    if (AppHelper.isPackageInstalled(WeiXin.PACKAGE_NAME)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(Url.QR_CODE_WHZS));
                            intent.setClassName(WeiXin.PACKAGE_NAME,
                                    WeiXin.INTENT_QR_CODE_INFO);
                            getSherlockActivity().startActivity(intent);
                        } catch (Exception e) {
                            // WeiXin is installed but the launch threw, so the user is asked to
                            // update it instead of installing it.
                            ProjectHelper
                                    .showUpdateWeixinDialog(getSherlockActivity());
                            e.printStackTrace();
                        }
                    } else {
                        ProjectHelper
                                .showInstallWeixinDialog(getSherlockActivity());
                    }
                    break;
            }
        }
    }

    private class PushSettingChangeListener implements
            OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // JPush is switched first and the preference is written after it, so onViewCreated
            // restores the last chosen state next time.
            if (isChecked) {
                JPushInterface.resumePush(getSherlockActivity());
            } else {
                JPushInterface.stopPush(getSherlockActivity());
            }
            PreferencesHelper.getInstance().putBoolean(
                    Preferences.IS_ENABLED_PUSH, isChecked);
        }
    }

    /**
     * 自定义友盟更新监听器类
     *
     */
    private class StarUmengUpdateListener implements UmengUpdateListener {

        /*
         * (non-Javadoc)
         * @see
         * com.umeng.update.UmengUpdateListener#onUpdateReturned(int,
         * com.umeng.update.UpdateResponse)
         */
        @Override
        public void onUpdateReturned(int updateStatus,
                                     UpdateResponse updateInfo) {
            // Only status codes 0 to 3 are handled; any other value shows nothing.
            switch (updateStatus) {
                case 0: // has update
                    // The dialog is shown here by hand because setUpdateAutoPopup(false) was set
                    // when the check was started.
                    UmengUpdateAgent.showUpdateDialog(getSherlockActivity(),
                            updateInfo);
                    break;
                case 1: // has no update
                    Toast.makeText(getSherlockActivity(),
                            R.string.umeng_update_none, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2: // none wifi
                    Toast.makeText(getSherlockActivity(),
                            R.string.umeng_update_no_wifi, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3: // time out
                    Toast.makeText(getSherlockActivity(),
                            R.string.umeng_update_timeout, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    }
}
