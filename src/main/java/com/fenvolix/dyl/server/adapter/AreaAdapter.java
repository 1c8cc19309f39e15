/*
 * Displays an alphabetic list of areas in which letter header rows are mixed with area rows.
 * getItemViewType marks header entries as type 0 and body entries as type 1, and setViewHolder
 * picks the matching holder. A header row shows only its letter. A body row shows the area name
 * and posts a RegionSelection carrying the AreaBean on the event bus when tapped.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.db.AreaBean;
import com.fenvolix.dyl.db.HeaderAndBody;
import com.fenvolix.dyl.server.event.RegionSelection;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

/**
 * 区域适配器
 */

public class AreaAdapter extends CommonRecyclerAdapter<HeaderAndBody<AreaBean>> {
    @Override
    public CommonHolder<HeaderAndBody<AreaBean>> setViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0, including the -1 that getItemViewType returns for an empty list,
        // falls through to a body holder.
        CommonHolder holder = null;
        switch (viewType){
            case 0:
                holder = new AreaHeaderHolder(parent.getContext(), parent);
                break;
            case 1:
                holder = new AreaHolder(parent.getContext(), parent);
                break;
            default:
                holder = new AreaHolder(parent.getContext(), parent);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The null and size check only guards dataList.get; with no data the method returns -1
        // instead of throwing.
        if (dataList != null && dataList.size() > 0){
            HeaderAndBody<AreaBean> entry = dataList.get(position);
            // Header entries carry a letter read by getLetter, while body entries carry the bean
            // read by getT, so the type chosen here decides which of the two accessors is used.
            if (entry.isHeader()){
                return  0;
            } else {
                return 1;
            }
        }
        return -1;
    }

    private class AreaHolder extends CommonHolder<HeaderAndBody<AreaBean>>{
        private TextView nameView;

        public AreaHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.server_item_area);
        }

        @Override
        public void bindView() {
            nameView = (TextView) itemView.findViewById(R.id.area_name);
        }


        @Override
        public void bindData(HeaderAndBody<AreaBean> data) {
            bindArea(data);
        }

        public void bindArea(HeaderAndBody<AreaBean> area){
            // The bean is final so the click listener captures the area bound now; because the
            // listener is replaced on every bind, a recycled holder always posts the area it
            // currently shows.
            final AreaBean areaBean = area.getT();
            String name = areaBean.getName();
            nameView.setText(name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(new RegionSelection(areaBean));
                }
            });
        }
    }

    private class AreaHeaderHolder extends CommonHolder<HeaderAndBody<AreaBean>>{
        TextView textView;

        public AreaHeaderHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.server_item_area_header);
        }

        @Override
        public void bindView() {
            textView = (TextView) itemView.findViewById(R.id.letter);
        }

        @Override
        public void bindData(HeaderAndBody<AreaBean> data) {
            bindHeader(data);
        }

        public void bindHeader(HeaderAndBody<AreaBean> data){
            // Header entries are bound from getLetter only; getT is never read for them.
            textView.setText(data.getLetter());
        }
    }
}
