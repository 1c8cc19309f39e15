/*
 * Leaves a fixed gap below every RecyclerView item and paints that gap white. getItemOffsets
 * reserves the space and onDraw fills it, and both use the same dividerHeight, so the painted band
 * covers exactly the reserved gap.
 */
package com.fenvolix.dyl.card.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.R;
import com.dream.base.common.ScreenUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int dividerHeight = 0;
    private Context context;

    public DividerDecoration(Context context) {
        super();
        this.context = context;
        paint = new Paint();
        // Converted once from 15 dip to pixels, so the gap scales with screen density.
        dividerHeight = ScreenUtils.dip2px(context, 15);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // No position is checked, so the last item gets the gap as well.
        outRect.bottom = dividerHeight;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        // The band spans the list's width inside its left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        // Each attached child gets a band drawn below it; with no children nothing is drawn.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            float top =0 ;
            float bottom = 0 ;
            if (child != null) {
                top = child.getBottom();
                bottom = child.getBottom();
            }
            // top and bottom are equal, so the band runs from the child's bottom edge down by
            // dividerHeight; a null child would draw it from y 0.
            c.drawRect(left, top, right, bottom + dividerHeight, paint);
        }
        super.onDraw(c, parent, state);
    }

}
