/*
 * Hosts one fragment whose class name comes in the launching intent's extras, inside a FrameLayout
 * built in code, with the Up button shown. onCreate reads the extras through getBundleFromIntent,
 * which always returns a Bundle. It then passes the class name and its argument Bundle to
 * replaceFragmentTo, which reuses a fragment already held under that name as tag, or builds one
 * through instantiateFragment, and swaps it into the container.
 */
package com.renrelix.android.starwx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.starwx.BaseFragmentActivity;
import com.renrelix.android.starwx.R;
import com.renrelix.android.starwx.constant.StarConstant.IntentExtra;

public class CommonSingleFragmentActivity extends BaseFragmentActivity {

    private static final String TAG = CommonSingleFragmentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 构造FrameLayout用来替换Fragment
        FrameLayout frameLayout = new FrameLayout(this);
        // The transaction finds this container by id, since it is not inflated from a layout.
        frameLayout.setId(R.id.frl_common);
        setContentView(frameLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 处理intent
        Intent intent = getIntent();
        Bundle args = getBundleFromIntent(intent);

        // 获取BaseFragment args
        String fragmentName = args.getString(IntentExtra.KEY_FRAGMENT_NAME);
        Bundle fragmentArgs = args.getBundle(IntentExtra.KEY_FRAGMENT_ARGUMENTS);

        // An empty name skips the transaction and leaves the container blank.
        if (!"".equals(fragmentName)) {
            replaceFragmentTo(fragmentName, fragmentArgs);
        }
    }

    /**
     * 替换Fragment
     */
    private void replaceFragmentTo(String targetFragmentName, Bundle fragmentArgs) {
        // 检查Fragment是否已存在
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(targetFragmentName);
        // A fragment the manager already holds under this tag, such as one restored with the
        // activity, is reused instead of being created again.
        if (Helper.isNull(fragment)) {
            fragment = instantiateFragment(targetFragmentName, fragmentArgs);
        }

        if (Helper.isNotNull(fragment)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frl_common, fragment, targetFragmentName);
            // Allowing state loss lets the commit run even after state was saved, but then it may
            // not survive a restore.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 实例化Fragment
     */
    private Fragment instantiateFragment(String targetFragmentName, Bundle fragmentArgs) {
        Fragment fragment = null;
        try {
            // Fragment.instantiate loads the class by name and applies the arguments; any failure,
            // such as an unknown class, is printed, null is returned and no transaction follows.
            fragment = Fragment.instantiate(this, targetFragmentName, fragmentArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * 从intent中获取整理好的Bunble
     */
    private Bundle getBundleFromIntent(Intent intent) {
        Bundle bundle;
        // A null intent or null extras both fall back to an empty Bundle, so onCreate can read
        // from it without a null check.
        if (Helper.isNull(intent)) {
            bundle = new Bundle();
            Log.e(TAG, "跳转到CommonSingleFragmentActivity的Intent为null");
        } else {
            bundle = intent.getExtras();
            if (Helper.isNull(bundle)) {
                bundle = new Bundle();
                Log.e(TAG, "传递到CommonSingleFragmentActivity的Extras为null");
            }
        }
        return bundle;
    }
}
