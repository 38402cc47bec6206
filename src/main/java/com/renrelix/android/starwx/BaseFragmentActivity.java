package com.renrelix.android.starwx;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * 项目FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends SherlockFragmentActivity {
}
