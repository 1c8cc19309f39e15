package com.fenvolix.dyl.card.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.a.a.d_2;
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
public class ExpandableCardAdapter extends com.a.a.a.a.a_2<com.a.a.a.a.b.c, d_2> {

    private final String TAG = ExpandableCardAdapter.class.getSimpleName();

    private BaseFragment fragment;

    public ExpandableCardAdapter(List<com.a.a.a.a.b.c> data, BaseFragment fragment) {
        super(data);
        // The card layout depends on which fragment hosts the adapter. Any other fragment
        // registers no layout for type 0.
        if (fragment instanceof MyActCardFragment) {
            R(0, R.layout.card_item_expandable_card_mine);
        } else if (fragment instanceof BuyActCardFragment) {
            R(0, R.layout.card_item_expandable_card);
        }
        // Type 1 is the expandable description row under each card.
        R(1, R.layout.card_item_expandable_card_desc);
        this.fragment = fragment;
    }

    @Override
    protected void a(final d_2 holder, com.a.a.a.a.b.c item) {
        switch (holder.getItemViewType()) {
            case 0:
                final ActCardItem actCardItem = (ActCardItem) item;
                final ActivityCard activityCard = actCardItem.getActivityCard();
                //卡的样式
                CardView view = (CardView) holder.lA().findViewById(R.id.card_activity_view);
                LinearLayout slot = (LinearLayout) holder.lA().findViewById(R.id.ll_invalid_divider);
                //标记分割线的取消
                if (actCardItem.isFirstInvalid()) {
                    slot.setVisibility(View.VISIBLE);
                } else {
                    slot.setVisibility(View.GONE);
                }
                view.setBackgroundResource(R.mipmap.ic_card_activity);
                //图标是否为 打√
                ImageView checkView = (ImageView) holder.lA().findViewById(R.id.iv_is_selected);
                if (actCardItem.isCheck()) {
                    checkView.setImageResource(R.mipmap.ic_server_checked);
                } else {
                    checkView.setImageResource(R.drawable.card_act_card_chose_bg);
                }
                // Invalid cards keep their space but hide the check box.
                if (actCardItem.isValid()) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.INVISIBLE);
                }
                //点击事件
                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is handed to the host fragment by layout position.
                        if (fragment instanceof MyActCardFragment) {
                            ((MyActCardFragment) fragment).selectCard(holder.getLayoutPosition());
                        } else if (fragment instanceof BuyActCardFragment) {
                            ((BuyActCardFragment) fragment).selectCard(holder.getLayoutPosition());
                        }
                    }
                });
                //数据内容
                holder.a(R.id.tv_activity_name, "" + activityCard.getRateName());
                holder.a(R.id.tv_activity_value, "¥" + activityCard.getPrice());
                holder.a(R.id.tv_activity_content, "全平台通用");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adapter position is read at click time, so it stays correct after rows
                        // above have been expanded or collapsed.
                        int position = holder.getAdapterPosition();
                        // A tap toggles the card: collapse if it is expanded, expand if it is not.
                        if (actCardItem.isExpanded()) {
                            bC(position);
                        } else {
                            bA(position);
                        }
                    }
                });
                break;
            case 1:
                ActCardDescItem actCardDescItem = (ActCardDescItem) item;
                // The empty-string prefix turns a null rule into the text "null".
                holder.a(R.id.tv_content, "" + actCardDescItem.getActivityCard().getRule());
                break;
        }
    }
}
