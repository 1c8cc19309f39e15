/*
 * Methods that WebView JavaScript can call, each turning a page call into an EventBus event so
 * Android screens can react to the web content.
 */
package com.fenvolix.dyl.common;

import android.webkit.JavascriptInterface;

import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.info.holder.ImagePreviewEvent;
import com.fenvolix.dyl.info.holder.BusinessClickEvent;

/**
 * 定义JavaScript与Android的交互类
 */
public class JsBridge {

    private String TAG = "JsIntention";


    @JavascriptInterface
    public void click_business_name(String businessId) {
        // Called on the WebView's JavaScript bridge thread rather than the main thread, so the
        // event is posted from that thread.
        EventBusHolder.getInstance().post(new BusinessClickEvent(businessId));
    }

    @JavascriptInterface
    public void webViewImagesStr(String imagesStr) {
        // The image list arrives as one raw string and is forwarded unparsed, tagged with 1.
        EventBusHolder.getInstance().post(new ImagePreviewEvent(1, imagesStr));
    }
}
