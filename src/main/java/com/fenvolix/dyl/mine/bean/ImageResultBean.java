package com.fenvolix.dyl.mine.bean;

/**
 * Image upload response, parsed with fastjson: result.url is the stored path, result.absoluteUrl
 * the full address of the image.
 */
public class ImageResultBean {

    /**
     * No code or msg field, so fastjson skips those keys if the reply has them.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static so that fastjson can build it without an outer instance; result stays null when its
     * key is absent.
     */
    public static class ResultBean {

        private String url;
        private String absoluteUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAbsoluteUrl() {
            return absoluteUrl;
        }

        public void setAbsoluteUrl(String absoluteUrl) {
            this.absoluteUrl = absoluteUrl;
        }
    }
}
