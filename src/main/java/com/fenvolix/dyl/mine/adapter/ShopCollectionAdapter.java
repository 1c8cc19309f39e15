/*
 * Lists collected shops, each row showing a cropped image and the shop name. A row click posts a
 * CollectionClickEvent of type TYPE_SHOP on the shared event bus for the listening screen to
 * handle.
 */
package com.fenvolix.dyl.mine.adapter;

import android.content.Context;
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
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

public class ShopCollectionAdapter extends CommonRecyclerAdapter {

    @Override
    public CommonHolder setViewHolder(ViewGroup parent, int viewType) {
        return new ShopHolder(parent.getContext(), parent);
    }
    private class ShopHolder extends CommonHolder{
        private TextView title;
        private ImageView shopImage;

        public ShopHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.mine_item_collection_shop);
        }

        @Override
        public void bindView() {
            shopImage = itemView.findViewById(R.id.iv_shop_image);
            title = itemView.findViewById(R.id.tv_shop_title);
        }

        @Override
        public void bindData(Object data) {
            // Data that is not a CollectionItem is skipped, so a recycled row keeps its earlier
            // image, name and listener.
            if (data instanceof CollectionItem) {
                final CollectionItem item = (CollectionItem) data;
                Glide.with(getContext()).load(item.getCover()).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(shopImage);
                // Shop rows show getName, where the other collection adapters show getTitle.
                // Concatenating with "" shows a missing name as "null".
                title.setText(""+item.getName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item captured at bind time is sent with the event, so the click
                        // always refers to the row's current data.
                        EventBusHolder.getInstance().post(new CollectionClickEvent(CollectionType.TYPE_SHOP, item));
                    }
                });
            }
        }
    }
}
