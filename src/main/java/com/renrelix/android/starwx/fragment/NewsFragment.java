/*
 * Fragment for the news tab: after its activity is created it loads the fixed Url.NEWS address
 * into the base fragment's WebView, and it supplies its tab title from string resources and its
 * icon from R.drawable.tab_news.
 */
package com.renrelix.android.starwx.fragment;

import android.os.Bundle;

import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.app.MainApplication;
import com.renrelix.android.starwx.constant.StarConstant.Url;

/**
 * 新闻资讯Fragment
 */
public class NewsFragment extends BaseFragment {

    /*
     * (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called on each onActivityCreated, so every time the fragment's activity is created the
        // list is requested again from the fixed address.
        getWebView().loadUrl(Url.NEWS);
    }

    /*
     * (non-Javadoc)
     * @see com.renrelix.android.starwx.BaseFragment#getFragmentName()
     */
    @Override
    public String getFragmentName() {
        return MainApplication.getInstance().getString(R.string.title_news);
    }

    /*
     * (non-Javadoc)
     * @see com.renrelix.android.starwx.BaseFragment#getFragmentIconResId()
     */
    @Override
    public int getFragmentIconResId() {
        return R.drawable.tab_news;
    }
}
