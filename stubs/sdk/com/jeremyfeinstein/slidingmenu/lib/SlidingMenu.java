/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a FrameLayout that
 * attachToActivity lays over the activity's content. It holds the menu view on the mode's side
 * (left or right), leaving the behind offset of the content uncovered and dimmed by the fade
 * degree; showMenu() shows it, showContent() or a tap on the uncovered content hides it again.
 * There is no swipe and no shadow.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout menuFrame;
    private int mode = LEFT;
    private int behindOffset = 0;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        // The menu takes its own taps, so only taps on the uncovered content close it.
        menuFrame.setClickable(true);
        addView(menuFrame);
        layoutMenu();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        setVisibility(GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    /**
     * Without swipe gestures the touch mode has no effect.
     */
    public void setTouchModeAbove(int touchModeAbove) {
    }

    /**
     * No shadow is drawn, so its width and drawable have no effect.
     */
    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    /**
     * Width of the content left showing beside the open menu.
     */
    public void setBehindOffsetRes(int resId) {
        this.behindOffset = getResources().getDimensionPixelSize(resId);
        layoutMenu();
    }

    /**
     * How much the uncovered content is darkened while the menu shows, from 0 to 1.
     */
    public void setFadeDegree(float fadeDegree) {
        int alpha = Math.round(Math.max(0f, Math.min(1f, fadeDegree)) * 255);
        setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // slideStyle is ignored and the menu lies over the content; the library's SLIDING_CONTENT
        // wraps the content view and slides it aside.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        menuFrame.removeAllViews();
        if (menu.getParent() != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        menuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        setVisibility(VISIBLE);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    private void layoutMenu() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) {
            params.leftMargin = behindOffset;
        } else {
            params.rightMargin = behindOffset;
        }
        menuFrame.setLayoutParams(params);
    }
}
