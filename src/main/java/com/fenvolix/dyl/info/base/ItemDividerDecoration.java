/*
 * Draws a thin horizontal divider under list rows. getItemOffsets reserves the divider's height,
 * and onDraw paints into that reserved gap. The colour and the half-dp height are fixed at
 * construction.
 */
package com.fenvolix.dyl.info.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.dream.base.common.ScreenUtils;

public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerHeight;
    /**
     * When true, the first visible row's divider runs full width and later ones are inset by the
     * margin; when false, every divider is full width.
     */
    private boolean showFirstDivider = true;

    public ItemDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.app_color_divider));
        dividerHeight = ScreenUtils.dip2px(context, 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every row, the last included, gets dividerHeight of extra space below it, even though
        // onDraw never paints under the last visible child.
        outRect.bottom = dividerHeight;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // If the 20dp margin converts to 60px in a 1080px-wide list without padding, inset
        // dividers run from x=60 to x=1020.
        int margin = ScreenUtils.dip2px(parent.getContext(), 20);

        //绘制分割线
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            float top = view.getBottom();
            float bottom = view.getBottom() + dividerHeight;

            if (showFirstDivider) {
                // i counts the children currently laid out, so after scrolling the full-width
                // divider belongs to whichever row is on top, not to adapter item 0.
                if(i == 0){
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }else {
                    c.drawRect(left + margin, top, right - margin, bottom, dividerPaint);
                }
            } else {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

        }
    }
}
