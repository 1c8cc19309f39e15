/*
 * Carries the banner image list in a single field, which is null until assigned.
 */
package com.fenvolix.dyl.info.bean;

import java.util.List;

public class BannerResult {

    private List<BannerImage> banners;

    public List<BannerImage> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerImage> banners) {
        this.banners = banners;
    }
}
