/*
 * Displays an alphabetic city list in which letter header rows are mixed with city rows, reusing
 * the area list layouts. View type 0 marks a header and 1 marks a city. Tapping a city posts a
 * RegionSelection with its CityBean on the event bus. positionOfLetter maps a letter to the index
 * of its header row so a caller can jump to that section.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.db.CityBean;
import com.fenvolix.dyl.db.HeaderAndBody;
import com.fenvolix.dyl.server.event.RegionSelection;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

/**
 * 城市选择适配器
 */

public class CityAdapter extends CommonRecyclerAdapter<HeaderAndBody<CityBean>> {

    @Override
    public CommonHolder<HeaderAndBody<CityBean>> setViewHolder(ViewGroup parent, int viewType) {
        // Types other than 0, including -1 for an empty list, get a city holder.
        CommonHolder holder = null;
        switch (viewType){
            case 0:
                holder = new CityHeaderHolder(parent.getContext(), parent);
                break;
            case 1:
                holder = new CityHolder(parent.getContext(), parent);
                break;
            default:
                holder = new CityHolder(parent.getContext(), parent);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The check only keeps dataList.get from running on a null or empty list; in that case -1
        // is returned.
        if (dataList != null && dataList.size() > 0){
            HeaderAndBody<CityBean> entry = dataList.get(position);
            if (entry.isHeader()){
                return  0;
            } else {
                return 1;
            }
        }
        return -1;
    }

    private class CityHolder extends CommonHolder<HeaderAndBody<CityBean>>{
        private TextView nameView;

        public CityHolder(Context context, ViewGroup root) {
            // City rows reuse the area row layout, so the name is found through the area_name id.
            super(context, root, R.layout.server_item_area);
        }

        @Override
        public void bindView() {
            nameView = (TextView) itemView.findViewById(R.id.area_name);
        }

        @Override
        public void bindData(HeaderAndBody<CityBean> data) {
            bindCity(data);
        }

        public void bindCity(final HeaderAndBody<CityBean> data) {
            String name = data.getT().getName();
            String id = data.getT().getBeanId();
            nameView.setText(name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is final and getT is evaluated when the click happens, so the posted
                    // bean is the one bound to this holder at its last bind.
                    EventBusHolder.getInstance().post(new RegionSelection(data.getT()));
                }
            });
        }
    }

    private class CityHeaderHolder extends CommonHolder<HeaderAndBody<CityBean>>{
        TextView textView;

        public CityHeaderHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.server_item_area_header);
        }

        @Override
        public void bindView() {
            textView = (TextView) itemView.findViewById(R.id.letter);
        }

        @Override
        public void bindData(HeaderAndBody<CityBean> data) {
            bindHeader(data);
        }

        public void bindHeader(HeaderAndBody<CityBean> data){
            textView.setText(data.getLetter());
        }
    }
    /**
     * Scans from the top and returns the index of the first header whose letter equals the
     * argument. Body rows are skipped without reading their letter. For example, with [header "A",
     * Anshan, header "B", Beijing] a call with "B" returns 2. The method returns -1 when the list
     * is null, when no header matches, or when letter is null, because equals(null) is false.
     */
    public int positionOfLetter(String letter){
        if (dataList != null){
            for (int i = 0 ; i < dataList.size(); i++){
                HeaderAndBody<CityBean> data = dataList.get(i);
                if (data.isHeader() && data.getLetter().equals(letter)){
                    return i;
                }
            }
        }
        return -1;
    }
}
