package com.fenvolix.dyl.info.holder;

/**
 * Posted on a long press on an image of the article page, with the url of the image to save.
 */
public class ImageSaveEvent {

    private String imageUrl;

    /**
     * The url is stored as given; null is not rejected.
     */
    public ImageSaveEvent(String imageUrl){
        this.imageUrl = imageUrl;
    }


    public String getImageUrl() {
        return imageUrl;
    }
}
