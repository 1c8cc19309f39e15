/*
 * Shows an article page in a WebView at position 0; after initData or setComments, a divider row
 * and then either comments or one empty-state row follow it. The WebView holder adds a JavaScript
 * bridge named dyl. After each page finish it injects scripts that collect image URLs and turn
 * image taps into image-preview navigations. Outcomes are posted on the app event bus as
 * PageLoadEvent, ImagePreviewEvent and ImageSaveEvent. initData and setComments rebuild the
 * comment list whole, while addComment inserts one comment right after the divider.
 */
package com.fenvolix.dyl.info.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.common.JsBridge;
import com.fenvolix.dyl.info.bean.ArticleComment;
import com.fenvolix.dyl.info.bean.CommentWrap;
import com.fenvolix.dyl.info.holder.ImagePreviewEvent;
import com.fenvolix.dyl.info.holder.ImageSaveEvent;
import com.fenvolix.dyl.info.holder.PageLoadEvent;
import com.fenvolix.dyl.info.widget.ArticleCommentView;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ScreenUtils;

import java.util.List;

public class InfoDetailAdapter extends CommonRecyclerAdapter<CommentWrap> {

    private String url;
    private String TAG = "InfoDetailAdapter";
    private RecyclerView recyclerView;
    /**
     * Created along with the adapter, so the delayed posts run on the looper of the thread that
     * built it.
     */
    private Handler handler = new Handler();

    public InfoDetailAdapter(RecyclerView recyclerView, String url) {
        this.recyclerView = recyclerView;
        this.url = url;
    }

    @Override
    public CommonHolder<CommentWrap> setViewHolder(ViewGroup parent, int viewType) {
        CommonHolder holder = null;
        // Type 0 is returned only at position 0, so dataList index 0 must hold the placeholder
        // wrap for the page.
        if (viewType == 0) {
            holder = new WebViewHolder(parent.getContext(), parent, url);
        } else {
            ArticleCommentView itemView = new ArticleCommentView(parent.getContext());
            holder = new CommentHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Resets the list to three items: page, divider and an empty-state row, whose first flag is
     * true.
     */
    public void initData() {
        dataList.clear();
        CommentWrap normal = new CommentWrap(false, false);
        dataList.add(normal);
        CommentWrap divider = new CommentWrap(false, true);
        dataList.add(divider);
        CommentWrap footer = new CommentWrap(true, false);
        dataList.add(footer);
        notifyDataSetChanged();
    }

    public void setComments(List<ArticleComment> comments) {
        dataList.clear();
        dataList.add(new CommentWrap(false, false));
        dataList.add(new CommentWrap(false, true));
        // comments must not be null. For example, 2 comments give 4 items, and none give 3 with
        // the empty row at index 2.
        if (comments.size() > 0) {
            for (ArticleComment comment : comments) {
                dataList.add(new CommentWrap(comment));
            }
        } else {
            dataList.add(new CommentWrap(true, false));
        }
        notifyDataSetChanged();
    }

    public void addComment(ArticleComment comment) {
        // Exactly three items means page, divider and one more row, which is dropped if it is the
        // empty row. [page, divider, empty] becomes [page, divider, new], and [page, divider, c1]
        // becomes [page, divider, new, c1].
        if (dataList.size() == 3) {
            CommentWrap wrap = dataList.get(2);
            if (wrap.isEmptyView()) {
                dataList.remove(2);
            }
        }
        // Index 2 is right after the divider, so the added comment appears above the existing
        // ones.
        dataList.add(2, new CommentWrap(comment));
        notifyDataSetChanged();
    }

    private class WebViewHolder extends CommonHolder {
        private String url;
        private WebView webView;
        /**
         * Kept per holder, so a newly created WebView holder loads the URL again.
         */
        private boolean loaded;
        /**
         * Set when a main-frame request fails and never cleared, so later page finishes in this
         * holder post no success event.
         */
        private boolean pageFailed;

        public WebViewHolder(Context context, ViewGroup parent, String url) {
            super(context, parent, R.layout.info_item_detail_webview);
            this.url = url;
        }

        @Override
        public void bindView() {
            // The layout's root view must itself be the WebView, or this cast throws.
            webView = (WebView) itemView;
            webView.setFocusable(false);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
        }

        @Override
        public void bindData(Object data) {

            // Exposes JsBridge to page scripts as window.dyl, which the injected getImages
            // function calls.
            webView.addJavascriptInterface(new JsBridge(), "dyl");

            webView.setWebChromeClient(new WebChromeClient() {
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Scripts are injected even for a failed page, because injection comes before
                    // the failure check.
                    injectScripts(view);
                    if (pageFailed) {
                        return;
                    }
                    // The success flag is posted 800ms after the page finishes, whereas errors
                    // post false at once; a page that failed posts no success after its error.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHolder.getInstance().post(new PageLoadEvent(true));
                        }
                    },800);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    //出现错误
                    if (request.isForMainFrame()) pageFailed = true;
                    // Subresource errors also post a failure event, but only main-frame errors
                    // stop the later success post.
                    EventBusHolder.getInstance().post(new PageLoadEvent(false));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.i(TAG, "图片" + url);
                    // Image taps navigate to image-preview: plus the image src through the
                    // injected handler; those loads are cancelled and forwarded as a preview event
                    // with index 0.
                    if (url.contains("image-preview")) {
                        LogUtil.i(TAG, url);
                        EventBusHolder.getInstance().post(new ImagePreviewEvent(0, url));
                        return true;
                    }
                    // Other URLs return false, so the WebView loads them itself.
                    return false;
                }

                private void injectScripts(WebView view) {
                    // 收集页面中所有图片地址，交给dyl接口
                    String js = "function getImages(){var objs = document.getElementsByTagName(\"img\");var imgScr = '';for(var i=0;i<objs.length;i++){if(i == 0){imgScr = imgScr + objs[i].src;}else {imgScr = imgScr + ',' + objs[i].src;}};window.dyl.webViewImagesStr(imgScr);};";
                    // Loading this only defines the function; later loads run it, so the
                    // definitions must be injected before the calls.
                    view.loadUrl("javascript:" + js);
                    //注册图片点击事件
                    js = "function registerImageClickAction(){var imgs=document.getElementsByTagName(\"img\");var length=imgs.length;for(var i=0;i<length;i++){img=imgs[i];img.onclick=function(){window.location.href='image-preview:'+this.src}}}";
                    // Each img click sets the page location to image-preview: plus its src, which
                    // shouldOverrideUrlLoading intercepts.
                    view.loadUrl("javascript:" + js);
                    //执行js函数
                    view.loadUrl("javascript:getImages()");
                    // Runs after getImages; both calls depend on the definitions injected above.
                    view.loadUrl("javascript:registerImageClickAction()");
                }

            });
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WebView webView = (WebView) v;
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    //如果是图片类型
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        // For images, the hit-test extra holds the image URL, which is forwarded
                        // for saving; other long presses return false and are not consumed.
                        String imgUrl = hitTestResult.getExtra();
                        EventBusHolder.getInstance().post(new ImageSaveEvent(imgUrl));
                        return true;
                    }
                    return false;
                }
            });

            // Only the first bind loads the page, so rebinding after comment changes keeps it.
            if (!loaded) {
                loaded = true;
                webView.loadUrl(url);
            }
        }
    }

    private class CommentHolder extends CommonHolder {
        private ArticleCommentView commentView;

        @Override
        public void bindData(Object data) {
            CommentWrap wrap = (CommentWrap) data;
            bindComment(wrap);
        }

        public CommentHolder(ArticleCommentView view) {
            super(view);
            commentView = view;
        }

        public void bindComment(CommentWrap wrap) {
            commentView.setData(wrap);

            // The empty row fills the list height minus the status bar height, dip2px(60) and
            // 20px; if those helpers return 60 and 180, a 1600px list gives 1600 - 60 - 180 - 20 =
            // 1340.
            if (wrap.isEmptyView()) {
                int containerHeight = recyclerView.getHeight() - ScreenUtils.getStatusBarHeight(getContext())
                        - ScreenUtils.dip2px(getContext(), 60) - 20;
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
                itemView.setLayoutParams(param);
            }
            // Divider rows go back to wrap content, undoing the tall params a recycled empty-row
            // view may carry.
            if (wrap.isDividerView()) {
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(param);
            }
            if (wrap.getArticleComment() != null) {
                // The last comment hides its divider line; with 4 items, the comment at position 3
                // hides it.
                if (getLayoutPosition() == dataList.size() - 1) {
                    commentView.setDividerVisible(false);
                } else {
                    commentView.setDividerVisible(true);
                }
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(param);
            }
        }
    }
}
