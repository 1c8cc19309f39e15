/*
 * Lists VIP card records under one leading divider row. setData rebuilds the list with the divider
 * first. getItemViewType sends rows flagged isHeaderOrFooter to the divider holder (type 0) and
 * all others to the record holder (type 1).
 */
package com.fenvolix.dyl.card.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.bean.VipCardRecord;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡记录的适配器
 */
public class VipCardRecordAdapter extends CommonRecyclerAdapter<VipCardRecord> {

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).isHeaderOrFooter() ? 0 : 1;
    }

    @Override
    public CommonHolder<VipCardRecord> setViewHolder(ViewGroup viewGroup, int i) {
        // Any type other than 0 falls through to a record row.
        switch (i) {
            case 0:
                return new DividerHolder(viewGroup.getContext(), viewGroup);
        }
        return new RecordItemHolder(viewGroup.getContext(), viewGroup);
    }

    public void setData(List<VipCardRecord> dataList) {
        // Builds a new list rather than showing the caller's. Example: two records in gives three
        // rows, the divider followed by both contents; an empty list gives the divider alone.
        ArrayList<VipCardRecord> data = new ArrayList<>();
        data.add(new VipCardRecord(true, ""));

        for (int i = 0; i < dataList.size(); i++) {
            // Each record is rebuilt from its content only, with the flag false, so no input
            // record can become a divider.
            data.add(new VipCardRecord(false, dataList.get(i).getContent()));
        }

        setDataList(data);
    }

    private class DividerHolder extends CommonHolder {

        @Override
        public void bindData(Object data) {
            bindRecord((VipCardRecord) data);
        }

        public DividerHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.card_item_divider_vip_record);
        }

        public void bindRecord(VipCardRecord record) {

        }
    }

    private class RecordItemHolder extends CommonHolder {

        @Override
        public void bindData(Object data) {
            bindRecord((VipCardRecord) data);
        }

        public RecordItemHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.card_item_vip_record);
        }

        /**
         * Shows the record's content.
         */
        public void bindRecord(VipCardRecord record) {
            ((TextView) itemView.findViewById(R.id.tv_record_content)).setText(record.getContent());
        }
    }
}
