/*
 * Drives the settings tab of MainFragmentActivity under Robolectric, where the JPush and Umeng
 * SDKs are stubs that log each call. Each test opens the tab through openSettings() and acts
 * through click(), which clears the log and idles the main looper. It then counts matching log
 * lines with logged(), or inspects toasts, dialogs, started intents and the action bar. The
 * UmengUpdateAgent stub's static state is reset after every test, so one test's update status
 * can't leak into the next.
 */
package com.renrelix.android.starwx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.activity.MainFragmentActivity;
import com.renrelix.android.starwx.adapter.StarFragmentPagerAdapter;
import com.renrelix.android.starwx.constant.StarConstant.Url;
import com.renrelix.android.starwx.constant.StarConstant.WeiXin;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private MainFragmentActivity main;
    private SettingFragment settings;

    /** Starts the main screen and selects its settings tab. */
    private View openSettings() {
        // A new activity on each call, so reopening shows what the previous one saved.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vip_main);
        pager.setCurrentItem(2);
        // Position 2 is the settings tab; the test relies on getItem(2) returning the fragment the
        // pager shows.
        settings = (SettingFragment) ((StarFragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // Idling runs work posted during start, such as the update agent's answer.
        idle();
        return settings.getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts messages under the tag that start with msg. It matches a prefix because the stubs
     * append arguments, such as the event map after the event id.
     */
    private static int logged(String tag, String msg) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.startsWith(msg) ? 1 : 0;
        }
        return count;
    }

    private void click(int id) {
        // Clearing first makes logged() count only what this click caused.
        ShadowLog.clear();
        settings.getView().findViewById(id).performClick();
        idle();
    }

    private boolean upShown() {
        // True only while the action bar shows the Up arrow.
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * The stub keeps status, auto-popup and listener in static fields, which outlive a test.
     */
    @After
    public void resetUpdateAgent() {
        UmengUpdateAgent.setUpdateStatus(1);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(null);
    }

    @Test
    public void settingsShowVersionAndRecommendedAppsAndSavePushSwitch() {
        View view = openSettings();
        assertEquals(main.getString(R.string.label_current_version, "1.0.0"),
                ((TextView) view.findViewById(R.id.txv_current_version)).getText().toString());
        assertEquals(Url.RECOMMEND_APP, shadowOf((WebView) view.findViewById(R.id.web_recommend)).getLastLoadedUrl());
        ToggleButton push = (ToggleButton) view.findViewById(R.id.chb_setting_switch_push);
        // Push starts switched on.
        assertTrue(push.isChecked());

        ShadowLog.clear();
        // Switching off calls stopPush once; a fresh activity then shows it off, so the choice was
        // saved.
        push.performClick();
        assertEquals(1, logged("JPushInterface", "stopPush"));
        push = (ToggleButton) openSettings().findViewById(R.id.chb_setting_switch_push);
        assertFalse(push.isChecked());

        ShadowLog.clear();
        // Switching back on calls resumePush once, and that too survives a reopen.
        push.performClick();
        assertEquals(1, logged("JPushInterface", "resumePush"));
        assertTrue(((ToggleButton) openSettings().findViewById(R.id.chb_setting_switch_push)).isChecked());
    }

    @Test
    public void updateRowShowsTheAgentsAnswer() {
        openSettings();
        // Status 1 answers "none" with a toast. The trailing space in the event prefix keeps
        // "UpdateClick" from matching a longer event id.
        UmengUpdateAgent.setUpdateStatus(1);
        click(R.id.rel_update);
        assertEquals(1, logged("MobclickAgent", "onEvent UpdateClick "));
        assertEquals(main.getString(R.string.umeng_update_none), ShadowToast.getTextOfLatestToast());

        UmengUpdateAgent.setUpdateStatus(2);
        click(R.id.rel_update);
        assertEquals(main.getString(R.string.umeng_update_no_wifi), ShadowToast.getTextOfLatestToast());
        UmengUpdateAgent.setUpdateStatus(3);
        click(R.id.rel_update);
        assertEquals(main.getString(R.string.umeng_update_timeout), ShadowToast.getTextOfLatestToast());
        // Status 4 gives neither toast nor dialog. The count stays at the three toasts of statuses
        // 1 to 3, which also shows that the update run at start toasted nothing.
        UmengUpdateAgent.setUpdateStatus(4);
        click(R.id.rel_update);
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());

        // Status 0 shows the update dialog once and adds no toast.
        UmengUpdateAgent.setUpdateStatus(0);
        click(R.id.rel_update);
        assertEquals(1, logged("UmengUpdateAgent", "showUpdateDialog"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void feedbackRowOpensTheFeedbackDialog() {
        openSettings();
        // The dialog that shows here is the feedback stub's.
        click(R.id.rel_feed_back);
        assertEquals(1, logged("MobclickAgent", "onEvent FeedBackClick "));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpReplacesTheSameSettingsViewUntilUpOrBack() {
        View view = openSettings();
        ViewGroup container = (ViewGroup) view;
        View settingsView = container.getChildAt(0);
        WebView help = settings.getWebView();
        // Help starts disabled while the settings view shows.
        assertFalse(help.isEnabled());

        // Opening help enables the WebView, loads Url.HELP and shows Up.
        click(R.id.rel_explain);
        assertEquals(1, logged("MobclickAgent", "onEvent ExplainClick "));
        assertTrue(help.isEnabled());
        assertEquals(Url.HELP, shadowOf(help).getLastLoadedUrl());
        assertTrue(upShown());
        // Up brings back the very same settings view object, disables help and hides Up.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertSame(settingsView, container.getChildAt(0));
        assertFalse(help.isEnabled());
        assertFalse(upShown());

        // Help is set to about:blank, then reopened without click(). The URL stays about:blank, so
        // a second open doesn't reload Url.HELP.
        help.loadUrl("about:blank");
        settingsView.findViewById(R.id.rel_explain).performClick();
        assertEquals("about:blank", shadowOf(help).getLastLoadedUrl());
        // Back closes help as Up does, and shows no toast.
        main.onBackPressed();
        assertSame(settingsView, container.getChildAt(0));
        assertFalse(help.isEnabled());
        assertFalse(upShown());
        assertNull(ShadowToast.getLatestToast());

        // With help's own history, the settings tab shows Up again; Up keeps the settings view.
        shadowOf(help).setCanGoBack(true);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vip_main);
        // Leaving the tab and coming back makes the settings tab choose its Up state again.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        assertTrue(upShown());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertSame(settingsView, container.getChildAt(0));
        // Up then goes back once in help's own history.
        assertEquals(1, shadowOf(help).getGoBackInvocations());
    }

    @Test
    public void qrCodeImageOpensWeChatsQrScreenOrAsksToInstallOrUpdateIt() {
        openSettings();
        // WeChat isn't installed yet, so the tap offers an install dialog.
        click(R.id.imv_qrcode);
        assertEquals(1, logged("MobclickAgent", "onEvent QRCodeClick "));
        assertEquals(main.getString(R.string.label_install_weixin_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WeiXin.PACKAGE_NAME;
        // With WeChat installed, the tap starts its QR screen with Url.QR_CODE_WHZS as data.
        shadowOf(main.getPackageManager()).installPackage(weChat);
        click(R.id.imv_qrcode);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(Url.QR_CODE_WHZS), intent.getData());
        assertEquals(WeiXin.INTENT_QR_CODE_INFO, intent.getComponent().getClassName());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // WeChat is then present but lacks that screen, and the app asks to update it.
        shadowOf(main.getApplication()).checkActivities(true);
        click(R.id.imv_qrcode);
        assertEquals(main.getString(R.string.label_update_weixin_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void firstRunSwitchesPushOnOnceAndEveryStartInitsPushAndChecksForUpdate() {
        openSettings();
        // The first open sets KEY_IS_FIRST_RUN to false and calls init and update once each.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("KEY_IS_FIRST_RUN", true));
        assertEquals(1, logged("JPushInterface", "init"));
        assertEquals(1, logged("UmengUpdateAgent", "update"));
        ((ToggleButton) settings.getView().findViewById(R.id.chb_setting_switch_push)).performClick();

        // Push was switched off above. The second open must leave it off, since the first-run
        // switch-on happens once, while init and update still run again.
        ShadowLog.clear();
        View view = openSettings();
        assertFalse(((ToggleButton) view.findViewById(R.id.chb_setting_switch_push)).isChecked());
        assertEquals(1, logged("JPushInterface", "init"));
        assertEquals(1, logged("UmengUpdateAgent", "update"));
    }
}
