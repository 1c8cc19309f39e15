/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): told by a header view when
 * its finishing animation is over.
 */
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {

    void onAnimEnd();
}
