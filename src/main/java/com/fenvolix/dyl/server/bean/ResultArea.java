package com.fenvolix.dyl.server.bean;

import com.fenvolix.dyl.db.AreaBean;

import java.util.List;

/**
 * Wraps the district list of one city.
 */
public class ResultArea {

    /**
     * Null when the key is absent, not an empty list.
     */
    private List<AreaBean> areas;

    public List<AreaBean> getAreas() {
        return areas;
    }
}
