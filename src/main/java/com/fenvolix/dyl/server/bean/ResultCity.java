package com.fenvolix.dyl.server.bean;

import com.fenvolix.dyl.db.CityBean;

import java.util.List;

/**
 * Wraps the city list; the key is spelled "citys".
 */
public class ResultCity {

    /**
     * The spelling citys must stay, with getCitys, or the list is not filled.
     */
    private List<CityBean> citys;

    public List<CityBean> getCitys() {
        return citys;
    }
}
