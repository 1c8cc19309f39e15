/*
 * Binds Service items into cards that show a cover, a title, a distance, a price, an optional
 * struck-through original price and a logo for advertised items. Distance is shown in metres up to
 * 1000 and in kilometres above that. Tapping the card view inside each item posts the Service bean
 * on the event bus.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.server.bean.Service;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.CommonHolder;

import java.text.DecimalFormat;

/**
 * 服务适配器
 */

public class ServerCardAdapter extends CommonRecyclerAdapter<Service> {
    @Override
    public CommonHolder<Service> setViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates server_item_detail, the same layout that ServerListAdapter uses.
        return new ServerCardHolder(parent.getContext(), parent);
    }

    private class ServerCardHolder extends CommonHolder<Service> {
        private TextView content;
        private ImageView coverView;
        private TextView distanceView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView adLogoView;
        private ImageView hotLogoView;


        public ServerCardHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.server_item_detail);
        }

        @Override
        public void bindView() {
            content = (TextView) itemView.findViewById(R.id.tv_content);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
            // setFlags replaces the paint's whole flag set with the strike-through flag. It is
            // done once when the views are looked up, so every bind draws the original price
            // struck through.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            adLogoView = (TextView) itemView.findViewById(R.id.tv_ad_logo);
            hotLogoView = (ImageView) itemView.findViewById(R.id.iv_hot_logo);

        }

        @Override
        public void bindData(Service data) {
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
            // Distances above 1000 are divided by 1000 and formatted with at most two decimals and
            // no trailing zeros. For example, 1500 shows "1.5km", 2000 shows "2km" and 1234 shows
            // "1.23km". Exactly 1000 is not above the limit, so it shows "1000m".
            int distance = service.getDistance();
            if (distance > 1000){
                DecimalFormat df = new DecimalFormat("#.##");
                String distanceStr = df.format(distance / 1000.0);
                distanceView.setText(distanceStr + "km");
            } else {
                distanceView.setText(distance + "m");
            }
            // The price value is joined to the currency sign by string conversion, with no extra
            // formatting.
            priceView.setText("¥" + service.getPrice());
            // The original price is shown only when it is positive. Otherwise the text is cleared
            // so a recycled card does not keep the previous service's old price.
            if (service.getOldPrice() > 0.0){
                originalPriceView.setText("¥" + service.getOldPrice());
            } else {
                originalPriceView.setText("");
            }
            // The literal comes first so a null advert flag simply hides the logo; only the exact
            // string "1" shows it.
            if ("1".equals(service.getIsAdvert())){
                hotLogoView.setVisibility(View.VISIBLE);
            } else {
                hotLogoView.setVisibility(View.GONE);
            }

            // The listener is set on the server_card_view child rather than on itemView, so taps
            // count only inside that view.
            itemView.findViewById(R.id.server_card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(service);
                }
            });
        }
    }
}
