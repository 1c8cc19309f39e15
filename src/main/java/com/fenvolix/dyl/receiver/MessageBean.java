package com.fenvolix.dyl.receiver;

import java.io.Serializable;

/**
 * Payload of a push message: type tells what to open, typeId the item it refers to.
 */
public class MessageBean implements Serializable {

    /**
     * Serializable, so it can travel as an Intent or Bundle extra.
     */
    private String type;
    private String typeId;

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }
}
