/*
 * A BaseBean that adds one extra string, city_id, with a plain getter and setter.
 */
package com.fenvolix.dyl.db;

public class CityBean extends BaseBean {

    private String city_id;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
