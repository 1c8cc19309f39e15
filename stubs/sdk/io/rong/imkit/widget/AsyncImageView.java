// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): an ImageView that loads an avatar from its
// address (through Glide) and shows the given default picture until then, or when there is none.
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String imageUri, int defaultResId) {
        if (TextUtils.isEmpty(imageUri)) {
            Glide.clear(this);
            setImageResource(defaultResId);
        } else {
            Glide.with(getContext()).load(imageUri).placeholder(defaultResId).error(defaultResId).into(this);
        }
    }
}
