/*
 * Lists money records, each row showing its description, a creation time to the minute and a
 * signed, colored amount. bindData casts the item to MoneyDetail and delegates to bindDetail.
 */
package com.fenvolix.dyl.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.mine.bean.MoneyDetail;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.DateUtil;

public class MoneyDetailAdapter extends CommonRecyclerAdapter<MoneyDetail> {
    @Override
    public CommonHolder<MoneyDetail> setViewHolder(ViewGroup parent, int viewType) {
        return new MoneyDetailHolder(parent.getContext(), parent);
    }

    class MoneyDetailHolder extends CommonHolder {
        private TextView title, time, amountText;

        @Override
        public void bindData(Object data) {
            bindDetail((MoneyDetail) data);
        }

        public MoneyDetailHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.mine_item_money_detail);
        }

        @Override
        public void bindView() {
            title = itemView.findViewById(R.id.tv_detail_title);
            time = itemView.findViewById(R.id.tv_detail_time);
            amountText = itemView.findViewById(R.id.tv_detail);
        }

        public void bindDetail(MoneyDetail detail) {
            title.setText(""+detail.getInfo());
            time.setText(DateUtil.getDateByFormat(detail.getCreateDate(), "yyyy-MM-dd HH:mm"));
            // State "2" is shown as an outgoing amount in red with "- ", and any other state as
            // incoming in green with "+ ". Example: state "2" and price 10 give "- 10". A null
            // state throws NullPointerException here.
            if (detail.getState().equals("2")) {
                amountText.setTextColor(Color.parseColor("#ff3b3b"));
                amountText.setText("- " + detail.getPrice());
            } else {
                amountText.setTextColor(Color.parseColor("#00d10b"));
                amountText.setText("+ " + detail.getPrice());
            }
        }
    }
}
