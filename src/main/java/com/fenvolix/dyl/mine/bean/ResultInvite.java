/*
 * Holds the invitaions list of InviteData entries, read and written through a plain getter and
 * setter.
 */
package com.fenvolix.dyl.mine.bean;

import java.util.List;

public class ResultInvite {
    private List<InviteData> invitaions;

    public List<InviteData> getInvitaions() {
        return invitaions;
    }

    public void setInvitaions(List<InviteData> invitaions) {
        this.invitaions = invitaions;
    }
}
