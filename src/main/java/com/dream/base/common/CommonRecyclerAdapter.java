package com.dream.base.common;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over dataList. Subclasses create the holders in setViewHolder; each row is
 * bound with bindData(dataList.get(position)).
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Owned by the adapter and only filled with copies, never with the caller's list.
	 */
	protected List<T> dataList = new ArrayList<>();

	public abstract CommonHolder<T> setViewHolder(ViewGroup parent, int viewType);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return setViewHolder(parent, viewType);
	}

	/**
	 * The cast holds as long as setViewHolder is the only source of holders.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((CommonHolder<T>) holder).bindData(dataList.get(position));
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	/**
	 * Replaces the rows with a copy of list (null leaves no rows) and refreshes the view. The
	 * caller's list is never changed, so it may be passed again later.
	 */
	public void setDataList(List<T> list) {
		// Passing dataList itself skips the clear; otherwise the list would be emptied before
		// addAll could copy it.
		if (list != dataList) {
			dataList.clear();
			if (list != null) {
				dataList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		dataList.clear();
		notifyDataSetChanged();
	}
}
