/*
 * Holds a user's activity cards split into two lists, those available and those not available,
 * each with a plain getter and setter.
 */
package com.fenvolix.dyl.card.bean;

import java.util.List;

public class ResultMyActCards {

    private List<ActivityCard> userCard_Available;
    private List<ActivityCard> userCard_Not_Available;

    public List<ActivityCard> getUserCard_Available() {
        return userCard_Available;
    }

    public void setUserCard_Available(List<ActivityCard> userCard_Available) {
        this.userCard_Available = userCard_Available;
    }

    public List<ActivityCard> getUserCard_Not_Available() {
        return userCard_Not_Available;
    }

    public void setUserCard_Not_Available(List<ActivityCard> userCard_Not_Available) {
        this.userCard_Not_Available = userCard_Not_Available;
    }
}
