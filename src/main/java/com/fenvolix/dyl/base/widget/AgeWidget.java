/*
 * Shows a list of ages to pick from, with a mark on the chosen row. The widget keeps its own list
 * of ages; setAges refills it through the inner adapter, which reads the same list for counts,
 * items and rows. A click clears every item's selected flag, marks the clicked one, redraws the
 * list and reports the age to the listener given to setOnItemClickListener, so at most one age is
 * marked at a time.
 */
package com.fenvolix.dyl.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.Age;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄选择控件
 */
public class AgeWidget extends LinearLayout {

    private AgeAdapter adapter;
    private ListView listView;
    /**
     * Shared with AgeAdapter; setData copies the caller's entries into it, but the Age objects
     * themselves are shared, so selection flags set here are visible to the caller.
     */
    private List<Age> ages = new ArrayList<>();

    public AgeWidget(Context context) {
        this(context, null);
    }

    public AgeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_widget_left_menu, this, true);
        initViews();
    }

    /**
     * 设置选择监听
     */
    public void setOnItemClickListener(final OnAgeSelectListener listener) {
        // No click handling exists until this is called; a second call replaces the earlier
        // handler.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes straight into ages, which matches getItemId returning the
                // position.
                final Age age = ages.get(position);
                // 取消所有选择状态
                for (int i = 0; i < ages.size(); i++) {
                    ((Age) adapter.getItem(i)).setSelected(false);
                }
                age.setSelected(true);
                adapter.notifyDataSetChanged();
                // The listener is called without a null check, so it must not be null.
                listener.onAgeSelected(age);

            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.age_item_list);
        adapter = new AgeAdapter();
        listView.setAdapter(adapter);
    }

    public void setAges(List<Age> ages) {
        adapter.setData(ages);
    }

    private class AgeAdapter extends BaseAdapter{

        public AgeAdapter(){

        }

        /**
         * A null list makes addAll throw; an empty one clears the rows.
         */
        public void setData(List<Age> ages){
            AgeWidget.this.ages.clear();
            AgeWidget.this.ages.addAll(ages);
            AgeAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return AgeWidget.this.ages.size();
        }

        @Override
        public Object getItem(int position) {
            return AgeWidget.this.ages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call rather than reusing convertView.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.app_item_age_chose, null);
            TextView ageView = (TextView) itemView.findViewById(R.id.age_item);
            ImageView select = (ImageView) itemView.findViewById(R.id.age_item_select);

            Age age = AgeWidget.this.ages.get(position);

            if(age.isSelected()){
                select.setVisibility(View.VISIBLE);
            } else {
                select.setVisibility(View.GONE);
            }
            ageView.setText(age.getAge());

            return itemView;
        }
    }

    public interface OnAgeSelectListener{
        void onAgeSelected(Age age);
    }

}
