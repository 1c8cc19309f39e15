/*
 * Empty marker class with only a no-argument constructor; it carries no data.
 */
package com.fenvolix.dyl.mine.bean;

public class RefreshUserInfo {

    public RefreshUserInfo() {
    }
}
