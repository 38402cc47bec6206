package com.renrelix.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.TabPageIndicator;

/**
 * 带图标与标题的Tab指示器
 */
public class IconTabPageIndicator extends TabPageIndicator {

    public IconTabPageIndicator(Context context) {
        super(context);
    }

    public IconTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
