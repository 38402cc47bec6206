/*
 * Checks WeChatKillerService, which the app starts and which runs a WeChatUIWatcherThread that
 * watches the running task list. Tests fake the top activity through the ActivityManager shadow
 * with top(), sleeping so the watcher can see each screen. They then look for a started
 * MainFragmentActivity or count live watcher threads. The watcher keeps running while tasks exist,
 * so @After empties the task list to end it.
 */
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WeChatKillerServiceTest {

    private Application app;

    /**
     * Runs once Robolectric has created the application; the first service it started must be this
     * one.
     */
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
        // A single task whose top activity is the given screen replaces any earlier list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Thread.sleep(waitMillis);
    }

    @After
    public void endTheWatcher() {
        // The tests destroy no service; an empty task list ends the watcher's thread.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    @Test
    public void weChatsMainTabAfterOurScreenAndItsContactInfoBringsTheMainScreenBack() throws Exception {
        // The path starts on our own main screen, before the service starts watching.
        top(app.getPackageName(), MainFragmentActivity.class.getName(), 0);
        Robolectric.buildService(WeChatKillerService.class).create().startCommand(0, 1);
        Thread.sleep(500);
        // ContactInfoUI stays on top for 3300 ms before the main tab replaces it.
        top("com.tencent.mm", "com.tencent.mm.ui.contact.ContactInfoUI", 3300);
        top("com.tencent.mm", "com.tencent.mm.ui.MainTabUI", 0);
        Intent intent = null;
        // Polls up to 40 times 50 ms, 2 s in all, for the activity the watcher starts.
        for (int i = 0; i < 40 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // An activity started from a service's context needs NEW_TASK; the extra marks the start
        // as not regular.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(intent.getBooleanExtra("KEY_IS_REGULAR_START", true));
    }

    private static List<Thread> watchers() {
        List<Thread> watchers = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by the nested class's name suffix; only live threads count.
            if (thread.getClass().getName().endsWith("$WeChatUIWatcherThread") && thread.isAlive()) {
                watchers.add(thread);
            }
        }
        return watchers;
    }

    @Test
    public void repeatedStartsRunOneWatcherThatEndsWithTheService() throws Exception {
        // A task must exist first, or the watcher would end at once on an empty list.
        top("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", 0);
        // Watchers still alive from earlier tests are taken out of the count.
        List<Thread> before = watchers();
        ServiceController<WeChatKillerService> service = Robolectric.buildService(WeChatKillerService.class).create();
        // Two start commands on one service must leave a single new watcher.
        service.startCommand(0, 1).startCommand(0, 2);
        List<Thread> started = watchers();
        started.removeAll(before);
        assertEquals(1, started.size());
        service.destroy();
        started.get(0).join(2000);
        assertFalse(started.get(0).isAlive());
    }

    @Test
    public void weChatsMainTabWithoutThatPathStartsNothing() throws Exception {
        // Here our screen was never on top and contact info shows for only 300 ms, so the main tab
        // starts nothing.
        top("com.tencent.mm", "com.tencent.mm.ui.contact.ContactInfoUI", 0);
        Robolectric.buildService(WeChatKillerService.class).create().startCommand(0, 1);
        Thread.sleep(300);
        top("com.tencent.mm", "com.tencent.mm.ui.MainTabUI", 300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
