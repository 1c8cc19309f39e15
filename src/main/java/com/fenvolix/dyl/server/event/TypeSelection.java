/*
 * Tags a selection as either a server type or a sub type. Each constructor stores its argument and
 * sets type to the matching code, and the other reference stays null.
 */
package com.fenvolix.dyl.server.event;

import com.fenvolix.dyl.server.bean.ServerType;
import com.fenvolix.dyl.server.bean.SubType;

public class TypeSelection {

    public static int TYPE_SERVER = 1;
    public static int TYPE_SUB = 2;

    /**
     * Holds 1 for a ServerType selection and 2 for a SubType one; callers branch on it before
     * reading a getter.
     */
    private int type;
    private ServerType serverType;
    private SubType subType;

    public TypeSelection(ServerType serverType) {
        this.serverType = serverType;
        this.type = TYPE_SERVER;
    }

    public TypeSelection(SubType subType) {
        this.subType = subType;
        this.type = TYPE_SUB;
    }

    public int getType() {
        return type;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public SubType getSubType() {
        return subType;
    }
}
