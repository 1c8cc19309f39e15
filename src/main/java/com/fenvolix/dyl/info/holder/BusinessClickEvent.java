package com.fenvolix.dyl.info.holder;

/**
 * Posted when the article page's business name is tapped, with the id of that business.
 */
public class BusinessClickEvent {
    private String businessId;

    /**
     * Kept as the page sent it; null or empty is not rejected.
     */
    public BusinessClickEvent(String businessId){
        this.businessId = businessId;
    }

    public String getBusinessId() {
        return businessId;
    }
}
