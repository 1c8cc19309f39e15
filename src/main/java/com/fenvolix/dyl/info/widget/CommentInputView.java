/*
 * A LinearLayout whose children come only from inflating the comment input layout during
 * construction; it adds no fields, listeners or methods of its own.
 */
package com.fenvolix.dyl.info.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenvolix.dyl.R;

public class CommentInputView extends LinearLayout {

    /**
     * The shorter constructors pass null attributes and a 0 style, so inflation runs once, in the
     * three-argument constructor.
     */
    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.info_widget_comment_input,this,true);
    }
}
