/*
 * Holds app-wide settings as mutable public statics: key names for stored values, the route
 * scheme, two server base addresses, signing key strings and a flag. Url.getUrl reads useLocalHost
 * on every call to choose between localHostName and HOST_NAME, so changing it redirects all later
 * requests.
 */
package com.fenvolix.dyl.constants;

import com.dream.base.BaseConfig;

public class AppConfig extends BaseConfig {

    public static boolean useLocalHost = false;//是否使用本地地址做调试

    /***************** 存储key****************/
    public static String keyIsLogin = "isLogin";
    public static String role = "role";
    public static String userId = "userId";
    public static String keyLocation = "location";//定位区域
    public static String keyCanLookTime = "canLookTime";//通过邀请这种方式获得的可看频道时频
    public static String keyUserChoiceLocation = "userChoiceLocation";//用户选择的区域
    public static String keyInvitationUserId = "invitationUserId";//邀请人id
    /***************** 存储key****************/


    public static String scheme = "dyl";//应用协议

    public static String localHostName = "http://192.168.1.59:8009/";
    public static String HOST_NAME = "https://app.server.example/";//正式

    public static String signKeyFirst = "YOUR_SIGN_KEY_FIRST";
    public static String signKeySecond = "YOUR_SIGN_KEY_SECOND";

    public static boolean locationChanged = false;//标志位

    public static String defaultValueA = "";//默认值A
    public static String defaultValueB = "";//默认值B
}
