/*
 * Stand-in for the bottom-sheet list dialog library (com.popup.dialog, a renamed DialogPlus 1.x):
 * collects a PopupDialog's settings; create() builds the dialog.
 */
package com.popup.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

public class PopupDialogBuilder {

    final Context context;
    ListContentHolder holder;
    BaseAdapter adapter;
    View header;
    OnDialogItemClickListener onItemClickListener;
    int gravity = Gravity.BOTTOM;
    boolean cancelable = true;

    PopupDialogBuilder(Context context) {
        this.context = context;
    }

    public PopupDialogBuilder setContentHolder(ListContentHolder holder) {
        this.holder = holder;
        return this;
    }

    public PopupDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PopupDialogBuilder setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public PopupDialogBuilder setHeader(View header) {
        this.header = header;
        return this;
    }

    public PopupDialogBuilder setOnItemClickListener(OnDialogItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public PopupDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopupDialog create() {
        return new PopupDialog(this);
    }
}
