package com.fenvolix.dyl.server.event;

/**
 * Tap on an album image: type 0 is a click, type 1 a long press; imageUrl is the image shown.
 */
public class AlbumClickEvent {

    /**
     * Only 0 and 1 have a meaning; the constructor accepts any value without checking.
     */
    private int type;
    private String imageUrl;

    public AlbumClickEvent(int type, String imageUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
