package com.fenvolix.dyl.mine.collection;

import com.fenvolix.dyl.mine.request.CollectionItem;

/**
 * Posted when a collected item is tapped: its kind (1 article, 2 service, 3 shop) and the item.
 */
public class CollectionClickEvent {

    /**
     * Both fields are fixed at construction. The event has no setters.
     */
    private int type;
    private CollectionItem item;

    /**
     * type is stored without a check against the range 1 to 3.
     */
    public CollectionClickEvent(int type, CollectionItem item) {
        this.type = type;
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public CollectionItem getItem() {
        return item;
    }
}
