/*
 * Stand-in for the bottom-sheet list dialog library (com.popup.dialog, a renamed DialogPlus 1.x):
 * told which row of a PopupDialog's list was tapped, with the adapter's item for that row.
 */
package com.popup.dialog;

import android.view.View;

public interface OnDialogItemClickListener {

    void onItemClick(PopupDialog dialog, Object item, View view, int position);
}
