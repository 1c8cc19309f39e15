package com.fenvolix.dyl.constants;

/**
 * Server endpoints. Each constant holds a path relative to the host chosen in getUrl.
 */
public enum Url {
    cardUseRecord("/order/getServiceCardUseRecord"),//酒店会员卡使用记录
    checkUpdate("/appVersion/upgrade_new"),//检查应用是否更新
    getUserInfo("/user/getUserInfo"),//获取用户信息
    createChannelOrder("/order/createChannelOrder"),//视频频道创建订单
    isVip("/channel/watchForFiveMinutes"),//是否是VIP
    getBusHotServiceList("/business/businessPopularService"),//查询门店热门服务
    getRecordList("/channel/getVideoListAtTime"),//通过频道id查询视频列表
    getChannelLiveList("/channel/getLiveChannel"),//获取正在直播的频道
    getChannelBanners("/common/getChannelBanners"),//获取banner
    channelMianList("/channel/indexChannel"),//获取直播首页频道列表
    postedService("/serviceApp/subService"),//发布服务
    serviceHotOrNot("/serviceApp/hotOrNot"),//服务是否热门
    serviceShowOrNot("/serviceApp/showOrNot"),//服务是否显示
    serviceManage("/serviceApp/getMyService"),//服务管理列表
    infoShowOrNot("/articleApp/showOrNot"),//资讯显示或隐藏
    infoManage("/articleApp/getMyArticle"),//获取资讯管理列表 userId
    postedInfo("/articleApp/subArticle"),//发布资讯
    uploadImage("/articleApp/picUpload"),//上传资讯图片
    getHotServer("/serviceApp/getRemenService"),//获取热门服务
    getServerLevel("/serviceApp/getTarget"),//获取服务对象和服务类型
    getServerBanner("/common/getServiceBanners"),//获取服务页面滚动图片
    /**
     * Same path as getSimpleInfoById, and getAllCategory/getAllTypes and
     * getServiceBySearchKey/searchServer also share paths, so distinct constants can resolve to
     * the same URL.
     */
    getById("user/getById"),//获取用户个人信息
    identifyCode("user/sendCode"),//获取验证码
    login("user/mobileLogin"),//手机号+验证码登录
    register("user/mobileRegister"),//手机号+验证码注册
    thirdLogin("user/thirdLogin"),//第三方登录
    bindPhone("user/bindMobile"),//绑定手机
    feedback("feedback"),//意见反馈
    forgetPwd("user/forgetPassword"),//忘记密码
    updatePwd("user/updatePassword"),//修改密码
    updateNickName("user/updateNickName"),//修改昵称
    myWallet("user/myBalance"),//我的钱包
    commitApplyLiveVideo("user/apply_video"),//申请开通直播回调
    bindThirdLogin("user/bindThirdLogin"),//绑定第三方登录
    unbindThirdLogin("user/unBindThirdLogin"),//解绑第三方登录
    checkBindStatus("user/checkThirdLogin"),//检查第三方绑定情况
    updateHeadImage("user/uploadHeadPic"),//修改用户头像
    userAgreement("user/useragreement"),//用户协议
    liveVideoAgreement("user/videoagreement"),//申请直播协议
    updateGender("user/updateSex"),//更新用户性别
    getBanner("common/getBanners"),//获取banner
    getAgeList("common/getAges"),//获取年龄段
    makeComment("articleApp/makeComment"),//发布评论
    getSimpleInfoById("user/getById"),//通过id获取用户信息
    getArticle("articleApp/getArticles"), //获取文章列表
    getArticleDetail("articleApp/arDetail"),//获取文章详情
    report("common/reportRecord"),//举报 userId type(0,1,2) fId(举报服务id和资讯id等等) cause
    collection("common/collection"),//收藏或取消收藏 userId type(0,1,2,3) fId isFlag(0,1)
    getCommentsAndCount("articleApp/getCommentsAndCount"),//获取评论和评论总数 articleId
    makePraise("articleApp/makePraise"),//点赞或取消赞 data:{userId type(0,1,3,4)(0:文章，1：评论，3：服务，4回复 fId isFlag)区分是否>文章点赞}
    getServerList("serviceApp/hotClassTarget"),//获取服务列表 userId classifyId>targetId page
    getSysMessage("user/getNotices"),//获取系统通知
    getServer("serviceApp/getService"),//搜索服务
    getServerDetail("serviceApp/serviceDetail"),//获取服务详情
    getServiceBySearchKey("serviceApp/getServiceBySearchKey"),//根据搜索条件搜索服务
    queryActCard("order/getIsHaveAvailableCard"),//服务查询是否有可使用的会员卡
    submitOrder("order/submitOrder"),//提交商家订单
    invitaionRule("common/invitaionRule"),//邀请规则
    getShopInfo("business/detail"),//获取商家详情
    getAllCategory("serviceApp/getAllClass"),//获取全部服务类型
    searchServer("serviceApp/getServiceBySearchKey"),//搜索服务
    getAllTargetAndCategory("serviceApp/getTargetsAndClassifis"),//获取所有服务对象和类型
    getAllTypes("serviceApp/getAllClass"),//获取所有服务类型
    getVipCardsByUser("order/getServiceCardsByUser"),//获取用户购买的会员卡 userID
    deleteVipCard("order/deleteUserServiceCard"),//删除用服购买的会员卡 userId idServiceCardId
    getActivityCardByUser("order/getCardsByUser"),//获取用户购买的折扣卡
    allService("business/allService"),//全部服务
    getAllCard("order/getCardsAll"),//发现页所有会员卡
    getMyCard("order/getMyCard"),//某个商家所有的会员卡和折扣卡
    getCardsByPrice("order/getCardsByPrice"),//会员卡
    getMyCollections("common/getCollections"),//获取用户收藏
    evaluateOrder("order/evaluateOrder"),//给订单评价
    cancelOrder("order/cancelOrder"),//取消订单
    deleteOrder("order/deleteOrder"),//删除订单
    createOrderOfCard("/order/createOrderOfCard"),//购买服务卡
    getMyOrder("order/myOrder"),//获取我的订单
    getQRCode("/user/getQRCode"),//获取用户的二维码
    getaliorder("ALiPay/getaliorder"),//生成服务端支付宝订单
    orderDetail("order/orderDetail"),//订单详情
    withdraw("user/withdraw"),//提现
    accountFlow("user/accountFlow"),//账户流水记录
    testPaySuccess("order/paySuccess"),//测试支付成功
    getMyInvitationRecord("common/getMyInvitationRecord"),//获取用户的邀请记录
    saveInvitationRecord("common/saveInvitationRecord"),//保存邀请人信息
    sharePath("user/share"),//分享页面
    getAreas("common/getAreas"),//获取区域
    getCities("common/getCitys"),//获取城市
    getAreasByCity("/common/getAreasByCity"),//获取某个城市下的区域列表
    /**
     * The path ends in "sysNoticeId=", so callers append the notice id to the result of getUrl.
     */
    getPushDetail("/user/h5Detail?sysNoticeId="),//获取推送详情
    /**
     * An empty path makes getUrl return the bare host.
     */
    test("");

    Url(String url) {
        this.url = url;
    }

    private String url;

    public String getUrl() {
        return AppConfig.useLocalHost ? AppConfig.localHostName + url : AppConfig.HOST_NAME + url;
    }


}
