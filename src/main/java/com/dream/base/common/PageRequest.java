package com.dream.base.common;

import java.util.Collections;
import java.util.List;

/**
 * A paged loader. Pages are 0-based; subclasses move currentPage with initPage, increasePage and
 * decreasePage (not clamped) and report through returnData and returnError.
 */
public abstract class PageRequest<T> {
	protected int currentPage = 0;
	protected PageRequestListener<T> requestListener;

	public abstract void request(boolean isLoadMore);

	protected void initPage() {
		currentPage = 0;
	}

	protected void increasePage() {
		currentPage++;
	}

	protected void decreasePage() {
		currentPage--;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setRequestListener(PageRequestListener<T> requestListener) {
		this.requestListener = requestListener;
	}

	protected void returnData(boolean isLoadMore, List<T> data) {
		if (requestListener != null) {
			// Reports currentPage as it is at call time, so the page must be moved before calling
			// returnData.
			requestListener.onSuccess(currentPage, isLoadMore, data);
		}
	}

	/**
	 * Reports a single item as a one-element list.
	 */
	protected void returnData(boolean isLoadMore, T item) {
		// singletonList is immutable, so listeners must not add to or remove from it.
		returnData(isLoadMore, Collections.singletonList(item));
	}

	protected void returnError(String msg) {
		if (requestListener != null) {
			// The page is reported as it stands; if a subclass wants to undo its increase after a
			// failure, it calls decreasePage itself.
			requestListener.onFailure(currentPage, msg);
		}
	}
}
