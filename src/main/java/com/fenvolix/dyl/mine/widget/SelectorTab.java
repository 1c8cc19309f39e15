/*
 * Draws a tab label that switches between two text colours and, when selected, paints a bar along
 * its bottom edge. setTabSelect stores the flag, recolours the text and invalidates the view, and
 * onDraw reads the flag to decide whether to add the bar.
 */
package com.fenvolix.dyl.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvolix.dyl.R;

/**
 * 顶部切换标签：文字取自布局的 android:text，选中时文字变为选中色并在底部画一条指示线
 */
public class SelectorTab extends TextView {

    private boolean tabSelected;
    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float indicatorHeight;

    public SelectorTab(Context context) {
        this(context, null);
    }

    public SelectorTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the superclass has read the layout attributes, so it replaces any gravity
        // given in the layout.
        setGravity(Gravity.CENTER);
        // 2 dp converted to pixels for the screen's density; at density 3 the bar is 6 px tall.
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        // Same colour as the selected text, so the bar and the selected label match.
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.app_bottom_bar_selected_color));
        // Starts every tab in the unselected colour with no bar.
        setTabSelect(false);
    }

    public void setTabSelect(boolean select) {
        tabSelected = select;
        setTextColor(ContextCompat.getColor(getContext(), select
                ? R.color.app_bottom_bar_selected_color : R.color.color_333333));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabSelected) {
            // The indicator spans the middle half of the tab.
            float left = getWidth() / 4f;
            // For a 200 by 48 px tab at density 3 this fills x 50 to 150 and y 42 to 48, drawn
            // after the text so it lies on top.
            canvas.drawRect(left, getHeight() - indicatorHeight, getWidth() - left, getHeight(), indicatorPaint);
        }
    }
}
