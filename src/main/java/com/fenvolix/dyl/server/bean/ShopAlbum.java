package com.fenvolix.dyl.server.bean;

/**
 * One image of a shop's album.
 */
public class ShopAlbum {

    /**
     * Image url; null when the key is absent.
     */
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
