/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item that tells
 * BaseMultiItemQuickAdapter which registered layout (item type) it is shown with.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
