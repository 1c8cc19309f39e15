package com.fenvolix.dyl.server.bean;

/**
 * A shop (business). serviceType holds its service labels joined by "#"; type is the
 * certification: "0" none, "1" merchant, "2" individual. isCollect is 0/1 for the requesting user,
 * userId the merchant's chat id, lat/lon its position.
 */
public class ShopBusiness {

    private int businessId;
    private String name;
    private String cover;
    private String tel;
    private String address;
    /**
     * Split on "#" to get the labels; for example, "a#b" gives two. "#" has no special meaning in
     * the regex that String.split takes.
     */
    private String serviceType;
    private String type;
    private int isCollect;
    private String userId;
    /**
     * A missing value gives 0.0, so an absent position can't be told from 0,0.
     */
    private double lat;
    private double lon;

    public int getBusinessId() {
        return businessId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * The certification type as a number; 0 when it is missing or not a number.
     */
    public int getTypeInt() {
        if (type == null) {
            return 0;
        }
        try {
            // trim lets " 2 " parse as 2. Any other unparsable text, such as "x", falls through to
            // 0.
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getUserId() {
        return userId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
