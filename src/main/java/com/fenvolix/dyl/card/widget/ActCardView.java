/*
 * A card widget that renders one ActivityCardWrap in one of three modes: an empty placeholder, a
 * buy-more prompt, or a discount card with its name and price. The layout is inflated into the
 * view itself. setData toggles which of the three child blocks is visible and looks up the inner
 * text views only when a branch needs them. setCardBackgroundResource and setMoreClickListener let
 * the host style the card and catch clicks after setData has chosen the mode.
 */
package com.fenvolix.dyl.card.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ActivityCardWrap;
import com.fenvolix.dyl.card.event.BuyMoreCardsEvent;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;

public class ActCardView extends FrameLayout {

    //根布局
    private CardView cardView;

    //上半部分内容
    private TextView nameView;
    private TextView valueView;
    private TextView contentView;

    //下半部分更多优惠
    private LinearLayout buyMoreLayout;
    /**
     * Looked up only when the buy-more branch runs, so these stay null until then.
     */
    private TextView buyMoreText;
    private Button buyMoreButton;

    //空页面
    private CommonEmptyView emptyView;

    public ActCardView(Context context) {
        this(context, null);
    }

    public ActCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot true makes the inflated layout a child of this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.card_widget_act, this, true);
        bindViews();
    }

    private void bindViews() {
        cardView = (CardView) findViewById(R.id.card_activity_view);
        buyMoreLayout = (LinearLayout) findViewById(R.id.ll_buy_more);
        emptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
    }

    /**
     * 装入数据
     */
    public void setData(ActivityCardWrap card) {
        // Branches are checked in order: empty wins over show-more, which wins over a card. A wrap
        // that matches none keeps the visibilities from the previous call, which matters when a
        // recycled view is bound again.
        if (card.isEmpty()) {
            cardView.setVisibility(GONE);
            buyMoreLayout.setVisibility(GONE);

            emptyView.setVisibility(VISIBLE);
            emptyView.setType(CommonEmptyType.actCard);
        } else if (card.isShowMore()) {
            buyMoreText = (TextView) findViewById(R.id.tv_buy_more);
            buyMoreButton = (Button) findViewById(R.id.btn_buy_more);

            cardView.setVisibility(GONE);
            buyMoreLayout.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);

            // Only the control for the login state shows, the text when logged in and the button
            // otherwise; a click on it posts BuyMoreCardsEvent.
            buyMoreText.setVisibility(GONE);
            buyMoreButton.setVisibility(GONE);

            if (App.isLogin()) {
                buyMoreText.setVisibility(VISIBLE);
                buyMoreText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHolder.getInstance().post(new BuyMoreCardsEvent());
                    }
                });
            } else {
                buyMoreButton.setVisibility(VISIBLE);
                buyMoreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHolder.getInstance().post(new BuyMoreCardsEvent());
                    }
                });
            }
        } else if (card.getCard() != null) {
            ActivityCard activityCard = card.getCard();
            cardView.setVisibility(VISIBLE);
            buyMoreLayout.setVisibility(GONE);
            emptyView.setVisibility(GONE);

            // Looked up again on each bind; these fields stay null until a card has been shown.
            nameView = (TextView) findViewById(R.id.tv_activity_name);
            valueView = (TextView) findViewById(R.id.tv_activity_value);
            contentView = (TextView) findViewById(R.id.tv_activity_content);

            nameView.setText(activityCard.getRateName());
            // Shows the price with 元 appended, and a fixed label in place of any card-specific
            // content.
            valueView.setText(activityCard.getPrice() + "元");
            contentView.setText("全平台通用");
        }
    }

    public void setCardBackgroundResource(final int resId, final OnClickListener listener) {
        if (cardView != null) {
            // The background changes only while the card block is visible, so call this after
            // setData; the listener is attached in every mode.
            if (cardView.getVisibility() == VISIBLE) {
                cardView.setBackgroundResource(resId);
            }
            if (listener != null) {
                cardView.setOnClickListener(listener);
            }
        }
    }

    public void setMoreClickListener(final OnClickListener listener) {
        // A null listener is ignored, which leaves any earlier listener on the buy-more layout.
        if (listener != null) {
            buyMoreLayout.setOnClickListener(listener);
        }
    }
}
