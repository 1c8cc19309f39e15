/*
 * Binds ActivityCard rows into a RecyclerView, showing each card's name, rule and price on a fixed
 * background. The tapped card is posted on the event bus, where CardFragment's ActivityCard
 * handler receives it.
 */
package com.fenvolix.dyl.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.ScreenUtils;

public class ActivityCardAdapter extends CommonRecyclerAdapter<ActivityCard> {

    /**
     * 15dp converted to pixels once, in the constructor, for the side margins and the first row's
     * top margin.
     */
    private int margin = 0;

    public ActivityCardAdapter(Context context) {
        margin = ScreenUtils.dip2px(context, 15);
    }

    @Override
    public CommonHolder<ActivityCard> setViewHolder(ViewGroup viewGroup, int i) {
        // All rows share one holder type and one layout.
        return new ActivityCardItemHolder(viewGroup.getContext(), viewGroup);
    }

    private class ActivityCardItemHolder extends CommonHolder {

        private TextView name;
        private TextView content;
        private TextView valueText;

        @Override
        public void bindData(Object data) {
            bindCard((ActivityCard) data);
        }

        public ActivityCardItemHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.card_item_activity_card);
        }

        @Override
        public void bindView() {
            name = (TextView) itemView.findViewById(R.id.tv_activity_name);
            content = (TextView) itemView.findViewById(R.id.tv_activity_content);
            valueText = (TextView) itemView.findViewById(R.id.tv_activity_value);
        }

        public void bindCard(final ActivityCard card) {
            name.setText(card.getRateName());
            content.setText(card.getRule());
            valueText.setText("¥" + card.getPrice());

            int position = getLayoutPosition();

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            // Rows are recycled, so both branches set every margin; without the else branch, a
            // first row reused lower down would keep its top margin.
            if (position == 0) {
                params.setMargins(margin, margin, margin, 0);
                itemView.setLayoutParams(params);
            } else {
                params.setMargins(margin, 0, margin, 0);
            }

            itemView.setBackgroundResource(R.mipmap.ic_card_activity);
            // Stores the background on the card itself, so the object posted on tap carries it.
            card.setResId(R.mipmap.ic_card_activity);

            // Set on each bind so the listener captures the card now shown, not the one the
            // recycled row showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBusHolder.getInstance().post(card);
                }
            });
        }
    }
}
