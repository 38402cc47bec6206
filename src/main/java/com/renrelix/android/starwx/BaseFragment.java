/*
 * Base fragment that inflates a common layout holding a pull-to-refresh WebView and sets up that
 * WebView and the options menu. onViewCreated calls the protected build hooks in a fixed order:
 * first the pull-to-refresh view, then the loading view, then the WebView built from both. It
 * stores the WebView for the menu's back handling. The WebView gets a cache mode chosen from
 * current connectivity, JavaScript, plugins, a custom client, JS bridges and analytics injection.
 * Subclasses supply a name and icon and may override toggleDetectGesture to turn on a horizontal
 * fling that finishes the activity; onCreate sets that fling's threshold to half the display
 * width.
 */
package com.renrelix.android.starwx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.renrelix.android.starwx.activity.CommonSingleFragmentActivity;
import com.renrelix.android.starwx.callback.FollowEventCallback;
import com.renrelix.android.starwx.constant.StarConstant.IntentExtra;
import com.renrelix.android.starwx.constant.StarConstant.JSInterfaceName;
import com.renrelix.android.starwx.constant.StarConstant.UmengEvent;
import com.renrelix.android.starwx.fragment.SearchFragment;
import com.renrelix.android.starwx.helper.ProjectHelper;
import com.renrelix.android.starwx.webclient.StarWebViewClient;
import com.umeng.analytics.MobclickAgentJSInterface;

public abstract class BaseFragment extends SherlockFragment {

	/**
	 * Set in onViewCreated and null before it, which is why the home-button branch checks it.
	 */
	private WebView mWebView;
	/**
	 * 手势探测器
	 */
	private GestureDetectorCompat mGestureDetector;
	/**
	 * 触发手势操作的最小距离
	 */
	private int mXGestureDistance = 100;

	// 用于支持全局使用的手势识别
	private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1,
				MotionEvent e2, float velocityX, float velocityY) {
			boolean consumed = false;
			// 关闭当前页面
			if (Math.abs(e1.getX() - e2.getX()) > mXGestureDistance) {
				getSherlockActivity().finish();
				consumed = true;
			} else {
				consumed = super.onFling(e1, e2, velocityX, velocityY);
			}
			return consumed;
		}

	};

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 确保识别器已经创建
			if (Helper.isNull(mGestureDetector)) {
				// The detector is created on the first touch even when gesture detection is off,
				// and then reused.
				mGestureDetector = new GestureDetectorCompat(
						getSherlockActivity(), mSimpleOnGestureListener);
			}
			// Short-circuiting means that with detection off, the detector is not fed and false is
			// returned, so the WebView still scrolls and handles taps itself.
			return toggleDetectGesture()
					&& mGestureDetector.onTouchEvent(event);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Display display = getSherlockActivity().getWindowManager()
				.getDefaultDisplay();
		// Integer division; this runs before any touch, so flings compare against the real width
		// rather than the default.
		mXGestureDistance = display.getWidth() / 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.common_layout_web,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The order matters: buildWebView needs both the loading view and the pull-to-refresh view
		// built here.
		PullToRefreshWebView pullToRefreshWebView = buildPullToRefreshWebView(view);

		View loadingView = buildLoadingView(view);

		WebView webView = buildWebView(loadingView, pullToRefreshWebView);

		setWebView(webView);
	}

	/**
	 * <p>
	 * 功能描述:是否启用触摸手势的识别
	 * </p>
	 */
	protected boolean toggleDetectGesture() {
		// Off by default; subclasses return true to let a wide horizontal fling close the
		// activity.
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected WebView buildWebView(View loadingView,
			PullToRefreshWebView pullToRefreshWebView) {
		WebView webView = pullToRefreshWebView.getRefreshableView();

		/* webview缓存设置 */
		if (NetworkHelper.isNetworkAvailable(getSherlockActivity())) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		/* 设置webview客户端 */
		StarWebViewClient starWebViewClient = new StarWebViewClient(
				getSherlockActivity(), loadingView, pullToRefreshWebView);
		webView.setWebViewClient(starWebViewClient);
		/* JS */
		FollowEventCallback starJsCallback = new FollowEventCallback(
				getSherlockActivity(), starWebViewClient);
		// The same callback object is exposed under three script names, so pages using any of them
		// reach one shared instance.
		webView.addJavascriptInterface(starJsCallback, JSInterfaceName.RANK_LIST);
		webView.addJavascriptInterface(starJsCallback, JSInterfaceName.DETAIL);
		webView.addJavascriptInterface(starJsCallback, JSInterfaceName.STAR_INDEX);
		// 注册手势识别
		webView.setOnTouchListener(mOnTouchListener);
		// 注入h5的js统计代码
		new MobclickAgentJSInterface(getSherlockActivity(), webView);

		return webView;
	}

	/**
	 * <p>
	 * 功效描述 : 页面加载视图
	 */
	protected View buildLoadingView(View pFragmentView) {
		// If the inflated layout lacks this id, the result is null and is passed on to the web
		// client as is.
		return pFragmentView
				.findViewById(R.id.inc_common_layout);
	}

	/**
	 * <p>
	 * 功效描述 : 下拉刷新
	 */
	protected PullToRefreshWebView buildPullToRefreshWebView(
			View pFragmentView) {
		PullToRefreshWebView pullToRefreshWebView = (PullToRefreshWebView) pFragmentView
				.findViewById(R.id.prw_common_layout);
		// A pull reloads whatever page the refreshable WebView currently shows.
		pullToRefreshWebView
				.setOnRefreshListener(new StarOnRefreshListener());
		return pullToRefreshWebView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home only steps back through web history. After one step back, the title is reset to
			// the fragment name and the up arrow is hidden, even if more history remains. With no
			// history, nothing happens.
			if (Helper.isNotNull(mWebView) && mWebView.canGoBack()) {
				mWebView.goBack();
				getSherlockActivity().getSupportActionBar().setTitle(
						getFragmentName());
				getSherlockActivity().getSupportActionBar()
						.setDisplayHomeAsUpEnabled(false);
			}
			break;
		// Search opens a generic host activity and names the fragment class it should show through
		// an intent extra.
		case R.id.action_search:
			ProjectHelper.umengEvent(UmengEvent.SEARCH_CLICK);
			Intent toSearchIntent = new Intent(getSherlockActivity(),
					CommonSingleFragmentActivity.class);
			toSearchIntent.putExtra(IntentExtra.KEY_FRAGMENT_NAME,
					SearchFragment.class.getName());
			getSherlockActivity().startActivity(toSearchIntent);
			break;
		}
		// Every item, handled or not, is also passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void setWebView(WebView pWebView) {
		this.mWebView = pWebView;
	}

	/**
	 * Used as the action bar title after a web back step.
	 */
	public abstract String getFragmentName();

	public abstract int getFragmentIconResId();

	/**
	 * <p>
	 * 功效描述 : 下拉刷新监控
	 */
	public class StarOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<WebView> {

		@Override
		public void onRefresh(PullToRefreshBase<WebView> refreshView) {
			// Called by the pull-to-refresh view; it reloads the page through the WebView and does
			// not end the refresh state itself.
			refreshView.getRefreshableView().reload();
		}
	}
}
