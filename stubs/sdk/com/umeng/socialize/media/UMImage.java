// Stand-in for Umeng Share 6.x (com.umeng.socialize): an image to share, here a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        // The context is not used; the image is kept only as its resource id.
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "UMImage{res=" + resId + "}";
    }
}
