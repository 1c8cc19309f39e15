/*
 * Holds a user's profile values behind getters only, with no setters, so every value comes from
 * parsing the server answer.
 */
package com.fenvolix.dyl.bean;

/**
 * The logged-in user, parsed from result.user and stored under AppConfig.keyIsLogin. role "2" is a
 * merchant.
 */
public class User {

    /**
     * MainActivity sends this as a string userId form field when it reloads the user.
     */
    private int userId;
    private String nickName;
    private String headPic;
    private String mobile;
    private String sex;
    /**
     * After a refresh MainActivity also stores this role under AppConfig.role.
     */
    private String role;
    private String rongyunToken;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getRole() {
        return role;
    }

    public String getRongyunToken() {
        return rongyunToken;
    }
}
