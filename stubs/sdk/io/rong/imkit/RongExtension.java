// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): the chat screen's input bar, a horizontal
// LinearLayout. With no IM server there is nothing to send, so it holds no input views.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    public RongExtension(Context context) {
        super(context);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
