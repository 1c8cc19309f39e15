package com.fenvolix.dyl.mine.bean;

import com.fenvolix.dyl.server.bean.TargetClassChild;

import java.util.List;

/**
 * One category row of the publish-service screen: the chosen target id, main classification id and
 * child classification id ("" when not chosen), and the classes of its target and the children of
 * its main classification that its pickers offer.
 */
public class CategoryBean {

    private String categoryId;
    private String parentCategoryId;
    private String childCategoryId;
    private List<TargetClassChild> classifications;
    private List<TargetClassChild> childCategories;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        // Setting a new target does not touch parentCategoryId or classifications; the caller
        // keeps them in step.
        this.categoryId = categoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        // Does not clear childCategoryId or childCategories; the caller has to reset them when the
        // main classification changes.
        this.parentCategoryId = parentCategoryId;
    }

    public String getChildCategoryId() {
        return childCategoryId;
    }

    public void setChildCategoryId(String childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

    public List<TargetClassChild> getClassifications() {
        return classifications;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to it show in the picker.
     */
    public void setClassifications(List<TargetClassChild> classifications) {
        this.classifications = classifications;
    }

    public List<TargetClassChild> getChildCategories() {
        return childCategories;
    }

    /**
     * Keeps the list passed in, not a copy.
     */
    public void setChildCategories(List<TargetClassChild> childCategories) {
        this.childCategories = childCategories;
    }
}
