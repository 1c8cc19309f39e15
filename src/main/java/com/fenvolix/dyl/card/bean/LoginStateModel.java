package com.fenvolix.dyl.card.bean;

/**
 * Posted when the user logs in (true) or out (false); subscribers only check that it arrived.
 */
public class LoginStateModel {

    private boolean login;

    /**
     * Immutable once built; post a new event for each login change.
     */
    public LoginStateModel(boolean login) {
        this.login = login;
    }
}
