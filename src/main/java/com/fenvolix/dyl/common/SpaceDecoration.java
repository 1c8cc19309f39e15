package com.fenvolix.dyl.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.common.ScreenUtils;

//列表项之间的空白间隔，不画线

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * 间隔高度，10dip 换算成像素
     */
    private int space;

    /**
     * Converted once, at construction, for this context's screen density; at density 3, 10dip
     * becomes 30px.
     */
    public SpaceDecoration(Context context) {
        space = ScreenUtils.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item but the first gets the space above it, so the list starts flush with the top.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.set(0, space, 0, 0);
        } else {
            // Also reached when the view reports NO_POSITION (-1), such as a view being removed.
            outRect.set(0, 0, 0, 0);
        }
    }
}
