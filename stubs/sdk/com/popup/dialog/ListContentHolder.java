/*
 * Stand-in for the bottom-sheet list dialog library (com.popup.dialog, a renamed DialogPlus 1.x):
 * the content of a PopupDialog shown as a list; it builds a ListView of the adapter's rows and
 * reports row taps by adapter position.
 */
package com.popup.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ListContentHolder {

    interface OnRowClickListener {
        void onRowClick(Object item, View view, int position);
    }

    private BaseAdapter adapter;
    private ListView listView;

    void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    View createView(Context context, final OnRowClickListener rowClickListener) {
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rowClickListener.onRowClick(parent.getItemAtPosition(position), view, position);
            }
        });
        return listView;
    }
}
