/*
 * Lists collected articles in a RecyclerView. Each InfoHolder inflates the item layout and looks
 * up its views in bindView. bindData then fills cover, title, view and praise counts, and creation
 * date from a CollectionItem. A row click posts a CollectionClickEvent of type TYPE_ARTICLE on the
 * shared event bus, so whichever screen listens there handles the navigation.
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
import com.dream.base.common.DateUtil;

public class CollectionInfoAdapter extends CommonRecyclerAdapter {

    @Override
    public CommonHolder setViewHolder(ViewGroup parent, int viewType) {
        return new InfoHolder(parent.getContext(), parent);
    }

    private class InfoHolder extends CommonHolder{
        private TextView title, viewCountText,  praiseCountText, time;
        private ImageView coverImage;

        public InfoHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.mine_item_collection_info);
        }

        @Override
        public void bindView() {
            coverImage = itemView.findViewById(R.id.iv_info_image);
            title = itemView.findViewById(R.id.tv_info_title);
            viewCountText = itemView.findViewById(R.id.tv_info_views);
            praiseCountText = itemView.findViewById(R.id.tv_info_pro);
            time = itemView.findViewById(R.id.tv_info_time);
        }

        @Override
        public void bindData(Object data) {
            // Data that is not a CollectionItem is skipped, so a recycled holder keeps its
            // previous content and listener.
            if (data instanceof CollectionItem) {
                final CollectionItem item = (CollectionItem) data;
                Glide.with(getContext()).load(item.getCover()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(coverImage);
                // Prefixing "" turns each value into text, including null as "null". It also keeps
                // a number from reaching the setText overload that takes a resource id.
                title.setText(""+item.getTitle());
                viewCountText.setText(""+item.getViewCount());
                praiseCountText.setText(""+item.getPraiseCount());
                // The creation date is shown to the day in yyyy-MM-dd form.
                time.setText(""+ DateUtil.getDateByFormat(item.getCreateDate(), "yyyy-MM-dd"));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final local item is captured so the click posts the item this row
                        // was last bound to.
                        EventBusHolder.getInstance().post(new CollectionClickEvent(CollectionType.TYPE_ARTICLE, item));
                    }
                });
            }
        }
    }
}
