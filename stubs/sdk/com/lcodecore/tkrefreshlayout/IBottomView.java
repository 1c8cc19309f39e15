/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): the load-more footer that
 * TwinklingRefreshLayout shows below its content while loading more.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {

    View getView();

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onFinish();

    void reset();
}
