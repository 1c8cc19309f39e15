package com.fenvolix.dyl.mine.collection;

/**
 * Pairs a view type with a request-side CollectionItem so one adapter can mix item kinds.
 */
public class CollectionItem {

    private int type;
    private com.fenvolix.dyl.mine.request.CollectionItem item;

    public CollectionItem(int type, com.fenvolix.dyl.mine.request.CollectionItem item) {
        this.type = type;
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public com.fenvolix.dyl.mine.request.CollectionItem getItem() {
        return item;
    }
}
