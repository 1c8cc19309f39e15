package com.fenvolix.dyl.info.bean;

/**
 * One banner image. type "1" is not clickable, "2" opens requestUrl as a page, "3" opens the shop
 * whose businessId is in requestUrl.
 */
public class BannerImage {

    private String picUrl;
    private String type;
    private String requestUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getType() {
        return type;
    }

    /**
     * For type "3" this holds a businessId, not an address, despite the name.
     */
    public String getRequestUrl() {
        return requestUrl;
    }
}
