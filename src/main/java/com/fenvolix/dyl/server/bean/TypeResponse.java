/*
 * Response body holding the list of service classifications returned under the classifications
 * key.
 */
package com.fenvolix.dyl.server.bean;

import java.util.List;

public class TypeResponse {

    private List<ServerType> classifications;

    public List<ServerType> getClassifications() {
        return classifications;
    }

    public void setClassifications(List<ServerType> classifications) {
        this.classifications = classifications;
    }

}
