package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * Wraps one page of services; null when the key is absent.
 */
public class ResultService {

    /**
     * Null when the key is absent; an empty list means an empty page.
     */
    private List<Service> services;

    public List<Service> getServices() {
        return services;
    }
}
