package com.renrelix.android.starwx.webclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.activity.CommonSingleFragmentActivity;
import com.renrelix.android.starwx.app.MainApplication;
import com.renrelix.android.starwx.constant.StarConstant.BundleExtra;
import com.renrelix.android.starwx.constant.StarConstant.IntentExtra;
import com.renrelix.android.starwx.fragment.DetailFragment;

/**
 * 配置了加载状态自动显示隐藏的WebViewClient。
 * 需要传入的参照物有Activity、加载状态View和下拉刷新WebView。
 * <p>
 * 1、传入的Activity是用来getSupportActionBar的
 * 2、传入的PullToRefreshWebView用于结束下拉刷新状态
 */
public class StarWebViewClient extends WebViewClient {

    private static final String TAG = StarWebViewClient.class.getSimpleName();
    /** 页面调用出错 */
    public static final int ERROR_PAGE_NOT_FOUND = -10001;
    private SherlockFragmentActivity mActivity;
    /** 页面未找到错误时显示的文字 */
    private String mPageNotFoundMessage;
    private View mLoadingView;
    private ProgressBar mLoadingPb;
    private TextView mLoadingTxv;
    private PullToRefreshWebView mPullToRefreshView;
    /** 是否加载出现了错误 */
    private boolean mIsReceivedError;
    /** The address of the page now loading or shown, read by the page's JavaScript bridge. */
    private volatile String mPageUrl;

    /**
     * 配置了加载状态显示的WebViewClient。
     * 
     * @param activity
     *            加载网页Activity
     * @param viewForLoading
     *            加载网页时显示的View
     * @param viewToControlComplete
     *            需要结束加载的View
     */
    public StarWebViewClient(SherlockFragmentActivity activity, View viewForLoading,
            PullToRefreshWebView viewToControlComplete) {
        // viewForLoading must be non-null and contain pba_empty_view and txv_empty_view, since it
        // is used directly here.
        super();
        mActivity = activity;
        mLoadingView = viewForLoading;
        mLoadingView.setOnClickListener(mReLoadClickListener);
        mLoadingPb = (ProgressBar) viewForLoading.findViewById(R.id.pba_empty_view);
        mLoadingTxv = (TextView) viewForLoading.findViewById(R.id.txv_empty_view);
        mPullToRefreshView = viewToControlComplete;
        mPageNotFoundMessage = activity.getString(R.string.error_page_not_found);
        // Kept non-null so the title comparison in onPageFinished cannot throw.
        if (Helper.isNull(mPageNotFoundMessage)) {
            mPageNotFoundMessage = "";
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // Detail links open in a new CommonSingleFragmentActivity hosting DetailFragment.
        // Returning true keeps this WebView from loading them itself.
        if (isLoadingDetail(url)) {
            Bundle bundle = new Bundle();
            bundle.putString(BundleExtra.KEY_LOAD_URL, url);
            Intent intent = new Intent();
            // Required because the start goes through the application context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String nextFragmentClassName = DetailFragment.class.getName();
            intent.setClass(MainApplication.getInstance(), CommonSingleFragmentActivity.class);
            intent.putExtra(IntentExtra.KEY_FRAGMENT_NAME, nextFragmentClassName);
            intent.putExtra(IntentExtra.KEY_FRAGMENT_ARGUMENTS, bundle);
            MainApplication.getInstance().startActivity(intent);
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mPageUrl = url;
        // 如果传入的是null，说明我们不想要默认的loadingView被显示
        if (Helper.isNotNull(mLoadingView) && (mLoadingView.getVisibility() == View.VISIBLE)) {
            // The page is only hidden while the loading view is showing, so navigations after the
            // first finished load stay visible.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 这是一个比较好的时机去停止动画
        if (Helper.isNotNull(mPullToRefreshView)) {
            mPullToRefreshView.onRefreshComplete();
        }

        // 在这做额外的判断，加载的页面是否真的存在
        if (mPageNotFoundMessage.equals(view.getTitle())) {
            // 好像没有找到
            onReceivedError(view, ERROR_PAGE_NOT_FOUND, mPageNotFoundMessage, url);
        } else {
            // Once an error is recorded, finished pages stay hidden until the reload click clears
            // the flag.
            if (!mIsReceivedError) {
                if (Helper.isNotNull(mLoadingView)) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (view.canGoBack()) {
                    // 当本页面可以show-back的时候，则表明这是上一级页面延伸过来的页面。此页面就应确保ActionBar按钮可以返回。
                    mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // 显示网页标题
                    mActivity.getSupportActionBar().setTitle(view.getTitle());
                }
                // Also reveals the WebView that onPageStarted hid.
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 重新加载的点击监听 */
    private View.OnClickListener mReLoadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Helper.isNotNull(mPullToRefreshView)) {
                // PullToRefresh 2.1.1 has no invokePullEvent: setRefreshing() shows the pull-refresh,
                // and the reload that a pull hands to the refresh listener is made here.
                mPullToRefreshView.setRefreshing();
                mPullToRefreshView.getRefreshableView().reload();
                // The error flag is only cleared when a pull-to-refresh view exists to rerun the
                // load.
                mIsReceivedError = false;
            }

        }
    };

    /**
     * {@inheritDoc}
     * 
     * 隐藏WebView，并在加载状态View中显示出错提示。
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Also reached from onPageFinished with ERROR_PAGE_NOT_FOUND when the page title equals
        // the not-found text.
        mIsReceivedError = true;
        view.setVisibility(View.INVISIBLE);
        if (Helper.isNotNull(mLoadingView)) {
            // The loading view shows again, even after an earlier page hid it. The progress bar
            // gives way to the error text. The loading view stays clickable, and a click triggers
            // the reload.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingPb.setVisibility(View.GONE);
            mLoadingTxv.setVisibility(View.VISIBLE);
            mLoadingTxv.setText(R.string.label_received_error);
        }
        Log.e(TAG, description);
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    /**
     * 判断当前需要加载的链接是否是详情页
     * 
     * @param url
     * @return
     */
    private boolean isLoadingDetail(String url) {
        // Case-sensitive substring match anywhere in the URL, including its query part.
        String DETAIL_KEY_WORD = "Detail";
        return url.contains(DETAIL_KEY_WORD);
    }
}
