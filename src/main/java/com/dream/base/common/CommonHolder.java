package com.dream.base.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of a CommonRecyclerAdapter row. The inflating constructor calls bindView once, so the
 * views are looked up before any bindData.
 */
public abstract class CommonHolder<T> extends RecyclerView.ViewHolder {

	/**
	 * This constructor does not call bindView, so subclasses using it look up their views
	 * themselves.
	 */
	public CommonHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Inflates layoutRes into parent without attaching it, then calls bindView.
	 */
	public CommonHolder(Context context, ViewGroup parent, int layoutRes) {
		// attachToRoot is false because the RecyclerView attaches the row itself; parent only
		// supplies the layout params.
		super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
		bindView();
	}

	/**
	 * Looks up the item's views; called once from the inflating constructor.
	 */
	public void bindView() {

	}

	/**
	 * Shows one item; data may be null for placeholder rows.
	 */
	public abstract void bindData(T data);

	public Context getContext() {
		return itemView.getContext();
	}
}
