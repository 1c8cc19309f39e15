/*
 * List adapter that shows one string per row from the given list, used for the choice sheets. Rows
 * reuse recycled views through a tag-held view holder.
 */
package com.fenvolix.dyl.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvolix.dyl.R;

import java.util.List;

/**
 * 一行字符串的数据适配器
 *
 */
public class StringListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The list is kept as passed, not copied, so the caller's later changes show after a refresh.
     */
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the string, so listeners that receive the item get an
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleItemHolder holder = null;
        // A new row is inflated only when no recycled view is given. Otherwise the holder stored
        // in the tag is reused, so every row must come from this layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mine_item_dialog_simple_item, parent, false);
            holder = new SimpleItemHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(holder);
        } else {
            holder = (SimpleItemHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return convertView;
    }

    private class SimpleItemHolder {
        TextView textView;
    }
}
