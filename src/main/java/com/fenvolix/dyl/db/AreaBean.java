package com.fenvolix.dyl.db;

/**
 * District row. area_id, the district adcode, is stored separately from the inherited bean id.
 */
public class AreaBean extends BaseBean {

    /**
     * Text, not a number, matching the text column area.area_id.
     */
    private String area_id;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }
}
