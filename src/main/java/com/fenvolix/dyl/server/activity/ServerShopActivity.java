/*
 * Shows a shop's home page. On start it posts the business id and the current user's id to the
 * shop-info endpoint, parses the reply into a ShopResult and binds it to the layout: business
 * details, service labels, a certification badge, hot services, the first two album pictures and
 * the first article. The listeners set in initListener read the business and albumUrls fields that
 * bindShopResult fills, so what they show or send depends on that response having arrived.
 * submitCollect flips the collected flag and its icon only when the server answers code 0. While
 * the activity is started, it listens on the event bus for Article events and opens the article
 * detail page for each one.
 */
package com.fenvolix.dyl.server.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.activity.InfoDetailActivity;
import com.fenvolix.dyl.info.bean.Article;
import com.fenvolix.dyl.info.bean.ArticleWrap;
import com.fenvolix.dyl.info.widget.ArticleItemView;
import com.fenvolix.dyl.mine.fragment.CollectionShopFragment;
import com.fenvolix.dyl.server.bean.ShopAlbum;
import com.fenvolix.dyl.server.bean.ShopBusiness;
import com.fenvolix.dyl.server.bean.ShopResult;
import com.fenvolix.dyl.server.bean.ShopService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.base.BaseActivity;
import com.dream.base.common.AppUtils;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.LineBreakLayout;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ServerShopActivity extends BaseActivity {

    /**
     * Used only for elastic overscroll; initData sets it to pure scroll mode with a Bezier header.
     */
    private TwinklingRefreshLayout refreshLayout;
    // 标签容器
    private LineBreakLayout labelLayout;
    // 服务类型标签
    private List<String> serviceTypes;
    // 地图图标
    private ImageView findIcon;
    // 电话图标
    private ImageView callIcon;
    // 封面
    private ImageView coverImage;
    // 商铺名
    private TextView shopNameText;
    // 电话号码
    private TextView phoneText;
    // 地址
    private TextView addressText;
    // 认证类型
    private TextView identificationText;
    // 认证类型容器，方便设置显示隐藏
    private LinearLayout identificationContainer;
    // 热销服务容器
    private LinearLayout hotServiceContainer;
    // 相册图片
    private ImageView albumOne;
    /**
     * Second album slot; bindAlbums loads the picture at index 1 into it, and a tap opens the
     * viewer at position 1.
     */
    private ImageView albumTwo;
    // 相册图片列表
    private List<String> albumUrls = new ArrayList<>();
    // 文章容器
    private LinearLayout articleContainer;
    // 文章视图
    private ArticleItemView articleView;
    // 收藏图标
    private ImageView collectIcon;
    // 是否收藏
    private boolean collected = false;
    // 聊天容器
    private LinearLayout chatContainer;
    // 立即购买
    private TextView buyNowText;
    // 收藏容器
    private LinearLayout collectContainer;
    // 收藏文字
    private TextView collectText;
    // 打电话对话框
    private AlertDialog.Builder callDialog;
    // 查看地图对话框
    private AlertDialog.Builder mapDialog;
    // 商铺信息
    private ShopBusiness business;
    // 服务信息
    private List<ShopService> services;
    // 相册信息
    private List<ShopAlbum> albums;
    /**
     * Root of the whole hot-service section, which bindServices hides when the response has no
     * services.
     */
    private LinearLayout hotServerRoot;
    // 查看全部热销服务
    private LinearLayout hotServerAll;
    // 查看全部相册
    private LinearLayout albumAll;
    // 用户信息
    private User user;
    // 相册容器
    private LinearLayout albumContainer;
    // 文章信息
    private Article article;
    // 文章列表
    private List<Article> articles = new ArrayList<>();
    // 查看全部文章
    private LinearLayout articleAll;
    // 商家ID
    private String businessId;

    /**
     * Registering here and unregistering in onStop means Article events are handled only while the
     * page is started.
     */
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

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Both requests need the current user and a business id from the intent. When either is
     * missing, the activity is finished.
     */
    @Override
    protected void initParams() {
        user = App.getCurrentUser();
        if (user == null) {
            finish();
        }
        // The business id arrives as a string extra under ActivityRouter.DATA and is sent
        // unchanged as businessId and typeId.
        businessId = getIntent().getStringExtra(ActivityRouter.DATA);
        if (TextUtils.isEmpty(businessId)) {
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("商家首页");
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.server_shop_detail);
        labelLayout = findViewById(R.id.line_break_layout);
        shopNameText = findViewById(R.id.tv_shop_name);
        coverImage = findViewById(R.id.iv_cover);
        phoneText = findViewById(R.id.tv_shop_phone);
        addressText = findViewById(R.id.tv_shop_address);
        callIcon = findViewById(R.id.iv_call);
        findIcon = findViewById(R.id.iv_find);
        identificationText = findViewById(R.id.tv_identification_type);
        identificationContainer = findViewById(R.id.ll_identification_container);
        hotServiceContainer = findViewById(R.id.hot_container);
        hotServerAll = findViewById(R.id.hot_server_all);
        hotServerRoot = findViewById(R.id.hot_server_root);
        albumAll = findViewById(R.id.ll_albul_all);
        albumOne = findViewById(R.id.album_one);
        albumTwo = findViewById(R.id.album_two);
        chatContainer = findViewById(R.id.chat_container);
        collectContainer = findViewById(R.id.collect_container);
        collectIcon = findViewById(R.id.iv_collect);
        collectText = findViewById(R.id.tv_collect);
        buyNowText = findViewById(R.id.tv_buy_now);

        albumContainer = findViewById(R.id.ll_shop_album_container);
        articleContainer = findViewById(R.id.ll_shop_article_container);
        articleAll = findViewById(R.id.ll_article_all);
        articleView = findViewById(R.id.article_view);
    }

    /**
     * The loading indicator stays up until bindShopResult finishes binding or the shop can't be
     * had. Pure scroll mode gives the page an elastic overscroll with no refresh action.
     */
    @Override
    protected void initData() {
        showLoading();
        loadShopInfo();
        BezierLayout headerView = new BezierLayout(context);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setPureScrollModeOn(true);
    }

    /**
     * Posts businessId and userId to the shop-info URL. The reply goes to handleResponse on
     * success and to onError on a network failure; both paths end by hiding the loading indicator.
     */
    private void loadShopInfo() {
        StringRequest request = new StringRequest(1, Url.getShopInfo.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i("ServerShopActivity", "response  :  " + response);
                // The anonymous TypeToken subclass keeps the generic type, so the parser can build
                // ShopResult inside ResponseResult instead of a raw map.
                Type type = new TypeToken<ResponseResult<ShopResult>>() {
                }.getType();
                ResponseResult<ShopResult> result = JsonParse.parseWithHeader(response, type);
                // A parse failure or a nonzero code only logs and hides the indicator here; the
                // page keeps its layout defaults.
                if (result == null || result.getCode() != 0) {
                    LogUtil.e("ServerShopActivity", "数据解析失败");
                    hideLoading();
                }
                // Any parsed result, whatever its code, is passed on. bindShopResult then returns
                // early when the result body is null.
                if (result != null) {
                    bindShopResult(result);
                }
            }

            @Override
            public void onError(HttpError error) {
                // Hiding the indicator here keeps it from staying up after a failed request.
                LogUtil.e("ServerShopActivity", "Error  :  " + error.getMessage());
                hideLoading();
            }
        });
        request.addParam("businessId", businessId);
        // The user id goes out in its string form. This relies on initParams having found a
        // current user.
        request.addParam("userId", "" + user.getUserId());
        request.execute();
    }

    /**
     * Copies the response parts into fields, then fills the views section by section. hideLoading
     * runs last, so the indicator covers the whole bind; it runs right away when the result body
     * is null.
     */
    private void bindShopResult(ResponseResult<ShopResult> result) {
        ShopResult shopResult = result.getResult();
        if (shopResult == null) {
            LogUtil.e("ServerShopActivity", "数据解析失败");
            hideLoading();
            return;
        }
        business = shopResult.getBusiness();
        services = shopResult.getServices();
        albums = shopResult.getAlbums();
        // article keeps the first entry for the preview card, and articles keeps the whole list
        // for the view-all page. A null or empty list leaves them as an empty list and null, which
        // hides the article section below.
        if (shopResult.getArticles() != null && shopResult.getArticles().size() != 0) {
            articles = shopResult.getArticles();
            article = shopResult.getArticles().get(0);
        }
        // Each album adds its picUrl in order, so index n in albumUrls matches index n in albums
        // and the viewer positions line up with the slots.
        if (albums != null && albums.size() > 0) {
            for (ShopAlbum album : albums) {
                albumUrls.add(album.getPicUrl());
            }
        }
        if (article != null) {
            articleContainer.setVisibility(View.VISIBLE);
            articleView.setData(new ArticleWrap(article));
            // The view-all tap passes the full article list, turned into a string by
            // JsonParse.cast, to the article list page.
            articleAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityRouter.openArticleList(context, JsonParse.cast(articles));
                }
            });
        } else {
            articleContainer.setVisibility(View.GONE);
        }
        // 设置收藏布局显示
        if (business.getIsCollect() == 0) {
            // isCollect 0 means not collected. Any other value counts as collected and picks the
            // filled icon and the 已收藏 text.
            collected = false;
            collectIcon.setImageResource(R.mipmap.ic_info_select);
            collectText.setText("收藏");
        } else {
            collected = true;
            collectIcon.setImageResource(R.mipmap.ic_info_selected);
            collectText.setText("已收藏");
        }

        shopNameText.setText(business.getName());
        // The cover is center-cropped with a cross-fade. DiskCacheStrategy.ALL caches both the
        // source and the resized image, and the default picture is shown when loading fails.
        Glide.with(context).load(business.getCover()).crossFade().centerCrop().error(R.mipmap.ic_default_picture).diskCacheStrategy(DiskCacheStrategy.ALL).into(coverImage);
        phoneText.setText("" + business.getTel());
        addressText.setText("" + business.getAddress());
        // serviceType holds labels joined by '#'. For example, "Wash#Repair" gives two labels.
        // String.split drops trailing empty parts, so "Wash#" gives one label, while
        // "Wash##Repair" keeps an empty middle label. A null or empty value gives no labels.
        String strType = business.getServiceType();
        serviceTypes = new ArrayList<>();
        if (!TextUtils.isEmpty(strType)) {
            String[] labels = strType.split("#");
            for (String label : labels) {
                serviceTypes.add(label);
            }
        }
        // typeInt 0 hides the badge, 1 shows 商家已认证 and 2 shows 个人已认证. Any other value leaves the
        // container as the layout defines it.
        switch (business.getTypeInt()) {
            case 0:
                identificationContainer.setVisibility(View.GONE);
                break;
            case 1:
                identificationContainer.setVisibility(View.VISIBLE);
                identificationText.setText("商家已认证");
                break;
            case 2:
                identificationContainer.setVisibility(View.VISIBLE);
                identificationText.setText("个人已认证");
                break;
        }
        // The labels are set after the list is fully built, so the layout receives all of them at
        // once.
        labelLayout.setLabels(serviceTypes);
        // Both helpers read the services and albums fields assigned above, so they must run after
        // those assignments.
        bindServices();
        bindAlbums();
        hideLoading();
    }

    /**
     * Only the first two pictures are shown, one per slot, and the rest are reachable through
     * albumAll. The two size checks are independent: with 3 albums, index 1 goes into albumTwo and
     * index 0 into albumOne; with 1 album, only albumOne is loaded and albumTwo stays as in the
     * layout.
     */
    private void bindAlbums() {
        if (albums == null || albums.size() == 0) {
            albumContainer.setVisibility(View.GONE);
        } else {
            int size = albums.size();
            if (size >= 2) {
                final String albumUrl = albums.get(1).getPicUrl();
                Glide.with(context).load(albumUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_default_picture).into(albumTwo);
            }
            if (size >= 1) {
                ShopAlbum albumInfo = albums.get(0);
                String albumUrl = albumInfo.getPicUrl();
                Glide.with(context).load(albumUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_default_picture).into(albumOne);
            }
        }
    }

    /**
     * Inflates one row per service and appends it to hotServiceContainer. The divider is hidden on
     * the last row, so the list has no trailing line: with 3 services, rows 0 and 1 show it and
     * row 2 does not.
     */
    private void bindServices() {
        if (services == null || services.size() == 0) {
            hotServerRoot.setVisibility(View.GONE);
        } else {
            hotServerRoot.setVisibility(View.VISIBLE);
            for (int i = 0; i < services.size(); i++) {
                final ShopService service = services.get(i);
                View hotView = LayoutInflater.from(context).inflate(R.layout.shop_item_hot_server, null);
                ImageView hotCover = hotView.findViewById(R.id.hot_server_cover);
                TextView hotName = hotView.findViewById(R.id.hot_server_name);
                TextView hotParameter = hotView.findViewById(R.id.hot_server_info);
                View divider = hotView.findViewById(R.id.hot_divider);
                if (i == services.size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                Glide.with(context).load(service.getCover()).crossFade().error(R.mipmap.ic_default_picture).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(hotCover);
                hotName.setText(service.getTitle());
                hotParameter.setText(service.getDetailInfo());
                hotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row's listener captures its own final service and opens the detail
                        // page with that service id as a string.
                        ActivityRouter.openServerDetail(context, "" + service.getServiceId());
                    }
                });
                hotServiceContainer.addView(hotView);
            }
        }
    }

    /**
     * buyNowText and hotServerAll both open the all-services page for the business id from the
     * response. The album taps send the URL list turned into a string together with a start
     * position.
     */
    @Override
    protected void initListener() {
        buyNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.openAllService(context, "" + business.getBusinessId());
            }
        });
        // Opens the full-screen viewer at position "0" with the whole URL list, so the user can
        // page on from the first picture.
        albumOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumUrls.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put(AlbumLookActivity.EXTRA_POSITION, "0");
                    map.put(AlbumLookActivity.EXTRA_DATA, JsonParse.cast(albumUrls));
                    ActivityRouter.openAlbumLook(context, map);
                } else {
                    ToastUtil.showShort(context, "没有相册");
                }
            }
        });
        albumTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumUrls.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put(AlbumLookActivity.EXTRA_POSITION, "1");
                    map.put(AlbumLookActivity.EXTRA_DATA, JsonParse.cast(albumUrls));
                    ActivityRouter.openAlbumLook(context, map);
                } else {
                    ToastUtil.showShort(context, "没有相册");
                }
            }
        });
        hotServerAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.openAllService(context, "" + business.getBusinessId());
            }
        });
        // Opens the grid page with every URL, which covers albums beyond the two previewed slots.
        albumAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumUrls.size() > 0) {
                    ActivityRouter.openShopAlbum(context, albumUrls);
                } else {
                    ToastUtil.showShort(context, "没有相册");
                }
            }
        });
        // The dialog builder is created on the first tap and reused, so its message keeps the
        // address read at that moment. Confirming launches the map app only when its package is
        // installed; otherwise a toast is shown.
        findIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapDialog == null) {
                    mapDialog = new AlertDialog.Builder(context);
                    mapDialog.setTitle("即将打开高德地图:");
                    mapDialog.setMessage("位置：" + business.getAddress());
                    mapDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    mapDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (AppUtils.isAppInstalled(context, "com.autonavi.minimap")) {
                                // The navigation URI carries the shop's latitude and longitude,
                                // and setPackage sends the intent straight to the map app checked
                                // above.
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=DYL&lat=" + business.getLat() + "&lon=" + business.getLon() + "&dev=0"));
                                mapIntent.setPackage("com.autonavi.minimap");
                                startActivity(mapIntent);
                            } else {
                                ToastUtil.showShort(context, "还没有安装高德地图");
                            }
                        }
                    });
                }
                mapDialog.show();
            }
        });
        // The call dialog is also built once and cached. ACTION_CALL dials immediately rather than
        // opening the dialer, which needs the CALL_PHONE permission on Android.
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callDialog == null) {
                    callDialog = new AlertDialog.Builder(context);
                    callDialog.setTitle("即将拨打电话:");
                    callDialog.setMessage(business.getTel());
                    callDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    callDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + business.getTel()));
                            startActivity(callIntent);
                        }
                    });
                }
                callDialog.show();
            }
        });
        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RongIM.getInstance() != null) {
                    // Opens a private chat whose target id is the business owner's user id and
                    // whose title is the shop name. Nothing happens when RongIM has no instance.
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, "" + business.getUserId(), business.getName());
                }
            }
        });
        // The current collected flag picks the operation, so each tap asks for the opposite of
        // what the page shows.
        collectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 取消收藏，1 收藏
                if (collected) {
                    submitCollect(0);
                } else {
                    submitCollect(1);
                }
            }
        });
    }

    /**
     * Posts userId, type, typeId (the business id) and the 0/1 operation to the collection URL. On
     * code 0 it updates the flag, icon and text, and asks CollectionShopFragment's static
     * instance, when one exists, to reload so that list stays in step. Network errors are only
     * logged, and the page is left unchanged.
     */
    private void submitCollect(final int operation) {
        StringRequest stringRequest = new StringRequest(1, Url.collection.getUrl(), new StringResponseListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The body is never read, so the reply is parsed into a plain ResponseResult just
                // for its code and message.
                ResponseResult result = JsonParse.parse(response, ResponseResult.class);
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (operation == 0) {
                            // 取消收藏
                            collected = false;
                            collectIcon.setImageResource(R.mipmap.ic_info_select);
                            collectText.setText("收藏");
                            if (CollectionShopFragment.instance != null) {
                                CollectionShopFragment.instance.loadShopCollections();
                            }
                        } else if (operation == 1) {
                            // 收藏成功
                            collected = true;
                            collectIcon.setImageResource(R.mipmap.ic_info_selected);
                            collectText.setText("已收藏");
                            if (CollectionShopFragment.instance != null) {
                                CollectionShopFragment.instance.loadShopCollections();
                            }
                        }
                    }
                    // The server's message is shown as a toast for any parsed reply, including
                    // failures that left the state unchanged.
                    ToastUtil.showShort(context, "" + result.getMsg());
                } else {
                    LogUtil.e("ServerShopActivity", "数据解析出错");
                }
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.e("ServerShopActivity", "Error : " + error.getMessage());
            }
        });
        stringRequest.addParam("userId", "" + user.getUserId());
        stringRequest.addParam("type", "3");
        stringRequest.addParam("typeId", businessId);
        // The operation goes out under the key opertionType as "0" or "1".
        stringRequest.addParam("opertionType", "" + operation);
        stringRequest.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_server_shop;
    }

    /**
     * Article events posted while the page is started open the detail page with the article's id
     * and title.
     */
    @Subscribe
    public void onEvent(Article event) {
        if (event != null) {
            Map<String, String> map = new HashMap<>();
            map.put(InfoDetailActivity.EXTRA_ARTICLE_ID, "" + event.getArticleId());
            map.put(InfoDetailActivity.EXTRA_ARTICLE_TITLE, event.getTitle());
            ActivityRouter.openInfoDetail(context, map);
        }
    }
}
