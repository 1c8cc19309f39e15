/*
 * Receives a query's rows; the DAOs here pass null when a query fails.
 */
package com.fenvolix.dyl.db;

import java.util.List;

public interface DataLoadListener<T> {
    void onFinish(List<T> lists);
}
