/*
 * Stand-in for Banner 1.4.x (com.youth.banner): the default page animation, which leaves each
 * page where the ViewPager lays it out (a plain slide).
 */
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setAlpha(1f);
    }
}
