package com.renrelix.android.starwx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.adapter.StarFragmentPagerAdapter;
import com.renrelix.android.starwx.callback.FollowEventCallback;
import com.renrelix.android.starwx.constant.StarConstant.Url;
import com.renrelix.android.starwx.constant.StarConstant.WeiXin;
import com.renrelix.android.starwx.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    private MainFragmentActivity main;
    private ViewPager pager;

    @Before
    public void startMainScreen() {
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        pager = (ViewPager) main.findViewById(R.id.vip_main);
    }

    private BaseFragment page(int position) {
        return (BaseFragment) ((StarFragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private boolean upShown() {
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private boolean eventSent(String id) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith("onEvent " + id + " ") && item.msg.contains("sid=")
                    && item.msg.contains("mac=") && item.msg.contains("time=")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachTabShowsItsIconAndSetsTitleAndSendsItsEvent() {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tpi_main)).getChildAt(0);
        int[] titles = { R.string.title_star, R.string.title_news, R.string.title_setting };
        int[] icons = { R.drawable.tab_star, R.drawable.tab_news, R.drawable.tab_setting };
        String[] events = { "RankingClick", "NewsClick", "SettingClick" };
        assertTrue(eventSent("RankingClick"));
        for (int i : new int[] { 1, 2, 0 }) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(main.getString(titles[i]), tab.getText().toString());
            assertEquals(icons[i], shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId());
            ShadowLog.clear();
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(main.getString(titles[i]), main.getSupportActionBar().getTitle());
            assertTrue(eventSent(events[i]));
        }
    }

    @Test
    public void starPageShowsLoadingThenPageAndReloadsFromItsErrorView() {
        WebView web = page(0).getWebView();
        assertEquals(Url.STAR, shadowOf(web).getLastLoadedUrl());
        View loading = page(0).getView().findViewById(R.id.inc_common_layout);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageStarted(web, Url.STAR, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        client.onPageFinished(web, Url.STAR);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        client.onReceivedError(web, -2, "offline", Url.STAR);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TextView error = (TextView) loading.findViewById(R.id.txv_empty_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.label_received_error), error.getText().toString());
        assertEquals(View.INVISIBLE, web.getVisibility());
        loading.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aPageTitledNotFoundShowsTheErrorText() {
        WebView web = page(0).getWebView();
        View loading = page(0).getView().findViewById(R.id.inc_common_layout);
        // Robolectric's WebView takes its title from the address it last loaded.
        web.loadUrl(main.getString(R.string.error_page_not_found));
        shadowOf(web).getWebViewClient().onPageFinished(web, Url.STAR);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.txv_empty_view).getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
    }

    @Test
    public void aPullDownReloadsThePage() {
        WebView web = page(0).getWebView();
        PullToRefreshWebView pull = (PullToRefreshWebView) web.getParent().getParent();
        // A phone's WebView takes the touch, so the pull view intercepts the moves; Robolectric's
        // takes none, so the touches go to the pull view's handlers as that dispatch would.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 450; y += 30) {
            MotionEvent move = MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0);
            pull.onInterceptTouchEvent(move);
            pull.onTouchEvent(move);
        }
        pull.onTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 450, 0));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void pageHistoryShowsThePageTitleWithUpAndUpGoesBack() {
        WebView web = page(0).getWebView();
        shadowOf(web).pushEntryToHistory(Url.STAR);
        web.loadUrl(Url.STAR_HOME);
        shadowOf(web).pushEntryToHistory(Url.STAR_HOME);
        shadowOf(web).getWebViewClient().onPageFinished(web, Url.STAR_HOME);
        assertEquals(Url.STAR_HOME, main.getSupportActionBar().getTitle());
        assertTrue(upShown());

        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(main.getString(R.string.title_star), main.getSupportActionBar().getTitle());
        assertFalse(upShown());
    }

    @Test
    public void newsTabLoadsTheNewsPageWithTheSameHandling() {
        pager.setCurrentItem(1);
        WebView web = page(1).getWebView();
        assertEquals(Url.NEWS, shadowOf(web).getLastLoadedUrl());
        View loading = page(1).getView().findViewById(R.id.inc_common_layout);
        shadowOf(web).getWebViewClient().onPageFinished(web, Url.NEWS);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void searchItemSendsItsEventAndOpensTheSearchScreen() {
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(eventSent("SearchClick"));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonSingleFragmentActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchFragment.class.getName(), search.getStringExtra("KEY_FRAGMENT_NAME"));
    }

    @Test
    public void followOpensWeChatsQrScreenWhenWeChatIsInstalled() {
        installWeChat();
        for (String name : new String[] { "RankList", "Detail", "StarIndex" }) {
            assertTrue(shadowOf(page(1).getWebView()).getJavascriptInterface(name) instanceof FollowEventCallback);
        }
        follow("http://weixin.qq.com/r/star");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://weixin.qq.com/r/star"), intent.getData());
        assertEquals(WeiXin.INTENT_QR_CODE_INFO, intent.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A page of another site gets no answer from the bridge.
        WebView web = page(0).getWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);
        ((FollowEventCallback) shadowOf(web).getJavascriptInterface("RankList")).start("http://weixin.qq.com/r/star");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void followAsksToUpdateWeChatWhenItsQrScreenCannotStart() {
        installWeChat();
        shadowOf(main.getApplication()).checkActivities(true);
        follow("http://weixin.qq.com/r/star");
        assertEquals(main.getString(R.string.label_update_weixin_title), dialogTitle());
    }

    @Test
    public void followWithoutWeChatAsksToInstallItAndOkOpensTheDownloadPage() {
        follow("http://weixin.qq.com/r/star");
        assertEquals(main.getString(R.string.label_install_weixin_title), dialogTitle());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        follow("http://weixin.qq.com/r/star");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://weixin.qq.com/d"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backWalksPageHistoryAndRestoresTheTabName() {
        WebView web = page(0).getWebView();
        shadowOf(web).setCanGoBack(true);
        main.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(main.getString(R.string.title_star), main.getSupportActionBar().getTitle());
        assertFalse(upShown());
    }

    @Test
    public void afterARestoreBackAndTabsWorkOnTheFragmentsShown() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        controller.recreate();
        main = controller.get();
        pager = (ViewPager) main.findViewById(R.id.vip_main);
        WebView web = page(0).getWebView();
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        pager.setCurrentItem(2);
        assertEquals(main.getString(R.string.title_setting), main.getSupportActionBar().getTitle());
    }

    @Test
    public void backWithoutHistoryExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        int pid = android.os.Process.myPid();
        ShadowProcess.clearKilledProcesses();
        main.onBackPressed();
        assertEquals(main.getString(R.string.hint_double_click_to_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(pid));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WeiXin.PACKAGE_NAME;
        shadowOf(main.getPackageManager()).installPackage(weChat);
    }

    private void follow(String uri) {
        WebView web = page(0).getWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, Url.STAR, null);
        ((FollowEventCallback) shadowOf(web).getJavascriptInterface("RankList")).start(uri);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }
}
