package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * One service of a list or of the service detail. Prices are in yuan, distance in metres;
 * isAdvert "1" marks a hot (promoted) service and isCollect is 0/1 for the requesting user.
 * userId is the merchant's chat id; banners are the detail page's image urls.
 */
public class Service {

    private int serviceId;
    private String title;
    private String cover;
    private String detailInfo;
    private double price;
    private double oldPrice;
    /**
     * Metres as an int; for example, 1500 is 1.5 km.
     */
    private int distance;
    /**
     * Text, so compare with "1"; a missing key leaves null.
     */
    private String isAdvert;
    private int viewCount;
    private int businessId;
    private String businessName;
    /**
     * A chat id string, not the numeric businessId.
     */
    private String userId;
    private String shareUrl;
    /**
     * A missing key also gives 0, the same as not collected.
     */
    private int isCollect;
    private String attention;
    /**
     * Null when the key is absent.
     */
    private List<String> banners;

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

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public int getDistance() {
        return distance;
    }

    public String getIsAdvert() {
        return isAdvert;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getUserId() {
        return userId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getAttention() {
        return attention;
    }

    public List<String> getBanners() {
        return banners;
    }
}
