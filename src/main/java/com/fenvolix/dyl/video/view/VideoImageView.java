/*
 * Wraps an inflated video_image layout holding a single ImageView and fills it through Glide, from
 * either a URL string or a resource id.
 */
package com.fenvolix.dyl.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvolix.dyl.R;
import com.bumptech.glide.Glide;

public class VideoImageView extends RelativeLayout{

    private ImageView imageView;

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true puts the layout inside this view, which is why the
        // findViewById below can find the image.
        LayoutInflater.from(context).inflate(R.layout.video_image,this,true);
        imageView = (ImageView) findViewById(R.id.video_image_iv);

    }

    public void setImage(Context context, String url){
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    public void setImage(Context context, int resId){
        Glide.with(context)
                .load(resId)
                .into(imageView);
    }
}
