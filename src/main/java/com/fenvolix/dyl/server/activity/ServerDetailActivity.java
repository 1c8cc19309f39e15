/*
 * Shows one service's detail, fetched by the id passed in the intent for the logged-in user, and
 * lets the user buy, add or remove it from collections, chat with the seller, or share it.
 * initParams reads the user and id, initData builds the list adapter and then calls loadDetail,
 * and the response fills the adapter and sets the collect button through bindService. isCollected
 * mirrors the server's collect flag and decides which operation toggleCollect sends; it flips only
 * after the server answers with code 0. A share panel opened from the title bar hands a web link
 * to the social share SDK. While started, the activity turns Service events into opening the shop
 * page and HtmlType events into opening an agreement page.
 */
package com.fenvolix.dyl.server.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.HtmlActivity;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.fragment.CollectionServerFragment;
import com.fenvolix.dyl.server.adapter.ServiceDetailAdapter;
import com.fenvolix.dyl.server.bean.Evaluate;
import com.fenvolix.dyl.server.bean.HtmlType;
import com.fenvolix.dyl.server.bean.ResultServiceDetail;
import com.fenvolix.dyl.server.bean.Service;
import com.fenvolix.dyl.widget.CommonShareView;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ServerDetailActivity extends BaseActivity{
    private CommonShareView shareView;
    private RecyclerView detailContainer;
    private ServiceDetailAdapter detailAdapter;
    private LinearLayout collectButton;
    private TextView collectText;
    private ImageView collectIcon;
    private LinearLayout chatButton;
    private TextView buyButton;
    private User currentUser;
    private String serviceId;
    /**
     * Set from the server in bindService and updated after each successful toggleCollect. The
     * collect button reads it to choose between removing (0) and adding (1).
     */
    private boolean isCollected = false; //默认没有收藏
    /**
     * Null until the detail response arrives; share, buy and chat all read it, and share and chat
     * check it for null first.
     */
    private Service service; //当前服务
    /**
     * Used only in pure-scroll mode, set up in initData; refresh callbacks are not set.
     */
    private TwinklingRefreshLayout refreshLayout;
    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setLeftIcon(R.mipmap.ic_common_arrow_left, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow first closes an open share panel and leaves the page only when
                // the panel is hidden; onBackPressed follows the same rule.
                if(shareView.getVisibility() == View.VISIBLE){//分享页打开
                    shareView.setVisibility(View.GONE);
                }else{
                    finish();
                }
            }
        } );

        titleView.setTitle(R.string.server_detail);

        titleView.setRightIcon(R.mipmap.ic_server_share, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    protected void initParams() {
        // finish() only marks the activity to close and does not return here, so later setup still
        // runs; loadDetail therefore checks currentUser again.
        currentUser = App.getCurrentUser();
        if (currentUser == null)
            finish();

        serviceId = getIntent().getStringExtra(ActivityRouter.DATA);
        if (TextUtils.isEmpty(serviceId))
            finish();
    }

    /**
     * Fetches the detail for serviceId and currentUser.getUserId(). A parse failure, a non-zero
     * code, a null result or an HTTP error each show a toast and close the page. On success it
     * binds the service and appends any evaluations to the adapter.
     */
    private void loadDetail(){

        if(currentUser!= null){
            showLoading();
            StringRequest request = new StringRequest(1, Url.getServerDetail.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String string) {
                    hideLoading();
                    LogUtil.e("ServerDetailActivity","response : " + string);
                    // The raw response is logged first, then parsed with the header into a typed
                    // ResponseResult so getResult returns a ResultServiceDetail.
                    ResponseResult<ResultServiceDetail> response = JsonParse.parseWithHeader(string, new TypeToken<ResponseResult<ResultServiceDetail>>(){}.getType());
                    if(response!= null && response.getCode() == 0){//没有错误信息
                        ResultServiceDetail result = response.getResult();
                        if (result == null){
                            ToastUtil.showShort(context,"数据获取失败");
                            finish();
                        }else{
                            service = result.getService();//获取到的服务详情
                            bindService(service);
                            List<Evaluate> evaluates = response.getResult().getEvaluates();
                            // Evaluations are added only when the list is non-empty; a null or
                            // empty list is just logged and the page still shows the service.
                            if(evaluates != null && evaluates.size()>0){
                                detailAdapter.addComments(evaluates);
                            }else{
                                LogUtil.e("ServerDetailActivity","没有评论数据");
                            }
                        }
                    }else{
                        ToastUtil.showShort(context,"数据获取失败");
                        finish();
                    }
                }

                @Override
                public void onError(HttpError httpError) {
                    hideLoading();
                    LogUtil.e("ServerDetailActivity","Error : " + httpError.getMessage());
                    ToastUtil.showShort(context,"数据获取失败");
                    finish();
                }
            });
            // Both ids are sent as strings; the user id is converted by concatenation.
            request.addParam("serviceId",serviceId);
            request.addParam("userId", currentUser.getUserId()+"");
            request.execute();
        }

    }

    /**
     * 绑定视图
     */
    private void bindService (Service service){
        // Stores the service so share, buy and chat can use it, then draws it in the adapter.
        this.service = service;
        detailAdapter.showService(service);

        // An isCollect of 0 means not collected, and any other value counts as collected. The
        // label and icon follow the same flag, so the button offers the opposite action.
        if(service.getIsCollect() == 0){
            isCollected = false;
            collectText.setText("收藏");
            collectIcon.setImageResource(R.mipmap.ic_info_select);
        }else{
            isCollected = true;
            collectText.setText("取消");
            collectIcon.setImageResource(R.mipmap.ic_info_selected);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.server_detail);
        detailContainer = (RecyclerView) findViewById(R.id.server_detail_container);
        buyButton = (TextView) findViewById(R.id.tv_buy_now);
        collectButton = (LinearLayout) findViewById(R.id.ll_collect);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectText = (TextView) findViewById(R.id.tv_collect);
        chatButton = (LinearLayout) findViewById(R.id.ll_chat_container);
        shareView = (CommonShareView) findViewById(R.id.cs_share_view);

    }

    @Override
    protected void initData() {
        BezierLayout headerView = new BezierLayout(context);
        refreshLayout.setHeaderView(headerView);
        // The refresh layout gives the list only an overscroll bounce with the Bezier header; no
        // refresh is wired up.
        refreshLayout.setPureScrollModeOn(true);

        detailContainer.setLayoutManager(new LinearLayoutManager(context));
        detailAdapter = new ServiceDetailAdapter();
        detailContainer.setAdapter(detailAdapter);
        // The adapter is attached and initialised before loadDetail, so the response always has an
        // adapter to fill.
        detailAdapter.init();

        loadDetail();

    }

    private void share(SHARE_MEDIA shareMedia){
        // The panel closes on every share attempt, including when the detail has not loaded and
        // only the failure toast is shown.
        shareView.setVisibility(View.GONE);
        if(service != null){
            showLoading();
            UMWeb  webpage = new UMWeb(service.getShareUrl());//链接地址
            webpage.setTitle(service.getTitle());//标题
            // A thumbnail from app resources is attached only for the Weibo platform; WeChat and
            // Moments shares carry the link, title and description.
            if(shareMedia == SHARE_MEDIA.SINA){
                webpage.setThumb(new UMImage(context, R.mipmap.ic_logo_circle));//缩略图
            }
            webpage.setDescription(service.getDetailInfo());//描述
            new ShareAction(context).setPlatform(shareMedia).withMedia(webpage)
                    .setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // Every callback hides the loading shown before sharing, onStart included, so
                    // the spinner does not stay up while the share UI is open.
                    hideLoading();
                    LogUtil.i("ServerDetailActivity","onStart");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    hideLoading();
                    ToastUtil.showShort(context,"分享成功！");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    hideLoading();
                    LogUtil.e("ServerDetailActivity","throw:"+throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    hideLoading();
                    LogUtil.i("ServerDetailActivity","onCancel");
                }
            })
                    .share();
        }else{
            ToastUtil.showShort(context,"获取分享信息失败");
        }
    }

    @Override
    protected void initListener() {
        // Tapping the panel itself closes it; the three share targets have their own listeners.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.GONE);
            }
        });


        shareView.setShareWeChatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN);
            }
        });

        shareView.setShareMomentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        shareView.setShareWeiBoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.SINA);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is converted by JsonParse.cast before it is passed to the order
                // confirmation page.
                ActivityRouter.openOrderEnsure(context, JsonParse.cast(service));
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current state: collected gives operation 0 (remove),
                // not collected gives 1 (add).
                if (isCollected) {
                    toggleCollect(0);
                } else {
                    toggleCollect(1);
                }
            }
            });



        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the service's detail there is no one to chat with yet.
                if(RongIM.getInstance() != null && service != null){
                    // Opens a private chat keyed by the service owner's user id, with the business
                    // name as the conversation title; nothing happens until the detail has loaded.
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, service.getUserId(), service.getBusinessName());
                }
            }
        });
    }

    /**
     * Posts the collect change for this service. The button state changes only when the server
     * returns code 0, and then CollectionServerFragment.instance is asked to reload if it exists.
     * The server message is shown as a toast whenever the response parses, whether or not the code
     * is 0.
     */
    private void toggleCollect(final int operationType){
        StringRequest request = new StringRequest(1, Url.collection.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String string) {
                ResponseResult result = JsonParse.parse(string, ResponseResult.class);
                if(result != null){
                    if(result.getCode() == 0){
                        if(operationType == 0){
                            isCollected = false;
                            collectText.setText("收藏");
                            collectIcon.setImageResource(R.mipmap.ic_info_select);
                            if (CollectionServerFragment.instance != null)
                                CollectionServerFragment.instance.loadServerCollections();
                        }else if(operationType == 1){
                            isCollected = true;
                            collectText.setText("取消");
                            collectIcon.setImageResource(R.mipmap.ic_info_selected);
                            if (CollectionServerFragment.instance != null)
                                CollectionServerFragment.instance.loadServerCollections();
                        }
                    }

                    // Shown for success and failure codes alike; the concatenation turns a null
                    // message into the text "null".
                    ToastUtil.showShort(context,result.getMsg()+"");
                }else{
                    LogUtil.e("ServerDetailActivity","数据解析出错");
                }

            }

            @Override
            public void onError(HttpError httpError) {
                // Network errors are only logged, so the button keeps its previous state and the
                // user sees no message.
                LogUtil.e("ServerDetailActivity","Error : " + httpError.getMessage());
            }
        });
        // Reads currentUser without a null check, unlike loadDetail.
        request.addParam("userId", currentUser.getUserId()+"");
        // type is fixed at "2" and typeId carries the service id; the parameter key for the
        // operation is spelled opertionType.
        request.addParam("type", "2");
        request.addParam("typeId", serviceId);
        request.addParam("opertionType", operationType +"");
        request.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_detail;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    /**
     * 服务商点击事件获取
     */
    @Subscribe
    public void onEvent(Service service){
        // A Service event opens the shop page for that service's business id, passed as a string.
        if(service != null){
            ActivityRouter.openServerShop(context, service.getBusinessId()+"");
        }
    }

    /**
     * 协议点击事件
     */
    @Subscribe
    public void onEvent(HtmlType htmlType){
        // Only the TYPE_BAITIAO agreement type is handled; it opens the HTML page with a fixed
        // address and title, and other types are ignored.
        if(htmlType != null && htmlType.getHtmlType() == HtmlType.TYPE_BAITIAO){
            Map<String, String> params = new HashMap<>();
            params.put(HtmlActivity.URL_KEY,"http://pages.example/stage/v5/agreement");
            params.put(HtmlActivity.TITLE_KEY,"白条");
            ActivityRouter.openHtml(context,params);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule as the title-bar arrow: close the share
        // panel first, and leave only when it is already hidden.
        if(shareView.getVisibility() == View.VISIBLE){
            shareView.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
