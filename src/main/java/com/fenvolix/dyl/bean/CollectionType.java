/*
 * Integer codes telling which kind of item a favorite record refers to.
 */
package com.fenvolix.dyl.bean;

public interface CollectionType {
    /**
     * 收藏的是文章
     */
    int TYPE_ARTICLE = 1;

    /**
     * 收藏的是服务项目
     */
    int TYPE_SERVER = 2;

    /**
     * 收藏的是门店
     */
    int TYPE_SHOP = 3;
}
