/*
 * Response body holding the list of targets with their classifications, read from the
 * targetAndClass field.
 */
package com.fenvolix.dyl.server.bean;

import java.util.List;

public class TargetResponseResult {

    private List<TargetClass> targetAndClass;

    public List<TargetClass> getTargetAndClass() {
        return targetAndClass;
    }

    public void setTargetAndClass(List<TargetClass> targetAndClass) {
        this.targetAndClass = targetAndClass;
    }

}
