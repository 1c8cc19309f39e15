package com.dream.base.common;

import java.util.List;

/**
 * Results of a PageRequest; page is the request's currentPage (0-based).
 */
public interface PageRequestListener<T> {
	/**
	 * data may be an immutable one-element list.
	 */
	void onSuccess(int page, boolean isLoadMore, List<T> data);

	void onFailure(int page, String msg);
}
