/*
 * Stand-in for the quick-adapter base that ServerFragment's item-click listener is typed against
 * (com.adapter.recycler.quick, not a published library): the common RecyclerView adapter base of
 * the BaseRecyclerViewAdapterHelper stand-in (com.chad.library.adapter.base.BaseQuickAdapter
 * extends it), so OnItemClickListener can hand the RecyclerView's adapter to its callback.
 */
package com.adapter.recycler.quick.base;

import android.support.v7.widget.RecyclerView;

public abstract class QuickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
