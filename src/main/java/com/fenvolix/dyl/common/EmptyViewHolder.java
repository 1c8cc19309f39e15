/*
 * Placeholder row for a list with nothing to show. Binding replaces the row's layout params, and
 * when the view is a CommonEmptyView it also passes that view the empty type chosen at
 * construction.
 */
package com.fenvolix.dyl.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.dream.base.common.CommonHolder;

//Empty占位布局

public class EmptyViewHolder extends CommonHolder {

    /**
     * Fixed placeholder height in pixels; the constructor sets it to 0 and nothing here changes
     * it, so bindData takes the wrap-content branch.
     */
    private int emptyHeight;
    private CommonEmptyType emptyType;

    public EmptyViewHolder(View itemView, CommonEmptyType emptyType) {
        super(itemView);
        this.emptyType = emptyType;
        emptyHeight = 0;
    }

    @Override
    public void bindData(Object data) {
        RecyclerView.LayoutParams layoutParams;
        // Zero means no fixed height, so the row sizes itself to its content.
        if (emptyHeight != 0) {
            layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, emptyHeight);
        } else {
            layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        itemView.setLayoutParams(layoutParams);
        // Other view classes only receive the layout params, and the empty type is not applied to
        // them.
        if (itemView instanceof CommonEmptyView) {
            ((CommonEmptyView) itemView).setType(emptyType);
        }
    }

}
