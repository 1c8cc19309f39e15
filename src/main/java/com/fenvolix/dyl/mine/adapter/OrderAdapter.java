/*
 * Lists orders. Each row picks its image, shows the price and sets its buttons from the order
 * state, then posts an OrderInfoHolder carrying an action code and the order on the event bus. The
 * codes are 1 for pay and 2 for cancel on state 1, 3 for the state-2 button, 4 for a row click and
 * 5 for a long press on a cancelled order. The bus subscriber decides what each code does.
 */
package com.fenvolix.dyl.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.info.holder.OrderInfoHolder;
import com.fenvolix.dyl.mine.bean.OrderSimpleInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

import java.text.DecimalFormat;

public class OrderAdapter extends CommonRecyclerAdapter<OrderSimpleInfo> {

    @Override
    public CommonHolder<OrderSimpleInfo> setViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(parent.getContext(), parent);
    }

    private class OrderHolder extends CommonHolder {
        private ImageView orderPic;
        private TextView orderTitle, orderPrice, cancelButton, payButton, businessName;
        private View divider;

        @Override
        public void bindData(Object data) {
            bindOrder((OrderSimpleInfo) data);
        }

        public OrderHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.mine_item_order);
        }

        @Override
        public void bindView() {
            orderPic = itemView.findViewById(R.id.iv_order_pic);
            businessName = itemView.findViewById(R.id.order_name);
            orderTitle = itemView.findViewById(R.id.order_title);
            orderPrice = itemView.findViewById(R.id.order_price);
            cancelButton = itemView.findViewById(R.id.order_cancel);
            payButton = itemView.findViewById(R.id.order_pay);
            divider = itemView.findViewById(R.id.order_divider);
        }

        public void bindOrder(final OrderSimpleInfo order) {
            // Type "2" orders show a fixed card icon instead of loading the cover.
            if (order.getType().equals("2")) {
                orderPic.setImageResource(R.mipmap.ic_mine_order_card);
            } else {
                Glide.with(getContext()).load(order.getCover()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(orderPic);
            }

            businessName.setText(order.getBusinessName());
            orderTitle.setText(order.getTitle());
            // "#.##" keeps at most two decimals and drops trailing zeros. Examples: 12.0 prints as
            // "12", 12.5 as "12.5" and 3.456 as "3.46".
            DecimalFormat df = new DecimalFormat("#.##");
            orderPrice.setText("实付款 ¥" + df.format(order.getPrice()));
            // Only states 3, 2, 1 and -1 have a case. Any other state leaves the button text,
            // visibility and listeners as a recycled holder last set them.
            switch (order.getStateInt()) {
                case 3:
                    cancelButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                    // States 3 and -1 turn off clicks on the cancel button. When state 1 sets a
                    // listener on it, the click listener makes it clickable again.
                    cancelButton.setClickable(false);
                    cancelButton.setText("已完成");
                    break;
                // State 2 hides the cancel button and gives the other button the label 去评价, which
                // posts code 3.
                case 2:
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.VISIBLE);
                    payButton.setText("去评价");
                    payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBusHolder.getInstance().post(new OrderInfoHolder(3, order));
                        }
                    });
                    break;
                // State 1 shows both buttons, labeled 取消订单 and 去支付: cancel posts 2 and pay posts
                // 1.
                case 1:
                    cancelButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("取消订单");
                    payButton.setText("去支付");
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBusHolder.getInstance().post(new OrderInfoHolder(2, order));
                        }
                    });

                    payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBusHolder.getInstance().post(new OrderInfoHolder(1, order));
                        }
                    });
                    break;
                case -1:
                    cancelButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                    cancelButton.setClickable(false);
                    cancelButton.setText("已取消");
                    break;
            }

            // A tap anywhere on the row posts code 4 in every state.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(new OrderInfoHolder(4, order));
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only cancelled orders ("-1") post event 5. Every long press is consumed, so
                    // no click follows it; other orders do nothing.
                    if (order.getState().equals("-1")) {
                        EventBusHolder.getInstance().post(new OrderInfoHolder(5, order));
                        return true;
                    }
                    return true;
                }
            });

            // getItemCount is the outer adapter's, so only the last row hides its divider. An
            // older row is updated only when it is bound again, so appending items leaves the
            // previous last row without a divider until then.
            if (getLayoutPosition() == getItemCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
