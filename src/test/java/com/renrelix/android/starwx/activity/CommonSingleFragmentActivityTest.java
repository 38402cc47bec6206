package com.renrelix.android.starwx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.adapter.StarFragmentPagerAdapter;
import com.renrelix.android.starwx.constant.StarConstant.Url;
import com.renrelix.android.starwx.fragment.DetailFragment;
import com.renrelix.android.starwx.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonSingleFragmentActivityTest {

    private static final String DETAIL = "http://portal.example/StarDetail.aspx?id=7";

    private CommonSingleFragmentActivity open(Intent intent) {
        return Robolectric.buildActivity(CommonSingleFragmentActivity.class, intent).setup().get();
    }

    private BaseFragment hosted(CommonSingleFragmentActivity screen) {
        return (BaseFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frl_common);
    }

    /** Follows a Detail link from the star tab, as the main screen hands it on. */
    private CommonSingleFragmentActivity openDetail() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vip_main);
        WebView web = ((BaseFragment) ((StarFragmentPagerAdapter) pager.getAdapter()).getItem(0)).getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, Url.STAR_HOME));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, DETAIL));
        return open(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDetailLinkOpensTheDetailScreenAndUpClosesIt() {
        CommonSingleFragmentActivity detail = openDetail();
        BaseFragment fragment = hosted(detail);
        assertTrue(fragment instanceof DetailFragment);
        assertEquals(DETAIL, shadowOf(fragment.getWebView()).getLastLoadedUrl());
        assertEquals(detail.getString(R.string.title_detail), detail.getSupportActionBar().getTitle());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void onlyAFlingWiderThanHalfTheScreenClosesTheDetail() {
        CommonSingleFragmentActivity detail = openDetail();
        WebView web = hosted(detail).getWebView();
        int half = detail.getWindowManager().getDefaultDisplay().getWidth() / 2;
        fling(web, half - 20);
        assertFalse(detail.isFinishing());
        fling(web, half + 20);
        assertTrue(detail.isFinishing());
    }

    private void fling(WebView web, int distance) {
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 100, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5 + distance / 2, 100, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5 + distance, 100, 0));
    }

    @Test
    public void theSearchScreenLoadsTheSearchPage() {
        Intent intent = new Intent().putExtra("KEY_FRAGMENT_NAME", SearchFragment.class.getName());
        CommonSingleFragmentActivity search = open(intent);
        assertEquals(Url.SEARCH, shadowOf(hosted(search).getWebView()).getLastLoadedUrl());
        assertEquals(search.getString(R.string.title_search), search.getSupportActionBar().getTitle());
        assertFalse(search.isFinishing());
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }

    @Test
    public void aNameThatNamesNoFragmentLeavesTheScreenBlank() {
        CommonSingleFragmentActivity blank = open(new Intent().putExtra("KEY_FRAGMENT_NAME", "no.such.Fragment"));
        assertNull(hosted(blank));
        assertFalse(blank.isFinishing());
    }
}
