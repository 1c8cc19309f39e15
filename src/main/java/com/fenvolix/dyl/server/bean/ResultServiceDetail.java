package com.fenvolix.dyl.server.bean;

import java.util.List;

/**
 * Result of the service detail: the service and its comments.
 */
public class ResultServiceDetail {

    private Service service;
    /**
     * Null, not an empty list, when the comments key is absent.
     */
    private List<Evaluate> evaluates;

    public Service getService() {
        return service;
    }

    public List<Evaluate> getEvaluates() {
        return evaluates;
    }
}
