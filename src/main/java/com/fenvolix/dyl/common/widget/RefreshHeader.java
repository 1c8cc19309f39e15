/*
 * Supplies the pull-to-refresh header for the tkrefreshlayout library by inflating a fixed layout
 * and handing itself back as the header view. The pull, release, animation, finish and reset
 * callbacks do nothing, so the header looks the same at every pull distance and refresh stage.
 */
package com.fenvolix.dyl.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvolix.dyl.R;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class RefreshHeader extends FrameLayout implements IHeaderView {
    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_widget_refresh_header, this, true);
    }

    /**
     * Returning this lets the refresh layout add this FrameLayout, with its inflated children, as
     * the header.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float frac, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullReleasing(float frac, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onFinish(OnAnimEndListener status) {

    }

    @Override
    public void reset() {

    }

}
