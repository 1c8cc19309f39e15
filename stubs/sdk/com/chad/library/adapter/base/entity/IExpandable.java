/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item whose sub items
 * BaseQuickAdapter.expand/collapse insert into and remove from the adapter's list.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
