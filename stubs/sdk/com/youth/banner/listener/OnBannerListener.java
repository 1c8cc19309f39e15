/*
 * Stand-in for Banner 1.4.x (com.youth.banner): told which image (0-based) of a Banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
