/*
 * Fragment that shows one album image loaded from a URL and reports taps through the shared event
 * bus. The URL is set from outside with setImageUrl, and it must be set before the fragment
 * resumes for the image to appear. onResume then loads the image with Glide, using cross-fade and
 * full disk caching, whenever the URL is non-empty. A tap posts an AlbumClickEvent with code 0 and
 * the URL, whatever the URL holds; a long press posts code 1 only when the URL is non-empty.
 */
package com.fenvolix.dyl.server.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.server.event.AlbumClickEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.BaseFragment;

public class AlbumItemFragment extends BaseFragment {
    private ImageView imageView;
    private String imageUrl;
    private boolean loaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.server_fragment_album_image;
    }

    @Override
    protected void findViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_album);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads imageUrl when the tap happens, so a later setImageUrl call
                // changes what is posted.
                EventBusHolder.getInstance().post(new AlbumClickEvent(0, imageUrl));
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageUrl != null && imageUrl.length()>0){
                    EventBusHolder.getInstance().post(new AlbumClickEvent(1, imageUrl));
                }else {
                    // Returning false leaves the long press unconsumed when there is no URL, and
                    // no event is posted.
                    return false;
                }

                return true;
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded){
            loaded=true;
        }

        // Runs on every resume, not only the first, so the image is requested again each time the
        // fragment comes back.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context)
                    .load(imageUrl)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }


    }

    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;

    }
}
