/*
 * Stand-in for TwinklingRefreshLayout's BezierLayout header
 * (com.lcodecore.tkrefreshlayout.header.bezierlayout): the same plain view as the ProgressLayout
 * stand-in, a progress circle in its middle while the refresh runs (the real one draws a wave).
 */
package com.lcodecore.tkrefreshlayout.header.bezierlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class BezierLayout extends ProgressLayout {

    public BezierLayout(Context context) {
        this(context, null);
    }

    public BezierLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
