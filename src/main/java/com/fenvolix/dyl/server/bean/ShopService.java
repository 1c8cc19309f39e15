/*
 * Holds one service's id, title, cover image and detail text. It has getters only and no setters.
 */
package com.fenvolix.dyl.server.bean;

/**
 * One hot service shown on the shop page.
 */
public class ShopService {

    private int serviceId;
    private String title;
    private String cover;
    private String detailInfo;

    public int getServiceId() {
        return serviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
