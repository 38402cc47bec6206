/*
 * Shows one detail page in the base fragment's WebView. Once the activity exists it sets the
 * action bar title from getFragmentName and loads the address passed under KEY_LOAD_URL in the
 * fragment arguments. The home item closes the whole hosting activity instead of popping back to
 * another fragment.
 */
package com.renrelix.android.starwx.fragment;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.starwx.BaseFragment;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.app.MainApplication;
import com.renrelix.android.starwx.constant.StarConstant.BundleExtra;

/**
 * 明星详情Fragment
 */
public class DetailFragment extends BaseFragment {

    /*
     * (non-Javadoc)
     * @see
     * com.actionbarsherlock.app.SherlockFragment#onActivityCreated(android.os.
     * Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置标题
        getSherlockActivity().getSupportActionBar()
                .setTitle(getFragmentName());
        // 获取传递参数
        Bundle bundle = this.getArguments();
        // With no arguments at all nothing is loaded, so the WebView keeps whatever state the base
        // fragment gave it.
        if (Helper.isNotNull(bundle)) {
            String url = bundle.getString(BundleExtra.KEY_LOAD_URL);
            // A missing key yields null here, which is swapped for an empty string so loadUrl
            // always gets a non-null value.
            if (Helper.isNull(url)) {
                url = "";
            }
            // 打开指定详情页面
            getWebView().loadUrl(url);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.renrelix.android.starwx.BaseFragment#onOptionsItemSelected(com.
     * actionbarsherlock.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing the activity returns to whichever screen started it.
            case android.R.id.home:
                // 完成当前详情Activity
                getSherlockActivity().finish();
                break;
        }
        // The base class still sees every item, including home after finish has been requested.
        return super.onOptionsItemSelected(item);
    }

    /*
     * 切换手势检测
     */
    @Override
    protected boolean toggleDetectGesture() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.renrelix.android.starwx.BaseFragment#getFragmentName()
     */
    @Override
    public String getFragmentName() {
        return MainApplication.getInstance().getString(R.string.title_detail);
    }

    /*
     * (non-Javadoc)
     * @see com.renrelix.android.starwx.BaseFragment#getFragmentIconResId()
     */
    @Override
    public int getFragmentIconResId() {
        // Zero is never a valid resource ID, so this fragment supplies no icon.
        return 0;
    }
}
