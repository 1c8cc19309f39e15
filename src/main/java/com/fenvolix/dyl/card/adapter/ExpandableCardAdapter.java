/*
 * Shows activity cards as an expandable list with two row types. Type 0 is a card with name, price
 * and a check icon, and type 1 is its description row holding the card's rule. The type 0 layout
 * depends on whether the host is MyActCardFragment or BuyActCardFragment. Tapping a card expands
 * or collapses its description through the base adapter's expand and collapse. Tapping the check
 * icon hands the row position to the host's selectCard; the host then changes the row flags and
 * passes its list back through updateItems.
 */
package com.fenvolix.dyl.card.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.bean.ActCardDescItem;
import com.fenvolix.dyl.card.bean.ActCardItem;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.fragment.BuyActCardFragment;
import com.fenvolix.dyl.card.fragment.MyActCardFragment;
import com.dream.base.BaseFragment;

import java.util.List;

/**
 * 卡的adapter
 */
public class ExpandableCardAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<com.chad.library.adapter.base.entity.MultiItemEntity, BaseViewHolder> {

    private final String TAG = ExpandableCardAdapter.class.getSimpleName();

    private BaseFragment fragment;

    public ExpandableCardAdapter(List<com.chad.library.adapter.base.entity.MultiItemEntity> data, BaseFragment fragment) {
        super(data);
        // For any other fragment type, no layout is registered for type 0.
        if (fragment instanceof MyActCardFragment) {
            addItemType(0, R.layout.card_item_expandable_card_mine);
        } else if (fragment instanceof BuyActCardFragment) {
            addItemType(0, R.layout.card_item_expandable_card);
        }
        addItemType(1, R.layout.card_item_expandable_card_desc);
        this.fragment = fragment;
    }

    @Override
    protected void convert(final BaseViewHolder holder, com.chad.library.adapter.base.entity.MultiItemEntity item) {
        // Items of type 0 must be ActCardItem and items of type 1 ActCardDescItem; the casts below
        // fail otherwise.
        switch (holder.getItemViewType()) {
            case 0:
                final ActCardItem actCardItem = (ActCardItem) item;
                final ActivityCard activityCard = actCardItem.getActivityCard();
                //卡的样式
                CardView view = (CardView) holder.getConvertView().findViewById(R.id.card_activity_view);
                LinearLayout invalidDivider = (LinearLayout) holder.getConvertView().findViewById(R.id.ll_invalid_divider);
                //标记分割线的取消
                if (actCardItem.isFirstInvalid()) {
                    invalidDivider.setVisibility(View.VISIBLE);
                } else {
                    invalidDivider.setVisibility(View.GONE);
                }
                view.setBackgroundResource(R.mipmap.ic_card_activity);
                //图标是否为 打√
                ImageView checkView = (ImageView) holder.getConvertView().findViewById(R.id.iv_is_selected);
                if (actCardItem.isCheck()) {
                    checkView.setImageResource(R.mipmap.ic_server_checked);
                } else {
                    checkView.setImageResource(R.drawable.card_act_card_chose_bg);
                }
                // INVISIBLE rather than GONE keeps the icon's space, so invalid cards stay aligned
                // with valid ones.
                if (actCardItem.isValid()) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.INVISIBLE);
                }
                //点击事件
                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the icon is tapped, not when the row was
                        // bound.
                        if (fragment instanceof MyActCardFragment) {
                            ((MyActCardFragment) fragment).selectCard(holder.getLayoutPosition());
                        } else if (fragment instanceof BuyActCardFragment) {
                            ((BuyActCardFragment) fragment).selectCard(holder.getLayoutPosition());
                        }
                    }
                });
                //数据内容
                holder.setText(R.id.tv_activity_name, "" + activityCard.getRateName());
                holder.setText(R.id.tv_activity_value, "¥" + activityCard.getPrice());
                // Every card shows the same fixed scope text, not a field of the card.
                holder.setText(R.id.tv_activity_content, "全平台通用");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time because expanding or collapsing rows above shifts
                        // this row's position after it was bound.
                        int position = holder.getAdapterPosition();
                        if (actCardItem.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });
                break;
            case 1:
                ActCardDescItem actCardDescItem = (ActCardDescItem) item;
                // String concatenation turns a null rule into the text null instead of failing.
                holder.setText(R.id.tv_content, "" + actCardDescItem.getActivityCard().getRule());
                break;
        }
    }

    /**
     * Shows items, the caller's list after it changed the rows' flags, as the adapter's data.
     */
    public void updateItems(List<com.chad.library.adapter.base.entity.MultiItemEntity> items) {
        setNewData(items);
    }
}
