/*
 * Holds either an area or a city, depending on which constructor built it. The other getter
 * returns null, so callers must check both to tell which was chosen.
 */
package com.fenvolix.dyl.server.event;

import com.fenvolix.dyl.db.AreaBean;
import com.fenvolix.dyl.db.CityBean;

public class RegionSelection {

    private AreaBean area;

    private CityBean city;

    public RegionSelection(AreaBean area) {
        this.area = area;
    }


    public RegionSelection(CityBean city) {
        this.city = city;
    }


    public CityBean getCity() {
        return city;
    }

    public AreaBean getArea() {
        return area;
    }
}
