/*
 * An item view for the VIP card list. It renders one VipCardWrap as an empty placeholder, a named
 * divider, or a full card with its number, validity dates, use count, merchant and price. The
 * layout is inflated into the view, and setData picks the visible block by checking the wrap's
 * flags in order. The card's text views are looked up only when a card is bound. The two listener
 * setters attach click and long-click handlers to the card block.
 */
package com.fenvolix.dyl.card.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.bean.VipCard;
import com.fenvolix.dyl.card.bean.VipCardWrap;
import com.fenvolix.dyl.common.widget.CommonEmptyType;
import com.fenvolix.dyl.common.widget.CommonEmptyView;

/**
 * VIP会员卡自定义ItemView
 */
public class VipCardView extends FrameLayout {

    //主体部分
    private CardView cardView;
    private TextView nameView;
    private TextView contentView;

    //卡详情
    private TextView dateView;  //有效期
    private TextView timesView; //使用次数

    //商家
    private TextView businessView;  //商家名称
    private TextView priceView;  //价格

    //分割线
    private LinearLayout dividerContainer;
    private TextView dividerNameView;

    //为空
    private CommonEmptyView emptyView;

    public VipCardView(Context context) {
        this(context, null);
    }

    public VipCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.card_widget_vip, this, true);
        bindViews();
    }

    private void bindViews() {
        cardView = (CardView) findViewById(R.id.card_vip_view);
        dividerContainer = (LinearLayout) findViewById(R.id.divider_container);
        emptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
    }


    public void setCardBackgroundResource(final int resId, final OnClickListener listener) {
        if (cardView != null) {
            // The background is applied only while the card block is visible, so call this after
            // setData; a null listener leaves the old one in place.
            if (cardView.getVisibility() == VISIBLE) {
                cardView.setBackgroundResource(resId);
            }
            if (listener != null) {
                cardView.setOnClickListener(listener);
            }
        }
    }

    public void setCardViewLongClickEvent(final OnLongClickListener listener) {
        // cardView is bound in the constructor, so this works before setData; a null listener is
        // ignored.
        if (listener != null) {
            cardView.setOnLongClickListener(listener);
        }
    }

    public void setData(VipCardWrap wrap) {
        // Empty takes precedence over divider, and divider over card. A wrap that matches none
        // keeps the visibilities from the previous call.
        if (wrap.isEmpty()) {
            cardView.setVisibility(GONE);
            dividerContainer.setVisibility(GONE);

            emptyView.setVisibility(VISIBLE);
            emptyView.setType(CommonEmptyType.vipCard);
        } else if (wrap.isDivider()) {
            dividerNameView = (TextView) findViewById(R.id.tv_divider_name);
            cardView.setVisibility(GONE);
            dividerContainer.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);

            // An empty or null divider name leaves the text the view already had, whether from the
            // layout or an earlier bind.
            if (!TextUtils.isEmpty(wrap.getDividerName())) {
                dividerNameView.setText(wrap.getDividerName());
            }
        } else if (wrap.getCard() != null) {
            VipCard vipCard = wrap.getCard();

            nameView = (TextView) findViewById(R.id.tv_vip_name);
            contentView = (TextView) findViewById(R.id.tv_vip_content);
            dateView = (TextView) findViewById(R.id.tv_vip_date);
            timesView = (TextView) findViewById(R.id.tv_vip_times);
            businessView = (TextView) findViewById(R.id.tv_business_name);
            priceView = (TextView) findViewById(R.id.tv_vip_price);

            cardView.setVisibility(VISIBLE);
            dividerContainer.setVisibility(GONE);
            emptyView.setVisibility(GONE);

            /**
             * 是否是次卡，显示次数
             * 是否是体验卡，显示价格
             */

            //设置使用次数
            if (vipCard.isCount()) {
                // For a count card the text reads used over total, so 3 uses of 10 show 3/10; any
                // other card gets an empty text.
                timesView.setText(vipCard.getCardUseCount() + "/" + vipCard.getCardCount());
                // The experience-card check below overrides this hide, so that check alone decides
                // whether the price is finally visible.
                priceView.setVisibility(GONE);
            } else {
                timesView.setText("");
            }

            //设置卡名称
            if (vipCard.isExperienceCard()) {
                // Experience cards get the suffix and a price line prefixed with ¥; any other card
                // hides the price.
                nameView.setText(vipCard.getTitle() + "- 体验卡");
                priceView.setVisibility(VISIBLE);
                priceView.setText("¥ " + vipCard.getPrice());
            } else {
                nameView.setText(vipCard.getTitle());
                priceView.setVisibility(GONE);
            }

            //设置卡号，有效期
            contentView.setText(vipCard.getCardNo());
            // Shows the dates as begin - end, exactly as the card returns them.
            dateView.setText(vipCard.getBeginDate() + " - " + vipCard.getEndDate());  //有效期

            //设置商家名称
            businessView.setText("【" + vipCard.getBusinessName() + "】");
        }
    }


}
