/*
 * Stand-in for the bottom-sheet list dialog library (com.popup.dialog, a renamed DialogPlus 1.x):
 * a real android Dialog, full width at the given gravity, showing the header view (if any) above
 * a ListView of the adapter's rows; a tap on row i calls the listener's
 * onItemClick(dialog, adapter.getItem(i), rowView, i). Its views are built in code.
 */
package com.popup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class PopupDialog {

    private final Dialog dialog;

    public static PopupDialogBuilder newDialog(Context context) {
        return new PopupDialogBuilder(context);
    }

    PopupDialog(final PopupDialogBuilder builder) {
        Context context = builder.context;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        if (builder.header != null) {
            if (builder.header.getParent() != null) {
                ((ViewGroup) builder.header.getParent()).removeView(builder.header);
            }
            container.addView(builder.header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ListContentHolder holder = builder.holder != null ? builder.holder : new ListContentHolder();
        holder.setAdapter(builder.adapter);
        View list = holder.createView(context, new ListContentHolder.OnRowClickListener() {
            @Override
            public void onRowClick(Object item, View view, int position) {
                if (builder.onItemClickListener != null) {
                    builder.onItemClickListener.onItemClick(PopupDialog.this, item, view, position);
                }
            }
        });
        container.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(builder.gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
