/*
 * Binds Service items into rows of the server_item_detail layout, showing a cover, a title, a
 * price, a distance and a logo for advertised items. Distance uses metres up to 1000 and
 * kilometres above that. Tapping anywhere on a row posts the Service bean on the event bus.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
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

import java.text.DecimalFormat;

/**
 * 服务详情适配器
 */

public class ServerListAdapter extends CommonRecyclerAdapter<Service> {
    @Override
    public CommonHolder<Service> setViewHolder(ViewGroup parent, int viewType) {
        return new ServerListHolder(parent.getContext(), parent);
    }

    private class ServerListHolder extends CommonHolder<Service> {
        private TextView content;
        private ImageView coverView;
        private TextView distanceView;
        private TextView priceView;
        private ImageView hotLogoView;


        public ServerListHolder(Context context, ViewGroup root) {
            // This shares its layout with ServerCardAdapter but looks up fewer views, so the
            // original price and ad text views in that layout are left as inflated.
            super(context, root, R.layout.server_item_detail);
        }

        @Override
        public void bindView() {
            content = (TextView) itemView.findViewById(R.id.tv_content);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            hotLogoView = (ImageView) itemView.findViewById(R.id.iv_hot_logo);

        }

        @Override
        public void bindData(final Service data) {
            bindService(data);
        }

        public void bindService(final Service service){
            /**
             * 加载图片
             */
            Glide.with(getContext())
                    .load(service.getCover())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(coverView);
            content.setText(service.getTitle());
            // The price text here puts a space after the currency sign, unlike the card adapter.
            priceView.setText("¥ " + service.getPrice());
            int distance = service.getDistance();
            // Values above 1000 become kilometres with up to two decimals, for example 2500 shows
            // "2.5km" and 999 shows "999m". Exactly 1000 stays as "1000m".
            if (distance > 1000){
                DecimalFormat df = new DecimalFormat("#.##");
                String distanceStr = df.format(distance / 1000.0);
                distanceView.setText(distanceStr + "km");
            } else {
                distanceView.setText(distance + "m");
            }
            // Only the string "1" shows the hot logo. Any other value, including null, hides it
            // with GONE, so the logo takes no space.
            if ("1".equals(service.getIsAdvert())){
                hotLogoView.setVisibility(View.VISIBLE);
            } else {
                hotLogoView.setVisibility(View.GONE);
            }

            // The whole row is clickable, and the service captured here is the one bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(service);
                }
            });
        }
    }

}
