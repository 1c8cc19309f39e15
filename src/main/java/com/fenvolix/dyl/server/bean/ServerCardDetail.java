/*
 * A plain holder for one grid cell that is filled field by field through its setters. type says
 * which kind of cell it is, and the getters hand back the id, name, picture, parent id and type
 * when the grid is drawn.
 */
package com.fenvolix.dyl.server.bean;

/**
 * One cell of the service grid: a classification (TYPE_CLASS) or a target group (TYPE_TARGET).
 * parentId is empty or "null" for a main classification. Filled by hand from the response.
 */
public class ServerCardDetail {

    /**
     * Kind value for a classification cell, compared against type.
     */
    public static int TYPE_CLASS = 1;
    /**
     * Kind value for a target-group cell.
     */
    public static int TYPE_TARGET = 2;

    private int id;
    private long createDate;
    private String isRecommend;
    private String name;
    private String picUrl;
    private int grade;
    private String parentId;
    private String tgIds;
    private String tgName;
    /**
     * Holds TYPE_CLASS or TYPE_TARGET, but setType does not check the value, so any int passed in
     * is kept as is.
     */
    private int type;

    /**
     * Left at 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setTgIds(String tgIds) {
        this.tgIds = tgIds;
    }

    public void setTgName(String tgName) {
        this.tgName = tgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
