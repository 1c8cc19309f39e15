/*
 * Shows a list of image URL strings as album thumbnails in a RecyclerView. Each holder loads its
 * URL with Glide into the item view itself, cropped to fill. A tap posts a PositionHolder with the
 * tapped item's position on the shared event bus, so a subscriber elsewhere can tell which image
 * was chosen.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.server.event.PositionHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.CommonHolder;

/**
 * 相册Adapter
 */

public class AlbumImageAdapter extends CommonRecyclerAdapter<String> {

    @Override
    public CommonHolder<String> setViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates server_item_album_image, whose root must be an ImageView because
        // bindImage casts itemView to ImageView.
        return new AlbumImageHolder(parent.getContext(), parent);
    }

    private class AlbumImageHolder extends CommonHolder<String> {
        public AlbumImageHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.server_item_album_image);
        }

        @Override
        public void bindData(String data) {
            bindImage(data);
        }

        public void bindImage(String url) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so the posted
                    // index follows the item even if the list shifted after binding.
                    int position = getLayoutPosition();
                    EventBusHolder.getInstance().post(new PositionHolder(position));
                }
            });
            // DiskCacheStrategy.ALL keeps both the downloaded source and the cropped result on
            // disk, so rebinding while scrolling can reuse them instead of downloading again.
            Glide.with(getContext())
                    .load(url)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into((ImageView)itemView);
        }

    }
}
