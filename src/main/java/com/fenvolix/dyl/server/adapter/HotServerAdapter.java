/*
 * Lists Service items as rows showing a cover picture, a title and detail text. The cover is
 * loaded with Glide, and a fallback picture is shown if loading fails. Tapping a row posts the
 * Service bean itself on the shared event bus.
 */
package com.fenvolix.dyl.server.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.server.bean.Service;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

/**
 * 热门服务适配器
 */

public class HotServerAdapter extends CommonRecyclerAdapter<Service> {

    @Override
    public CommonHolder<Service> setViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates shop_item_hot_server into the parent's context.
        return new HotServerHolder(parent);
    }

    private class HotServerHolder extends CommonHolder<Service> {
        private ImageView coverView;

        private TextView nameView;

        private TextView infoView;

        private View dividerView;

        public HotServerHolder(ViewGroup root) {
            super(root.getContext(), root, R.layout.shop_item_hot_server);
        }

        @Override
        public void bindView() {
            coverView = (ImageView) itemView.findViewById(R.id.hot_server_cover);
            nameView = (TextView) itemView.findViewById(R.id.hot_server_name);
            infoView = (TextView) itemView.findViewById(R.id.hot_server_info);
            dividerView = itemView.findViewById(R.id.hot_divider);
        }

        /**
         * The default picture given to error() shows when the cover cannot be loaded.
         */
        @Override
        public void bindData(final Service data) {
            Glide.with(getContext())
                    .load(data.getCover())
                    .crossFade()
                    .error(R.mipmap.ic_default_picture)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(coverView);
            // Title and detail text are set on every bind, so a recycled row never keeps the text
            // of a previous service.
            nameView.setText(data.getTitle());
            infoView.setText(data.getDetailInfo());
            // A new listener replaces the old one on each bind, and the final data captured here
            // is the service this row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean itself is posted rather than a wrapper event, so subscribers
                    // receive it by the Service type.
                    EventBusHolder.getInstance().post(data);
                }
            });
        }
    }

}
