package com.fenvolix.dyl.constants;

import android.app.Activity;
import android.net.Uri;

import com.fenvolix.dyl.App;
import com.dream.base.common.JsonParse;
import com.github.mzule.activityrouter.router.RouterCallbackProvider;
import com.github.mzule.activityrouter.router.Routers;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityRouter {
    private static boolean enabled = true;
    /**
     * Query key under which buildDataQuery puts the single payload of data-style routes. It is
     * public and not final, so reassigning it changes every route built afterwards.
     */
    public static String DATA = "data";
    public static String separator = "___";//多个key尽量用这个

    //跳转闪屏
    public static void openSplash(Activity activity) {
        openRoute(activity, "dyl://splash");
    }

    //跳转登录页
    public static void openLogin(Activity activity,int requestCode) {
        openRouteForResult(activity, "dyl://login",requestCode);
    }



    //跳转注册页
    public static void openRegister(Activity activity,int requestCode) {
        openRouteForResult(activity, "dyl://register",requestCode);
    }

    //跳转忘记密码页
    public static void openForgetPwd(Activity activity) {
        openRoute(activity, "dyl://forgetPwd");
    }

    //跳转绑定手机页面
    public static void openBindPhone(Activity activity, String userId,int requestCode){
        // The user id travels as the data parameter, and the result comes back to the caller under
        // requestCode.
        openRouteForResult(activity,"dyl://bindPhone"+buildDataQuery(userId),requestCode);
    }

    //跳转主界面
    public static void openMain(Activity activity) {
        openRoute(activity, "dyl://main");
    }
    //带参数跳转主界面
    public static void openMainWithParams(Activity activity,Map<String,String> param){
        // The params go through buildQueryString onto the same main route that openMain opens
        // bare.
        openRoute(activity, "dyl://main"+buildQueryString(param));
    }


    //跳转举报
    public static void openReport(Activity activity, String reportId) {
        // Unlike most routes, reportId is appended without Uri.encode, so it must not contain
        // characters that split a query string, such as & or #.
        openRoute(activity, "dyl://report?from=info&reportId=" + reportId);
    }

    //跳转账户
    public static void openAccount(Activity activity) {
        openRoute(activity, "dyl://account");
    }

    //跳转设置
    public static void openSetting(Activity activity) {
        openRoute(activity, "dyl://setting");
    }

    //跳转钱包账户
    public static void openWallet(Activity activity) {
        openRoute(activity, "dyl://wallet");
    }

    //跳转钱包流水
    public static void openWalletDetail(Activity activity) {
        openRoute(activity, "dyl://walletDetail");
    }

    // 跳转更多类型
    public static void openMoreCategory(Activity activity) {
        openRoute(activity, "dyl://moreCategory");
    }

    //跳转服务列表
    public static void openCategoryList(Activity activity, Map<String, String> params) {
        openRoute(activity, "dyl://categoryList" + buildQueryString(params));
    }

    //跳转服务详情
    public static void openServerDetail(Activity activity, String data) {
        openRoute(activity, "dyl://serverDetail" + buildDataQuery(data));
    }

    //跳转反馈
    public static void openFeedBack(Activity activity) {
        openRoute(activity, "dyl://feedBack");
    }

    //跳转我的收藏
    public static void openMyCollection(Activity activity) {
        openRoute(activity, "dyl://myCollection");
    }

    //跳转绑定第三方登录页
    public static void openBindAccount(Activity activity) {
        openRoute(activity, "dyl://bindAccount");
    }

    //跳转卡页面
    public static void openCard(Activity activity) {
        openRoute(activity, "dyl://card");
    }

    //更新密码
    public static void openUpdatePwd(Activity activity) {
        openRoute(activity, "dyl://updatePwd");
    }

    //跳转提现
    public static void openCash(Activity activity, String data) {
        openRoute(activity, "dyl://cash" + buildDataQuery(data));
    }


    /**
     * 跳转webView
     *
     * @param activity context
     * @param params   参数
     */
    public static void openWebView(Activity activity, Map<String, String> params) {
        openRoute(activity, "dyl://webView" + buildQueryString(params));
    }

    //跳转详情页面
    public static void openInfoDetail(Activity activity, Map<String, String> params) {
        openRoute(activity, "dyl://infoDetail" + buildQueryString(params));
    }

    //跳转订单确认
    public static void openOrderEnsure(Activity activity, String data) {
        openRoute(activity, "dyl://orderEnsure" + buildDataQuery(data));
    }

    //跳转区域选择
    public static void openAreaChoice(Activity activity, Map<String, String> params,int requestCode) {
        openRouteForResult(activity, "dyl://areaChoice" + buildQueryString(params),requestCode);
    }

    //跳转城市选择
    public static void openCityChoice(Activity activity,int requestCode) {
        openRouteForResult(activity, "dyl://cityChoice",requestCode);
    }

    //跳转商家信息
    public static void openServerShop(Activity activity, String data) {
        openRoute(activity, "dyl://serverShop" + buildDataQuery(data));
    }

    //跳转商家相册列表
    public static void openShopAlbum(Activity activity, List<String> list) {
        // The image list is turned into one string by JsonParse.cast and then sent, encoded, as
        // the data parameter.
        openRoute(activity, "dyl://shopAlbum" + buildDataQuery(JsonParse.cast(list)));
    }

    //跳转图片查看
    public static void openAlbumLook(Activity activity, Map<String, String> params) {
        openRoute(activity, "dyl://albumLook" + buildQueryString(params));
    }

    //跳转搜索
    public static void openSearch(Activity activity) {
        openRoute(activity, "dyl://search");
    }

    //跳转折扣卡列表
    public static void openActivityCardList(Activity activity) {
        openRoute(activity, "dyl://activityCardList");
    }

    //跳转折扣卡详情
    public static void openCardActivityDetail(Activity activity, Map<String, String> params) {
        // Passes -1, the value that makes openCardActivityDetailWithRequest open without waiting
        // for a result.
        openCardActivityDetailWithRequest(activity,params,-1);
    }

    //跳转评论
    public static void openOrderComment(Activity activity, String data,int requestCode) {
        openRouteForResult(activity, "dyl://orderComment" + buildDataQuery(data),requestCode);
    }

    /**
     * A requestCode of -1 selects a plain open, and any other value, 0 included, opens for a
     * result under that code.
     */
    public static void openCardActivityDetailWithRequest(Activity activity, Map<String, String> params, int requestCode) {
        if(requestCode==-1){
            openRoute(activity, "dyl://cardActivityDetail" + buildQueryString(params));
        }else{
            openRouteForResult(activity, "dyl://cardActivityDetail" + buildQueryString(params),requestCode);
        }
    }

    //跳转会员卡详情
    public static void openCardVipDetail(Activity activity, String data) {
        openRoute(activity, "dyl://cardVipDetail" + buildDataQuery(data));
    }

    //跳转会员卡使用记录
    public static void openCardVipRecord(Activity activity, String data) {
        openRoute(activity, "dyl://cardVipRecord" + buildDataQuery(data));
    }

    //跳转使用折扣卡
    public static void openUseActCard(Activity activity, String data,int requestCode) {
        openRouteForResult(activity, "dyl://useActCard" + buildDataQuery(data),requestCode);
    }

    //跳转订单支付页面
    public static void openOrderPay(Activity activity, Map<String, String> params,int requestCode) {
        openRouteForResult(activity, "dyl://orderPay" + buildQueryString(params),requestCode);
    }

    //跳转我的订单
    public static void openMyOrder(Activity activity) {
        openRoute(activity, "dyl://myOrder");
    }

    //跳转订单详情
    public static void openOrderDetail(Activity activity, String data) {
        openRoute(activity, "dyl://orderDetail" + buildDataQuery(data));
    }

    //跳转分享
    public static void shareToFriend(Activity activity) {
        openRoute(activity, "dyl://shareToFriend");
    }

    //跳转所有服务
    public static void openAllService(Activity activity, String data) {
        openRoute(activity, "dyl://allService" + buildDataQuery(data));
    }

    //跳转h5页面
    public static void openHtml(Activity activity, Map<String, String> params) {
        openRoute(activity, "dyl://html" + buildQueryString(params));
    }

    //跳转资讯列表
    public static void openArticleList(Activity activity,String data) {
        openRoute(activity, "dyl://articleList" +buildDataQuery(data));
    }
    //跳转系统通知
    public static void openSystemNotice(Activity activity){
        openRoute(activity, "dyl://systemNotice");
    }




    /**
     * Wraps one payload as ?data= followed by the encoded value. Uri.encode escapes reserved
     * characters, so a&b becomes ?data=a%26b and the & cannot be read as a parameter separator.
     */
    private static String buildDataQuery(String data) {
        return "?" + DATA + "=" + Uri.encode(data);
    }

    /**
     * Builds a query from the map in its iteration order, encoding each value but not the keys.
     * With a map iterating id=5 then name=a b, the loop yields ?id=5&name=a%20b& and the trailing
     * & is then cut. An empty map yields an empty string, which leaves the route bare.
     */
    private static String buildQueryString(Map<String, String> params) {
        if (params == null) return null;
        StringBuffer paramBuffer = new StringBuffer();
        Set<String> keySet = params.keySet();
        if (keySet.size() > 0) {
            paramBuffer.append("?");
        }
        for (String key : keySet) {
            paramBuffer.append(key + "=" + Uri.encode(params.get(key)) + "&");
        }
        if (paramBuffer.length() > 0) {
            paramBuffer.delete(paramBuffer.length() - 1, paramBuffer.length());//删除最后一个&
        }
        return paramBuffer.toString();
    }

    /**
     * Opens the route with the callback supplied by the App singleton. If App does not implement
     * RouterCallbackProvider, the call is dropped and no screen opens.
     */
    private static void openRoute(Activity activity, String action) {
        if (App.getInstance() instanceof RouterCallbackProvider) {
            Routers.open(activity,action, ((RouterCallbackProvider) App.getInstance()).provideRouterCallback());
        }
    }

    /**
     * Gated by the same RouterCallbackProvider check as openRoute, but opens without the app's
     * router callback. The started screen's result reaches the calling activity under requestCode.
     */
    private static void openRouteForResult(Activity activity, String action, int requestCode) {
        if (App.getInstance() instanceof RouterCallbackProvider) {
            Routers.openForResult(activity,action, requestCode);
        }
    }

}
