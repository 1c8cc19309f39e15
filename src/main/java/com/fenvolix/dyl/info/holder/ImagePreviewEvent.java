package com.fenvolix.dyl.info.holder;

/**
 * Image event from the article page: type 0 is a tap on one image (its url), type 1 carries every
 * image url of the article, comma-separated.
 */
public class ImagePreviewEvent {

    private int type;
    private String imageUrl;

    public ImagePreviewEvent(int type, String imageUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * For type 1, split on "," to get single urls, e.g. "a.jpg,b.jpg" gives two.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
