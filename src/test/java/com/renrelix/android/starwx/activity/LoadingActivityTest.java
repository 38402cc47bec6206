package com.renrelix.android.starwx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.adapter.StarFragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void splashOpensTheMainScreenAfterItsDelay() throws Exception {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
        assertEquals(R.drawable.bg_loading,
                shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        assertNull(shadowOf(splash).getNextStartedActivity());

        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next)
                .setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vip_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.title_star), main.getSupportActionBar().getTitle());
    }
}
