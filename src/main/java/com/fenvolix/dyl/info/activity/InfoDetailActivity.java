/*
 * Shows one article with its comments, and lets the user praise, collect, comment on, reply to,
 * share and report it. initParams must run before initData, because initRecyclerView passes the
 * article url it builds to the adapter and loadArticle sends the article id. Comment pages come
 * back through ArticleCommentRequest into the shared comments list and the shared articleDetail,
 * which refreshCounts turns into counts and icons. EventBus events from the list (page loaded,
 * image list, image tap, image save, commenter tap, business tap) arrive only while the screen is
 * registered. Actions that need a login open the login screen with request code 1 or 2, and
 * onActivityResult continues them.
 */
package com.fenvolix.dyl.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.common.LoginCheckClickListener;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.adapter.InfoDetailAdapter;
import com.fenvolix.dyl.info.holder.BusinessClickEvent;
import com.fenvolix.dyl.info.holder.ImagePreviewEvent;
import com.fenvolix.dyl.info.holder.ImageSaveEvent;
import com.fenvolix.dyl.info.holder.PageLoadEvent;
import com.fenvolix.dyl.info.base.ArticleCommentRequest;
import com.fenvolix.dyl.info.bean.ArticleComment;
import com.fenvolix.dyl.info.bean.ArticleDetailInfo;
import com.fenvolix.dyl.info.bean.CommentContainer;
import com.fenvolix.dyl.mine.adapter.StringListAdapter;
import com.fenvolix.dyl.mine.fragment.CollectionInfoFragment;
import com.fenvolix.dyl.server.activity.AlbumLookActivity;
import com.fenvolix.dyl.widget.CommonShareView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.dream.base.BaseActivity;
import com.dream.base.common.AppUtils;
import com.dream.base.common.AsocialShareUtil;
import com.dream.base.common.BitmapUtil;
import com.dream.base.common.FileUtils;
import com.dream.base.common.JsonParse;
import com.dream.base.common.KeyBoardUtil;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequestListener;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ThreadPool;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 资讯详情页
 */

public class InfoDetailActivity extends BaseActivity {

    /**
     * Intent extra keys that initParams reads for the article id and title.
     */
    public static String EXTRA_ARTICLE_ID = "articleId";
    public static String EXTRA_ARTICLE_TITLE = "articleTitle";
    /**
     * Static, so it can be read without a reference to this screen: set to the shown article id in
     * initParams and set back to null in onDestroy.
     */
    public static String currentArticleId = null;
    /**
     * Loads comment pages; each success hands back a list whose first element holds the article
     * detail and the page's comments.
     */
    private ArticleCommentRequest articleDetailRequest;
    private String articleId;
    private String articleTitle;
    /**
     * Latest detail from the server. refreshCounts reads it, and collect, increasePraiseCount and
     * sendComment update it so a later refreshCounts shows the changed state.
     */
    private ArticleDetailInfo articleDetail;
    private String articleUrl;    //获取文章详情链接
    /**
     * Read in initParams and again on every resume; only collect and praise use it, while
     * sendComment reads the user afresh.
     */
    private User currentUser;
    //****************views*************
    private TwinklingRefreshLayout refreshLayout;  //下拉刷新
    private RecyclerView mRecyclerView;
    private InfoDetailAdapter commentAdapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout loadContainer;   //加载的布局，当页面数据加载完成此布局隐藏

    private CommonShareView shareView;    //分享布局
    private LinearLayout commentCountLayout;  //评论数
    private LinearLayout collectionLayout;  //收藏
    private LinearLayout praiseLayout;  //点赞
    private LinearLayout shareButtonLayout;  //分享

    private TextView commentCountText;  //评论数
    private TextView praiseCountText;  //点赞数
    private ImageView collectionIcon;  //收藏图标
    private ImageView praiseIcon;  //点赞图标

    private RelativeLayout commentInputContainer;   //文本输入布局
    private EditText commentInput;               //输入框
    private TextView commentButton;           //发送按钮
    private TextView inputButton;             //操作导航栏中的发送按钮
    private Button testButton;               //测试按钮

    private final int refreshType = 1;
    private final int loadMoreType = 2;
    /**
     * Every image url of the article, replaced as a whole by a type 1 ImagePreviewEvent; a tapped
     * image is looked up here to find its index for the album viewer.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * These two flags are set just before a load-more or refresh request; finishRefreshing uses
     * them to stop only the indicator that was started, then clears them.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * Comment list this screen owns: cleared and refilled on a first-page load, appended to on
     * load more, and handed whole to the adapter each time.
     */
    private List<ArticleComment> comments = new ArrayList<>();
    /**
     * Business id kept while the login screen (request code 2) is open, so onActivityResult can
     * open it after login.
     */
    private String pendingBusinessId;   //待跳转的商家id
    /**
     * Both flags decide what the praise and collection buttons do. refreshCounts sets them true
     * when the server reports a non-zero state, collect sets isCollected either way, and
     * increasePraiseCount sets isPraised.
     */
    private boolean isCollected = false;  //是否已收藏
    private boolean isPraised = false;     //是否已点赞
    private final int collectType = 1;
    private final int cancelCollectType = 2;
    private int count = 0;


    /**
     * A null event or one with a false flag shows a failure toast and leaves the loading layout on
     * screen.
     */
    @Subscribe
    public void onEvent(PageLoadEvent event) {  //加载完成事件
        if (event != null && event.isLoaded()) {
            loadContainer.setVisibility(View.GONE);  //加载完成，则隐藏加载布局
        } else {
            ToastUtil.showShort(context, "加载失败");
        }
    }

    /**
     * A tapped comment starts a reply: its author's id goes into recipientUserId and the next sent
     * comment carries it. When logged out, login opens with request code 1, whose result reloads
     * the first page.
     */
    @Subscribe
    public void onEvent(ArticleComment comment) {   //点击评论人事件
        if (comment != null) {
            if (App.isLogin()) {
                recipientUserId = comment.getOperatorUserId();
                commentInputContainer.setVisibility(View.VISIBLE);
                KeyBoardUtil.openKeybord(commentInput, context);
                commentInput.requestFocus();
            } else {
                ActivityRouter.openLogin(context, 1);
            }
        }
    }


    /**
     * Registered in onResume (unless a pause without a stop left it registered) and unregistered
     * in onStop, so events only arrive while the screen is in the foreground. A login screen
     * opened on top stops delivery until this screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
        // A login made on top of this screen is taken up here, for praise and collection.
        currentUser = App.getCurrentUser();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    /**
     * An ImageSaveEvent carries an image url to save. Empty urls are ignored, so no save dialog
     * opens for them.
     */
    @Subscribe
    public void onEvent(ImageSaveEvent event) {
        if (event != null) {
            String url = event.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                imageUrlToSave = url;
                showSaveImageDialog();
            }
        }
    }


    /**
     * Type 1 carries all image urls joined by commas; type 0 carries the tapped url with an
     * "image-preview:" prefix. Example: after a type 1 of "a.jpg,b.jpg", a type 0 of
     * "image-preview:b.jpg" opens the album at position 1.
     */
    @Subscribe
    public void onEvent(ImagePreviewEvent event) {
        if (event != null) {
            if (event.getType() == 0) {
                LogUtil.i(TAG, "点击图片的url:" + event.getImageUrl());
                // Stays 0 when the tapped url is not in the list, so the album then opens at its
                // first image.
                int position = 0;
                for (int i = 0; i < imageUrls.size(); i++) {
                    // The prefix is removed so the tapped url can equal an entry of the plain url
                    // list.
                    String targetUrl = event.getImageUrl().replaceAll("image-preview:", "");
                    String url = imageUrls.get(i);
                    if (targetUrl != null && targetUrl.equals(url)) {
                        position = i;
                        break;
                    }
                }

                Map<String, String> params = new HashMap<>();
                params.put(AlbumLookActivity.EXTRA_POSITION, position + "");
                // The viewer gets the whole list as JSON and the position as a string.
                params.put(AlbumLookActivity.EXTRA_DATA, JsonParse.cast(imageUrls));
                ActivityRouter.openAlbumLook(context, params);
            }

            if (event.getType() == 1) {
                LogUtil.i(TAG, "获取的所有图片的url:" + event.getImageUrl());
                String allUrls = event.getImageUrl();
                // Split on commas into a fixed-size list backed by the array; a type 0 event that
                // comes before any type 1 finds an empty list and sends position 0.
                imageUrls = Arrays.asList(allUrls.split(","));
            }
        }
    }

    /**
     * Last url from an ImageSaveEvent. The save task reads it when it runs, so a newer event
     * before then changes which image is saved.
     */
    private String imageUrlToSave;

    /**
     * The action sheet is built on the first call and reused, so later calls ignore the new
     * dataSet. Position 0 saves the image, and any choice dismisses the sheet.
     */
    private void showSaveImageDialog() {
        List<String> dataSet = new ArrayList<>();
        dataSet.add("保存图片");
        dataSet.add("取消");
        if (actionSheet == null) {
            actionSheet = createActionSheet(new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object data, View view, int position) {
                    if (position == 0) {
                        saveImage();
                    }
                    dialog.dismiss();
                }
            }, dataSet);
        }
        actionSheet.show();
    }

    /**
     * Runs on the thread pool because Glide's get() blocks until the bitmap is ready. Results go
     * to the handler, which shows the toast: what 1 with the file path, or 2 for a null bitmap or
     * any exception.
     */
    private void saveImage() {
        if (!TextUtils.isEmpty(imageUrlToSave)) {
            ThreadPool.getDefaultInstance().addThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Integer.MIN_VALUE for both sizes is Glide's size-original value, so the
                        // image is fetched at full size, using the disk cache when it can.
                        Bitmap bitmap = Glide.with(context).load(imageUrlToSave).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        if (bitmap != null) {
                            Bitmap compressBitmap = AsocialShareUtil.compressBmpSize(bitmap, 800, 1280.0F, 1280.0F);
                            // The file name is the current time in milliseconds plus ".jpg",
                            // placed in the directory FileUtils.getImagePath returns.
                            String path = FileUtils.getImagePath(context) + new Date().getTime() + ".jpg";
                            BitmapUtil.saveBitmapToDisk(new File(path), compressBitmap);
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = path;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    /**
     * Created while the activity is constructed, on the main thread, so handleMessage runs there
     * and can show toasts for results from the background save.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    ToastUtil.showShort(context, "图片保存到：" + path);
                    break;
                case 2:
                    ToastUtil.showShort(context, "保存图片失败");
                    break;
                default:
                    break;
            }
        }
    };


    private DialogPlus actionSheet;

    /**
     * Builds a cancelable list dialog at the bottom of the screen, whose rows come from
     * StringListAdapter over dataSet.
     */
    private DialogPlus createActionSheet(OnItemClickListener listener, List<String> dataSet) {
        ListHolder configuration = new ListHolder();
        StringListAdapter adapter = new StringListAdapter(context, dataSet);
        return DialogPlus.newDialog(this)
                .setContentHolder(configuration)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setOnItemClickListener(listener)
                .setCancelable(true)
                .create();
    }


    @Override
    protected boolean hasTitleBar() {
        return true;
    }


    /**
     * The left button closes the topmost layer first: the share panel, then the comment input
     * (closing the keyboard too), and only then the screen. The right button opens a report for
     * this article id.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("");
        titleView.setLeftClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                if (shareView.getVisibility() == View.VISIBLE) {
                    shareView.setVisibility(View.GONE);
                } else if (commentInputContainer.getVisibility() == View.VISIBLE) {
                    commentInputContainer.setVisibility(View.GONE);
                    KeyBoardUtil.closeKeybord(commentInput, context);
                } else {
                    InfoDetailActivity.this.finish();
                }
            }
        });

        titleView.setRightString(R.string.info_report, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.openReport(context, articleId);
            }
        });
    }

    /**
     * Example: for article id 42 the url becomes the article-detail base url plus
     * "?deviceId=<token>&articleId=42". Sharing also builds on this url, and the adapter receives
     * it in initRecyclerView.
     */
    @Override
    protected void initParams() {
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        articleTitle = getIntent().getStringExtra(EXTRA_ARTICLE_TITLE);
        currentArticleId = articleId;
        currentUser = App.getCurrentUser();
        String deviceToken = AppUtils.getDeviceToken(context);
        articleUrl = Url.getArticleDetail.getUrl() + "?deviceId=" + deviceToken + "&articleId=" + articleId;
        LogUtil.i(TAG, "articleUrl  :  " + articleUrl);
    }

    @Override
    protected void initView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.info_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.info_recyclerView);
        loadContainer = (RelativeLayout) findViewById(R.id.load_container);
        commentCountLayout = (LinearLayout) findViewById(R.id.ll_comment_count);
        collectionLayout = (LinearLayout) findViewById(R.id.ll_collection);
        praiseLayout = (LinearLayout) findViewById(R.id.ll_pro_count);
        shareButtonLayout = (LinearLayout) findViewById(R.id.ll_share_button);
        shareView = (CommonShareView) findViewById(R.id.cs_share_view);
        commentCountText = (TextView) findViewById(R.id.tv_comment_count);
        praiseCountText = (TextView) findViewById(R.id.tv_pro_count);
        collectionIcon = (ImageView) findViewById(R.id.iv_collection);
        praiseIcon = (ImageView) findViewById(R.id.iv_pro);
        commentInputContainer = (RelativeLayout) findViewById(R.id.input_container);
        commentInput = (EditText) findViewById(R.id.et_comment_input);
        commentButton = (TextView) findViewById(R.id.btn_comment);
        inputButton = (TextView) findViewById(R.id.tv_input_button);
        testButton = (Button) findViewById(R.id.btn_test);
        // The share panel starts hidden; the share button shows it.
        shareView.setVisibility(View.GONE);
    }

    /**
     * On success with code 0, a first-page load replaces the comments, while a load-more appends
     * them only when the page is not empty. Any other code shows the server message. Either way
     * both indicators are stopped and the flags cleared.
     */
    @Override
    protected void initData() {
        articleDetailRequest = new ArticleCommentRequest();
        articleDetailRequest.setRequestListener(new PageRequestListener<ResponseResult<ArticleDetailInfo>>() {
            @Override
            public void onSuccess(int page, boolean isLoadingMore, List<ResponseResult<ArticleDetailInfo>> data) {
                ResponseResult<ArticleDetailInfo> response = data.get(0);
                if (response.getCode() == 0) {
                    articleDetail = response.getResult();
                    if (isLoadingMore) {
                        if (articleDetail.getComments().size() > 0) {
                            comments.addAll(articleDetail.getComments());
                            commentAdapter.setComments(comments);
                            refreshCounts();
                        }
                    } else {
                        comments.clear();
                        comments.addAll(articleDetail.getComments());
                        commentAdapter.setComments(comments);
                        refreshCounts();
                    }
                } else {
                    ToastUtil.showShort(context, "" + response.getMsg());
                }
                // Both indicators are stopped here outright; the helper call below also resets the
                // flags that the refresh listener set.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                finishRefreshing();
            }

            @Override
            public void onFailure(int page, String message) {
                ToastUtil.showShort(context, message);
                // A failure stops only the indicator whose flag is set, and the list keeps what it
                // had.
                finishRefreshing();
            }
        });

        // The loading layout stays visible until a PageLoadEvent with a true flag hides it.
        loadContainer.setVisibility(View.VISIBLE);
        ProgressLayout header = new ProgressLayout(context);
        LoadingView bottomView = new LoadingView(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.setBottomView(bottomView);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        initRecyclerView();
        // The first load is always a first-page request.
        loadArticle(false);
    }

    /**
     * false asks for the first page and true for the next; the request object counts pages and
     * reports in the listener whether it was a load-more.
     */
    private void loadArticle(boolean loadmore) {
        articleDetailRequest.loadComments(loadmore, articleId);
    }

    /**
     * Only an indicator whose flag is set gets stopped, and its flag is cleared.
     */
    private void finishRefreshing() {
        if (isLoadingMore) {
            isLoadingMore = false;
            refreshLayout.finishLoadmore();
        }
        if (isRefreshing) {
            isRefreshing = false;
            refreshLayout.finishRefreshing();
        }
    }

    /**
     * 刷新评论和点赞数
     */
    private void refreshCounts() {
        int commentCount = articleDetail.getCommentCount();
        int praiseCount = articleDetail.getPraiseCount();
        commentCountText.setText(commentCount + "");
        praiseCountText.setText(praiseCount + "");
        int collectType = articleDetail.getIsCollect();
        int praiseType = articleDetail.getIsPraise();

        if (collectType == 0) {
            collectionIcon.setImageResource(R.mipmap.ic_info_select);
        } else {
            isCollected = true;  //已收藏
            collectionIcon.setImageResource(R.mipmap.ic_info_selected);
        }
        if (praiseType == 0) {
            praiseIcon.setImageResource(R.mipmap.ic_info_pro);
        } else {
            isPraised = true;  //已点赞
            praiseIcon.setImageResource(R.mipmap.ic_info_proed);
        }
    }

    @Override
    protected void initListener() {

        // Praise, collection and the input button are wrapped in LoginCheckClickListener with 1,
        // the same request code that the reply path uses for login. A second praise only shows a
        // toast, because no cancel request exists here.
        praiseLayout.setOnClickListener(new LoginCheckClickListener(context, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPraised) {
                    ToastUtil.showShort(context, "已赞");
                } else {
                    praise();
                }
            }
        }));

        // Collection toggles: when already collected, operation 0 cancels it; otherwise operation
        // 1 collects.
        collectionLayout.setOnClickListener(new LoginCheckClickListener(context, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCollected) {
                    collect(0);
                } else {
                    collect(1);
                }
            }
        }));

        inputButton.setOnClickListener(new LoginCheckClickListener(context, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 marks a comment on the article itself, not a reply, and clears any recipient
                // left from an earlier reply tap.
                recipientUserId = 0;  //评论为0
                commentInputContainer.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                KeyBoardUtil.openKeybord(commentInput, context);  //打开键盘
            }
        }));
        shareButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.VISIBLE);
            }
        });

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

        // Each flag is set before its request, so the shared success and failure paths know which
        // indicator to stop.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                isRefreshing = true;
                loadArticle(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isLoadingMore = true;
                loadArticle(true);
            }
        });

        // The text is trimmed and must not be empty. The input is cleared and hidden as soon as
        // sendComment is called, before the server answers, so the text is gone even if sending
        // fails.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendComment(content);
                    commentInput.setText("");
                    KeyBoardUtil.closeKeybord(commentInput, context);
                    commentInputContainer.setVisibility(View.GONE);
                } else {
                    ToastUtil.showShort(context, "评论不能为空");
                }
            }
        });
        commentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the item at adapter position 1 at 200 pixels from the top of the list.
                layoutManager.scrollToPositionWithOffset(1, 200);
            }
        });
    }

    /**
     * 收藏
     *
     * @param operationType 收藏操作类型：1.收藏，0.取消收藏
     */
    private void collect(final int operationType) {

        // On code 0, the flag, articleDetail and icon are updated, and an open collection list is
        // told to reload. The server message is shown whatever the code; a response that does not
        // parse is only logged.
        StringRequest request = new StringRequest(1, Url.collection.getUrl(), new StringResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = JsonParse.parse(response, ResponseResult.class);
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (operationType == 0) {  //取消收藏
                            isCollected = false;
                            articleDetail.setIsCollect(0);   //同步文章的收藏状态
                            collectionIcon.setImageResource(R.mipmap.ic_info_select);
                            if (CollectionInfoFragment.instance != null) {
                                CollectionInfoFragment.instance.loadCollections();
                            }
                        } else if (operationType == 1) {   //收藏
                            isCollected = true;
                            articleDetail.setIsCollect(1);    //同步文章的收藏状态
                            collectionIcon.setImageResource(R.mipmap.ic_info_selected);
                            if (CollectionInfoFragment.instance != null) {
                                CollectionInfoFragment.instance.loadCollections();
                            }
                        }
                    }
                    ToastUtil.showShort(context, "" + result.getMsg());
                } else {
                    LogUtil.e(TAG, "数据解析出错");
                }
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.e(TAG, "Error : " + error.getMessage());
            }
        });

        // A logged-out user is sent as an empty userId.
        if (currentUser == null) {
            request.addParam("userId", "");
        } else {
            request.addParam("userId", currentUser.getUserId() + "");
        }
        // type is always "1" here; the operation goes under the key "opertionType", spelled as the
        // request uses it.
        request.addParam("type", "1");
        request.addParam("typeId", articleId);
        request.addParam("opertionType", operationType + "");
        request.execute();


    }

    /**
     * 点赞
     */
    private void praise() {
        // On code 0 the count goes up locally and an open collection list reloads; any other code
        // shows the server message, and network errors are only logged.
        StringRequest request = new StringRequest(1, Url.makePraise.getUrl(), new StringResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, "response : " + response);
                ResponseResult result = JsonParse.parse(response, ResponseResult.class);
                if (result != null) {
                    if (result.getCode() == 0) {
                        increasePraiseCount();
                        if (CollectionInfoFragment.instance != null) {
                            CollectionInfoFragment.instance.loadCollections();    //刷新点赞 /收藏列表
                        }
                    } else {
                        ToastUtil.showShort(context, "" + result.getMsg());
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.e(TAG, "Error : " + error.getMessage());
            }
        });
        // currentUser is read again on every resume, so a login made on top of this screen counts;
        // logged out, an empty userId is sent.
        if (currentUser == null) {
            request.addParam("userId", "");
        } else {
            request.addParam("userId", currentUser.getUserId() + "");
        }
        request.addParam("articleId", articleId);
        request.execute();
    }

    /**
     * Works from the number on screen, not from articleDetail. Example: "12" becomes "13"; empty
     * or unparsable text counts as 0 and becomes "1". articleDetail is raised too, so a later
     * refreshCounts keeps the new number.
     */
    private void increasePraiseCount() {
        String proCount = praiseCountText.getText().toString();
        int count = 0;
        if (!TextUtils.isEmpty(proCount)) {
            try {
                count = Integer.parseInt(proCount);
            } catch (Exception e) {
            }
        }
        count++;
        //更改当前数量
        praiseCountText.setText(count + "");
        articleDetail.increasePraiseCount();
        praiseIcon.setImageResource(R.mipmap.ic_info_proed);
        isPraised = true;
    }

    /**
     * 0 for a comment on the article, or the author's id when replying. Only the input button and
     * a commenter tap change it, so it stays set after a comment is sent.
     */
    private long recipientUserId;   //准备回复的人

    /**
     * Reads the user again and does nothing when nobody is logged in. The loading view is shown
     * before the request and hidden on every response and error. A successful comment gets the
     * user's head picture and goes straight into the adapter; the comment count is raised and
     * redrawn.
     */
    private void sendComment(String content) {
        final User user = App.getCurrentUser();
        if (user != null) {
            showLoading();
            StringRequest request = new StringRequest(1, Url.makeComment.getUrl(), new StringResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult<CommentContainer> responseResult = JsonParse.parseWithHeader(response,
                            new TypeToken<ResponseResult<CommentContainer>>() {
                            }.getType());
                    if (responseResult == null) {
                        LogUtil.e(TAG, "数据解析失败...");
                    } else {
                        if (responseResult.getCode() == 0) {
                            CommentContainer container = responseResult.getResult();
                            if (container == null) {
                                ToastUtil.showShort(context, "评论失败");

                            } else {
                                ToastUtil.showShort(context, "评论成功");
                                ArticleComment newComment = container.getComment();   //当前评论
                                newComment.setOperatorUserIcon(user.getHeadPic());    //设置评论者头像
                                commentAdapter.addComment(newComment);   //立即出现在评论中
                                articleDetail.increaseCommentCount();  //增加当前评论数量
                                refreshCounts();   //刷新界面上的评论数量
                            }
                        } else {
                            ToastUtil.showShort(context, "" + responseResult.getMsg());
                        }
                    }
                    hideLoading();
                }

                @Override
                public void onError(HttpError error) {
                    hideLoading();
                    LogUtil.e(TAG, "Error : " + error.getMessage());
                }
            });

            request.addParam("userId", user.getUserId() + "");
            request.addParam("articleId", articleId);
            request.addParam("content", content);
            request.addParam("recipientUserId", recipientUserId + "");
            request.execute();
        }
    }

    /**
     * The adapter gets the list and the article url, and initData runs once the adapter is
     * attached.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        commentAdapter = new InfoDetailAdapter(mRecyclerView, articleUrl);
        mRecyclerView.setAdapter(commentAdapter);
        commentAdapter.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_activity_info_detail;
    }

    /**
     * If the user is not logged in, the business id is kept and login opens with request code 2.
     * onActivityResult case 2 then opens the kept business.
     */
    @Subscribe
    public void onEvent(BusinessClickEvent event) {
        if (event != null) {
            if (App.isLogin()) {
                String businessId = event.getBusinessId();
                ActivityRouter.openServerShop(context, businessId);
            } else {
                pendingBusinessId = event.getBusinessId();
                ActivityRouter.openLogin(context, 2);
            }
        }
    }


    /**
     * Back closes the share panel first, then the comment input, and only then leaves; unlike the
     * title button it does not close the keyboard.
     */
    @Override
    public void onBackPressed() {
        if (shareView.getVisibility() == View.VISIBLE) {
            shareView.setVisibility(View.GONE);
        } else if (commentInputContainer.getVisibility() == View.VISIBLE) {
            commentInputContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Every result is passed to UMShareAPI first, which the share callbacks need. Only RESULT_OK
     * is acted on: code 1 reloads the first page, and code 2 opens the business kept in
     * pendingBusinessId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//友盟
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    LogUtil.i(TAG, "登录成功，回到文章详情页");
                    // After login, the first page of comments is loaded again, with the user's
                    // praise and collection state.
                    loadArticle(false);
                    break;
                case 2:
                    ActivityRouter.openServerShop(context, pendingBusinessId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The shared link is the detail url plus "&isShare=1", with the logo as thumbnail. A null
     * title becomes the text "null" through the + "". Only a successful share shows a toast;
     * errors and cancels are only logged.
     */
    private void share(SHARE_MEDIA platform) {
        shareView.setVisibility(View.GONE);
        UMWeb umWeb = new UMWeb(articleUrl + "&isShare=1");
        umWeb.setTitle(articleTitle + "");//标题
        umWeb.setThumb(new UMImage(context, R.mipmap.ic_logo));//缩略图
        umWeb.setDescription("来自青禾的资讯");    //分享摘要
        ShareAction shareAction = new ShareAction(context).setPlatform(platform)//传入平台
                .withMedia(umWeb);//分享内容
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtil.i(TAG, "onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.showShort(context, "分享成功！");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                LogUtil.e(TAG, "throw:" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LogUtil.i(TAG, "onCancel");
            }
        }).share();//执行分享
    }


    /**
     * Clears the static article id when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentArticleId = null;
    }
}
