/*
 * One tab of the bottom bar, with an icon above a label, both set from XML attributes. The
 * constructor reads the normal icon, selected icon and label from the BottomBarItem styleable and
 * shows the normal icon. setNormal and setSelected then swap the icon and the label colour, and
 * the bar calls them as its selection changes.
 */
package com.fenvolix.dyl.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;

/**
 * 底部导航栏的标签项
 */
public class BottomBarItem extends LinearLayout {

    private int normalIcon, selectedIcon;

    private ImageView mIcon;
    private TextView mText;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_widget_bottom_bar_item, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = (ImageView) findViewById(R.id.iv_icon);
        mText = (TextView) findViewById(R.id.tv_name);

        // 属性顺序：普通图标、选中图标、名称
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        // Values are read by index 0, 1 and 2, so the styleable must keep the order normal icon,
        // selected icon, name; a missing attribute gives -1.
        normalIcon = typedArray.getResourceId(0, -1);
        selectedIcon = typedArray.getResourceId(1, -1);
        // The name attribute is needed here, since -1 would be looked up as a string resource id.
        mText.setText(typedArray.getResourceId(2, -1));
        // Recycled only after all three values have been read.
        typedArray.recycle();

        mIcon.setImageResource(normalIcon);

    }

    public void setNormal(){
        mText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_bottom_bar_normal_color));
        mIcon.setImageResource(normalIcon);
    }

    /**
     * Takes no argument, so it overloads View.setSelected(boolean) and leaves the view's own
     * selected state alone.
     */
    public void setSelected(){
        mText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_bottom_bar_selected_color));
        mIcon.setImageResource(selectedIcon);
    }

}
