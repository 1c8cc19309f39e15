/*
 * Lists collected services, each row showing a cropped cover, the title, a struck-through old
 * price and the current price. A row click posts a CollectionClickEvent of type TYPE_SERVER on the
 * shared event bus. Data that is not a CollectionItem is skipped, so a recycled holder keeps its
 * earlier content.
 */
package com.fenvolix.dyl.mine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.CollectionType;
import com.fenvolix.dyl.mine.collection.CollectionClickEvent;
import com.fenvolix.dyl.mine.request.CollectionItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.CommonHolder;

public class ServerDetailAdapter extends CommonRecyclerAdapter {
    @Override
    public CommonHolder setViewHolder(ViewGroup parent, int viewType) {
        return new DetailHolder(parent.getContext(), parent);
    }

    private class DetailHolder extends CommonHolder{
        private TextView content, distanceText, priceText;
        private ImageView cover;

        public DetailHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.server_item_detail);
        }

        @Override
        public void bindView() {
            content = itemView.findViewById(R.id.tv_content);
            cover = itemView.findViewById(R.id.iv_cover);
            distanceText = itemView.findViewById(R.id.tv_distance);
            priceText = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void bindData(Object data) {
            if (data instanceof CollectionItem) {
                final CollectionItem item = (CollectionItem) data;
                // centerCrop fills the cover view and trims whatever overflows it. The fade-in
                // applies once the image has loaded.
                Glide.with(getContext()).load(item.getCover()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(cover);
                content.setText(item.getTitle());
                // The view held in distanceText shows the old price here, prefixed with ¥.
                distanceText.setText("¥"+ item.getOldPrice());
                // The strike-through marks the old price. The flag stays on this view's paint for
                // every later bind of the holder.
                distanceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // A null price is shown as "¥null" because the value is concatenated as text.
                priceText.setText("¥"+ item.getPrice());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHolder.getInstance().post(new CollectionClickEvent(CollectionType.TYPE_SERVER, item));
                    }
                });
            }
        }
    }
}
