/*
 * Stand-in for the support library's CardView (android.support.v7.widget, cardview-v7): a plain
 * FrameLayout holding its children, because the real one needs its own compiled resources. No
 * rounded corners or elevation are drawn.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
