package com.renrelix.android.starwx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.fragment.NewsFragment;
import com.renrelix.android.starwx.fragment.SettingFragment;
import com.renrelix.android.starwx.fragment.StarFragment;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * 自定义fragment pager adapter
 */
public class StarFragmentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * Three pages are created once with the adapter. Their order fixes tab positions 0–2, which
     * the stats and title handling in MainFragmentActivity rely on. After a restore the pager
     * shows the fragments that the manager kept, and instantiateItem puts those in their place.
     */
    private BaseFragment[] mFragments = new BaseFragment[3];

    public StarFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments[0] = new StarFragment();
        mFragments[1] = new NewsFragment();
        mFragments[2] = new SettingFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // Always returns the stored instance rather than a new one. Positions outside 0–2 throw
        // ArrayIndexOutOfBoundsException.
        return mFragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mFragments[position] = (BaseFragment) super.instantiateItem(container, position);
        return mFragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments[position].getFragmentName();
    }

    @Override
    public int getIconResId(int index) {
        return mFragments[index].getFragmentIconResId();
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

}
