package com.fenvolix.dyl.im.bean;

/**
 * Name and avatar of a chat peer, from result.user of the user query; cached under the user's id.
 */
public class UserSimpleInfo {

    private String nickName;
    private String headPic;

    /**
     * Either field stays null when result.user lacks it.
     */
    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
