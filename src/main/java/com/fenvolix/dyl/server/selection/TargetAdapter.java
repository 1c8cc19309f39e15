/*
 * Recycler adapter for a label filter. Row 0 shows every target group as a grid of labels. Each
 * following row shows one second-level label as a clickable title over a grid of its third-level
 * labels. updateData stores the response and a map from each target group to its second-level
 * labels, and initData rebuilds dataList from the selected group's entry. Clicks in the two
 * holders write to shared adapter state: selectedTargetId and selectedChildren. buildFilterData
 * turns that state into a FilterData of label ids and parent flags.
 */
package com.fenvolix.dyl.server.selection;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.server.bean.TargetClass;
import com.fenvolix.dyl.server.bean.TargetClassChild;
import com.fenvolix.dyl.server.bean.TargetResponseResult;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TargetAdapter extends CommonRecyclerAdapter {

    /**
     * Replaced with a new list on each buildFilterData call.
     */
    private List<LabelItem> labelItems;
    private String TAG = "TargetAndCategoryAdapter";

    private TargetResponseResult targetResult;
    /**
     * Keyed by target group. initData looks it up with the TargetClass object found in
     * targetResult.
     */
    private Map<TargetClass, List<TargetClassChild>> childrenByClass;

    /**
     * Only overwritten when some group matches selectedTargetId, so if nothing matches, the
     * previous children stay in place.
     */
    private List<TargetClassChild> currentChildren;
    /**
     * -1 means no group is chosen yet. With that value no group matches, and dataList holds only
     * row 0 at first.
     */
    private int selectedTargetId = -1;
    /**
     * A single instance that is reused. Group clicks set targetId, and each buildFilterData call
     * sets labels, so callers always receive the same object.
     */
    private FilterData filterData = new FilterData();

    /**
     * Holds selected second-level items (title clicks) and third-level items (label clicks)
     * together. It is cleared whenever the target group changes.
     */
    private List<TargetClassChild> selectedChildren = new ArrayList<>();

    /**
     * Pixel sizes computed in the constructor from 80×35 dp labels and 15 dp gaps; both holders
     * use them for their grid math.
     */
    private int itemWidth;
    private int itemHeight;
    private int spacing;

    public class LabelItem {

        // 有下级时为"1"，否则为"0"
        private String isParent;

        /**
         * The label's id as a decimal string, taken from TargetClassChild.getId().
         */
        private String cid;

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setIsParent(String isParent) {
            this.isParent = isParent;
        }
    }


    /**
     * 选中的目标群体id及选中的二级、三级标签
     */
    public class FilterData {
        /**
         * The selected group id as a string; it stays null until a group label is clicked.
         */
        private String targetId;

        private List<LabelItem> labels;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public List<LabelItem> getLabels() {
            return labels;
        }

        public void setLabels(List<LabelItem> labels) {
            this.labels = labels;
        }
    }


    public TargetAdapter(Context context) {
        itemWidth = ScreenUtils.dip2px(context, 80);
        itemHeight = ScreenUtils.dip2px(context, 35);
        spacing = ScreenUtils.dip2px(context, 15);
    }

    @Override
    public CommonHolder setViewHolder(ViewGroup parent, int viewType) {
        // View type 0 (position 0) gets the group grid, and any other type gets a second-level
        // row.
        if (viewType == 0) {
            return new ParentHolder(parent.getContext(), parent);
        } else {
            return new ChildHolder(parent.getContext(), parent);
        }

    }

    /**
     * Can be called again with a fresh response; the current selectedTargetId is kept and applied
     * again by initData.
     */
    public void updateData(TargetResponseResult result, Map<TargetClass, List<TargetClassChild>> map) {
        this.targetResult = result;
        this.childrenByClass = map;
        initData();
    }

    private void initData() {
        TargetClass targetClass = null;
        // Linear scan that stops at the first group whose id equals selectedTargetId.
        for (TargetClass target : targetResult.getTargetAndClass()) {
            if (target.getTargetId() == selectedTargetId) {
                // 获取二级标签
                targetClass = target;
                break;
            }

        }
        if (targetClass != null) {
            currentChildren = childrenByClass.get(targetClass);
        }
        // dataList always starts with the whole response, which becomes the group row; each
        // second-level item then becomes its own row. Example: a group with 4 second-level labels
        // gives 5 rows.
        dataList.clear();
        dataList.add(targetResult);
        if (currentChildren != null) {
            dataList.addAll(currentChildren);
        }
        // Rebinds every row, including row 0, so the group grid shows the new selection.
        this.notifyDataSetChanged();
    }

    public FilterData buildFilterData() {
        labelItems = new ArrayList<>();
        for (TargetClassChild select : selectedChildren) {
            LabelItem label = new LabelItem();
            label.setCid(select.getId()+"");
            // The flag is "1" whenever the item has a child list, even an empty one, and "0" only
            // when that list is null. Example: a selected title with third-level labels plus one
            // leaf label give the flags "1" and "0".
            if (select.getChild()!=null){
                label.setIsParent("1");
            }else {
                label.setIsParent("0");
            }
            labelItems.add(label);
        }
        filterData.setLabels(labelItems);
        return filterData;
    }


    @Override
    public int getItemViewType(int position) {
        // Maps position 0 to type 0 and every other position to type 1, matching the order
        // initData uses for dataList.
        switch (position != 0 ? 1 : position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    // 一级标签区
    private class ParentHolder extends CommonHolder {

        private TextView title;
        private FrameLayout labelContainer;
        private LayoutInflater inflater;
        private FrameLayout.LayoutParams layoutParams;

        public ParentHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.server_item_screen_view);
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public void bindView() {
            title = (TextView) itemView.findViewById(R.id.title);
            labelContainer = (FrameLayout) itemView.findViewById(R.id.label_container);
        }

        @Override
        public void bindData(Object itemData) {
            // Cleared first because a reused holder would otherwise keep the labels from its
            // previous bind.
            labelContainer.removeAllViews();
            TargetResponseResult data = (TargetResponseResult) itemData;
            title.setText("目标群体");

            List<TargetClass> targetClasses = data.getTargetAndClass();
            // Three labels per row. Example: for i = 4, row is 1 and column is 1, so top = 15 +
            // 1·(15+35) = 65 dp and left = 15 + 1·(15+80) = 110 dp, in pixels.
            for (int i = 0; i < targetClasses.size(); i++) {
                int row = i / 3;
                int column = i % 3;

                int top = spacing + row * (spacing + itemHeight);
                int left = spacing + column * (spacing + itemWidth);

                layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMargins(left, top, 0, 0);
                final TargetClass targetClass = targetClasses.get(i);
                // Inflated without a parent; the layout params are set explicitly before the label
                // is added to the container.
                TextView textView = (TextView) inflater.inflate(R.layout.widget_item_label_dyl, null);
                textView.setText(targetClass.getName());
                if (selectedTargetId == targetClass.getTargetId()) {
                    textView.setSelected(true);
                    textView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                } else {
                    textView.setSelected(false);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the group that is already selected does nothing. Switching
                        // groups clears every label selection, since those labels belong to the
                        // old group, and then rebuilds the rows.
                        if (selectedTargetId != targetClass.getTargetId()) {
                            selectedChildren.clear();
                            selectedTargetId = targetClass.getTargetId();
                            initData();
                            // Set after initData, as a string form of the new id.
                            filterData.setTargetId(selectedTargetId+"");
                        }
                    }
                });
                textView.setLayoutParams(layoutParams);
                labelContainer.addView(textView);
            }

        }
    }

    // 二级标签区
    private class ChildHolder extends CommonHolder {

        private TextView title;
        private FrameLayout labelContainer;
        private LayoutInflater inflater;
        private FrameLayout.LayoutParams layoutParams;
        /**
         * Per-holder flag, set again in bindData from whether selectedChildren contains this row's
         * item.
         */
        private boolean titleSelected = false; // 标题（整个二级分类）是否被选中

        /**
         * This row's third-level label views, in the same order as child, so index i in one
         * matches index i in the other.
         */
        private List<TextView> childLabels = new ArrayList<>();
        private TargetClassChild childItem;
        private List<TargetClassChild> child;

        public ChildHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.server_item_screen_view);
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public void bindView() {
            title = (TextView) itemView.findViewById(R.id.title);
            labelContainer = (FrameLayout) itemView.findViewById(R.id.label_container);

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting the title removes only the item itself; labels cleared when it
                    // was selected stay unselected.
                    if (titleSelected) {
                        // 本身变为未选择 其三级标签已未选中状态
                        if (selectedChildren.contains(childItem)) {
                            selectedChildren.remove(childItem);
                        }
                        title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));

                    } else {
                        // 本身变为选择 取消其三级标签的选中状态
                        title.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange));
                        // Selecting the title adds the item and then deselects every third-level
                        // label, both on screen and in selectedChildren, so a title and its labels
                        // are never selected together.
                        selectedChildren.add(childItem);
                        for (int i = 0; i < childLabels.size(); i++) {
                            TextView childText = childLabels.get(i);
                            childText.setSelected(false);
                            childText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                            TargetClassChild tagChild = child.get(i);
                            if (selectedChildren.contains(tagChild)) {
                                selectedChildren.remove(tagChild);
                            }
                        }
                    }
                    // Toggled last, after both branches have read the old state.
                    titleSelected = !titleSelected;
                }
            });
        }

        @Override
        public void bindData(Object itemData) {
            labelContainer.removeAllViews();
            // Holders are reused, so views, stored labels and the title state are reset here
            // before binding the new item; the title and the labels then show as selected what
            // selectedChildren still holds.
            childLabels.clear();
            titleSelected = false;
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            childItem = (TargetClassChild) itemData;
            if (selectedChildren.contains(childItem)) {
                titleSelected = true;
                title.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange));
            }
            child = childItem.getChild();
            title.setText(childItem.getName());
            // A null or empty child list leaves the row with just its title.
            if (child != null && child.size() > 0) {
                for (int i = 0; i < child.size(); i++) {

                    // 只能三列
                    int row = i / 3;
                    int column = i % 3;

                    int top = spacing + row * (spacing + itemHeight);
                    int left = spacing + column * (spacing + itemWidth);

                    layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                    layoutParams.setMargins(left, top, 0, 0);
                    final TargetClassChild subItem = child.get(i);
                    final TextView textView = (TextView) inflater.inflate(R.layout.widget_item_label_dyl, null);
                    textView.setText(subItem.getName());
                    // Only selected labels are styled here; the others keep the look of the
                    // freshly inflated layout.
                    if (selectedChildren.contains(subItem)) {
                        textView.setSelected(true);
                        textView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping any third-level label first drops the title's whole-item
                            // selection, which keeps the title and its labels mutually exclusive.
                            if (titleSelected) {
                                titleSelected = false;
                                title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                                selectedChildren.remove(childItem);
                            }
                            // The view's own selected flag decides the toggle, and
                            // selectedChildren is updated to match it.
                            if (textView.isSelected()) {
                                selectedChildren.remove(subItem);
                                textView.setSelected(false);
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                            } else {
                                selectedChildren.add(subItem);
                                textView.setSelected(true);
                                textView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                            }
                        }
                    });
                    // Added in the same order as child, which the title click's index loop relies
                    // on.
                    childLabels.add(textView);
                    textView.setLayoutParams(layoutParams);
                    labelContainer.addView(textView);
                }
            }
        }

    }
}
