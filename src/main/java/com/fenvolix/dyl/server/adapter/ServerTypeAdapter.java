/*
 * Lists parent service types, each with a name row and, below it, a grid of child types laid out
 * by hand inside a FrameLayout at four per row. Cell size and spacing are computed once in the
 * constructor from the screen width. Tapping a parent name or a child cell posts a TypeSelection
 * for that type on the event bus.
 */
package com.fenvolix.dyl.server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.server.bean.ServerType;
import com.fenvolix.dyl.server.bean.SubType;
import com.fenvolix.dyl.server.event.TypeSelection;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.ScreenUtils;

import java.util.List;

/**
 * 父类型适配器
 */

public class ServerTypeAdapter extends CommonRecyclerAdapter<ServerType> {
    private int screenWidth;
    private int margin;
    private int gap;
    private int itemHeight;
    private int itemWidth;

    public ServerTypeAdapter(Context context) {
        // All sizes are in pixels; dip2px converts the dp constants for the given context.
        screenWidth = ScreenUtils.getScreenWidth(context);
        margin = ScreenUtils.dip2px(context, 16.0F);
        gap = ScreenUtils.dip2px(context, 10.0F);
        itemHeight = ScreenUtils.dip2px(context, 35.0F);
        // The screen is split into four columns with five margins: a left margin, three gaps
        // between columns and a right margin. For example, a 1080 px screen with a 48 px margin
        // gives (1080 - 240) / 4 = 210 px per cell.
        itemWidth = (int) ((screenWidth - margin * 5) / 4.0);
    }

    @Override
    public CommonHolder<ServerType> setViewHolder(ViewGroup parent, int viewType) {
        return new ServerTypeHolder(parent);
    }

    public class ServerTypeHolder extends CommonHolder<ServerType> {
        private View dividerView;

        private TextView typeNameView;

        private FrameLayout subContainer;

        public ServerTypeHolder(ViewGroup root) {
            super(root.getContext(), root, R.layout.server_item_more_type);
        }

        @Override
        public void bindView() {
            dividerView = itemView.findViewById(R.id.view_divider);
            typeNameView = (TextView) itemView.findViewById(R.id.type_name);
            subContainer = (FrameLayout) itemView.findViewById(R.id.rl_sub_container);
        }

        @Override
        public void bindData(final ServerType data) {
            bindType(data);
        }

        public void bindType(final ServerType type){
            // The first row hides its top divider, and every other row shows it. The position is
            // read at bind time, so a holder recycled into or out of the first row is corrected.
            if (getLayoutPosition() == 0){
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            typeNameView.setText(type.getName());
            typeNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHolder.getInstance().post(new TypeSelection(type));
                }
            });
            // 复用的holder可能还保留上一次绑定的子类型
            subContainer.removeAllViews();
            List<SubType> typeList = type.getChild();
            // A null or empty child list leaves the container empty after the clear above.
            if (typeList != null && typeList.size() > 0) {
                for (int i = 0; i < typeList.size(); i++) {
                    final SubType subType = typeList.get(i);
                    // Inflating with a null parent drops any layout params from the XML, so the
                    // FrameLayout params set below fully define the cell's size and place.
                    LinearLayout convertView = (LinearLayout) LayoutInflater.from(getContext()).
                            inflate(R.layout.server_item_type_sub_name, null);
                    TextView textView = (TextView) convertView.findViewById(R.id.tv_name);

                    /**
                     * 设置宽度
                     */
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                    /**
                     * 设置边距
                     */
                    params.setMargins(margin + (margin + itemWidth) * (i % 4), (itemHeight + gap) * (i / 4), 0, gap);
                    // Each cell is placed by its margins. The left margin is margin + (margin +
                    // itemWidth) * (i % 4) and the top margin is (itemHeight + gap) * (i / 4). For
                    // example, with margin 48, width 210, height 105 and gap 30, index 5 sits in
                    // column 1 of row 1 at left 306 and top 135. The bottom gap adds space after
                    // the last row.
                    convertView.setLayoutParams(params);
                    textView.setText(subType.getName());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The child type is posted in the same TypeSelection event as a parent
                            // type, so one subscriber handles both kinds of tap.
                            EventBusHolder.getInstance().post(new TypeSelection(subType));
                        }
                    });
                    subContainer.addView(convertView);
                }
            }
        }
    }
}
