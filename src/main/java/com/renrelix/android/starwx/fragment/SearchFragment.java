package com.renrelix.android.starwx.fragment;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.app.MainApplication;
import com.renrelix.android.starwx.constant.StarConstant.Url;

/**
 * 明星搜索Fragment
 */
public class SearchFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSherlockActivity().getSupportActionBar().setTitle(getFragmentName());
        getWebView().loadUrl(Url.SEARCH);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the hosting activity, as on the detail screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                getSherlockActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getFragmentName() {
        return MainApplication.getInstance().getString(R.string.title_search);
    }

    @Override
    public int getFragmentIconResId() {
        // 0 means no icon resource.
        return 0;
    }
}
