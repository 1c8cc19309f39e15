package com.fenvolix.dyl.mine.bean;

/**
 * One category row of the publish-service screen: the chosen target id, main classification id and
 * child classification id ("" when not chosen).
 */
public class CategoryBean {

    private String categoryId;
    private String parentCategoryId;
    private String childCategoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getChildCategoryId() {
        return childCategoryId;
    }

    public void setChildCategoryId(String childCategoryId) {
        this.childCategoryId = childCategoryId;
    }
}
