/*
 * Draws a thin grey line under every visible RecyclerView row and reserves the same space below
 * each row, so the line sits in its own gap and never overlaps content. The constructors convert
 * sizes from dp to pixels once. getItemOffsets then opens the gap, and onDraw paints into it. Each
 * line is inset from both ends by the optional margin plus the list's padding.
 */
package com.fenvolix.dyl.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.dream.base.common.ScreenUtils;

//列表分隔线

public class DividerItemDecoration
        extends RecyclerView.ItemDecoration {

    /**
     * 分隔线宽度
     */
    private int dividerHeight;

    private Paint dividerPaint;

    /**
     * Horizontal inset in pixels, applied to both ends of each line; it stays 0 when the
     * one-argument constructor is used.
     */
    private int dividerMargin = 0;

    public DividerItemDecoration(Context context, int margin) {
        // Half a dp converted to pixels; this single value sizes both the reserved gap and the
        // drawn line.
        dividerHeight = ScreenUtils.dip2px(context, .5f);
        dividerPaint = new Paint();
        dividerPaint.setColor(
                ContextCompat.getColor(context, R.color.color_e0e0e0));
        dividerMargin = ScreenUtils.dip2px(context, margin);
    }

    public DividerItemDecoration(Context context) {
        dividerHeight = ScreenUtils.dip2px(context, .5f);
        dividerPaint = new Paint();
        dividerPaint.setColor(
                ContextCompat.getColor(context, R.color.color_e0e0e0));
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        /** 设置list之间的间隔高度 **/
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int left = dividerMargin;
        // Example: a width of 1080 px, a margin of 16 px and no padding give a line from x=16 to
        // x=1064.
        int right = parent.getWidth() - dividerMargin;
        left += parent.getPaddingLeft();
        right -= parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge, which is exactly where the gap from
            // getItemOffsets begins.
            c.drawRect(left, child.getBottom(), right,
                    child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
