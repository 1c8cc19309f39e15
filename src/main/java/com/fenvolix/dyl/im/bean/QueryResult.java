/*
 * Wraps the result of a user query, carrying one user's simple info, which may be null.
 */
package com.fenvolix.dyl.im.bean;

public class QueryResult {
    private UserSimpleInfo user;

    public UserSimpleInfo getUser() {
        return user;
    }

    public void setUser(UserSimpleInfo user) {
        this.user = user;
    }
}
