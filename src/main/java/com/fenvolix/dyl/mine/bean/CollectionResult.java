/*
 * Holds a list of collection items in the public field collections, read and written through a
 * plain getter and setter.
 */
package com.fenvolix.dyl.mine.bean;

import com.fenvolix.dyl.mine.request.CollectionItem;

import java.util.List;

public class CollectionResult {
    public List<CollectionItem> collections;

    public List<CollectionItem> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionItem> collections) {
        this.collections = collections;
    }
}
