/*
 * Binds ActivityCardWrap rows into ActCardView items and sizes each row by what the wrap holds: a
 * tall empty placeholder, a 60dp show-more row, or a 140dp card with side margins. Tapping a card
 * posts its ActivityCard on the event bus. The RecyclerView passed in is kept only to read its
 * height for the placeholder.
 */
package com.fenvolix.dyl.card.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ActivityCardWrap;
import com.fenvolix.dyl.card.widget.ActCardView;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.ScreenUtils;

/**
 * 活动折扣卡的适配器
 */
public class ActivityCardWrapAdapter extends CommonRecyclerAdapter<ActivityCardWrap> {

    private int margin = 0;

    private RecyclerView recyclerView;

    public ActivityCardWrapAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so a holder is never reused at another position;
        // setViewHolder receives the position as i and ignores it.
        return i;
    }

    @Override
    public CommonHolder<ActivityCardWrap> setViewHolder(ViewGroup viewGroup, int i) {
        ActCardView view = new ActCardView(viewGroup.getContext());
        return new ActivityCardHolder(view);
    }

    private class ActivityCardHolder extends CommonHolder {

        private ActCardView cardView;

        @Override
        public void bindData(Object data) {
            bindWrap((ActivityCardWrap) data);
        }

        public ActivityCardHolder(ActCardView itemView) {
            super(itemView);
            cardView = itemView;
        }

        public void bindWrap(ActivityCardWrap wrap) {
            cardView.setData(wrap);
            if (wrap.isEmpty()) {
                // Fills the list below the status bar, a 60dp bar and 60 more pixels. Example: a
                // 1800px list, a 60px status bar and 60dp = 180px at density 3 give 1800 − 60 −
                // 180 − 60 = 1500px. getHeight() is 0 until the list has been laid out.
                int height = recyclerView.getHeight() - ScreenUtils.getStatusBarHeight(getContext()) -
                        ScreenUtils.dip2px(getContext(), 60) - 60;
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                cardView.setLayoutParams(params);
            }
            if (wrap.isShowMore()) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dip2px(getContext(), 60));
                cardView.setLayoutParams(params);
            }

            // A card row's params below replace any set above, so a wrap flagged empty or
            // show-more that also holds a card ends up 140dp tall.
            if (wrap.getCard() != null) {
                final ActivityCard card = wrap.getCard();
                int position = getLayoutPosition();
                // Computed on first bind because the adapter is built without a Context.
                if (margin == 0) {
                    margin = ScreenUtils.dip2px(getContext(), 15);
                }
                int bgResId = 0;
                bgResId = R.mipmap.ic_card_activity;
                card.setResId(bgResId);
                cardView.setCardBackgroundResource(bgResId, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBusHolder.getInstance().post(card);
                    }
                });
                //为卡设置布局的参数
                int height = ScreenUtils.dip2px(getContext(), 140);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                // Only the first row gets a top margin, 15dp like the sides.
                if (position == 0) {
                    params.setMargins(margin, margin, margin, 0);
                    cardView.setLayoutParams(params);
                } else {
                    params.setMargins(margin, 0, margin, 0);
                }
                cardView.setLayoutParams(params);
            }
        }
    }
}
