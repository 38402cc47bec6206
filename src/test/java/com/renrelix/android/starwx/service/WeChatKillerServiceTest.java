package com.renrelix.android.starwx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renrelix.android.starwx.activity.MainFragmentActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatKillerServiceTest {

    private Application app;

    @Before
    public void appStartsTheService() {
        app = RuntimeEnvironment.getApplication();
        assertEquals(WeChatKillerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Puts a screen on top, as the phone's task list would show it, and lets the watcher look. */
    private void top(String packageName, String className, long waitMillis) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Thread.sleep(waitMillis);
    }

    @After
    public void endTheWatcher() {
        // The watcher's loop has no exit; an empty task list ends its thread.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    @Test
    public void weChatsMainTabAfterOurScreenAndItsContactInfoBringsTheMainScreenBack() throws Exception {
        top(app.getPackageName(), MainFragmentActivity.class.getName(), 0);
        Robolectric.buildService(WeChatKillerService.class).create().startCommand(0, 1);
        Thread.sleep(500);
        top("com.tencent.mm", "com.tencent.mm.ui.contact.ContactInfoUI", 3300);
        top("com.tencent.mm", "com.tencent.mm.ui.MainTabUI", 0);
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(intent.getBooleanExtra("KEY_IS_REGULAR_START", true));
    }

    @Test
    public void weChatsMainTabWithoutThatPathStartsNothing() throws Exception {
        top("com.tencent.mm", "com.tencent.mm.ui.contact.ContactInfoUI", 0);
        Robolectric.buildService(WeChatKillerService.class).create().startCommand(0, 1);
        Thread.sleep(300);
        top("com.tencent.mm", "com.tencent.mm.ui.MainTabUI", 300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
