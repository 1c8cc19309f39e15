/*
 * Fetches one page of articles for the device's current area code, optionally filtered by age id,
 * and reports the list or a failure message to requestListener together with the page number.
 * loadArticles needs App.getLocation to be non-null. It then moves the inherited currentPage and
 * sends it as the page parameter. In several failure and no-data cases, described below, it calls
 * decreasePage.
 */
package com.fenvolix.dyl.info.base;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.bean.Article;
import com.fenvolix.dyl.info.bean.ArticleResponse;
import com.fenvolix.dyl.info.bean.ArticleResult;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequest;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticlePageRequest extends PageRequest<Article> {
    /**
     * Log tag for the raw response line; the parameter dump further down logs without it.
     */
    private String TAG = "InfoRequestByPage";


    /**
     * Does nothing; article loading goes through loadArticles, which also takes the age id.
     */
    @Override
    public void request(boolean refresh) {

    }

    public void loadArticles(boolean refresh, int ageId) {
        Location location = App.getLocation();
        // Without a location the failure is reported with the unchanged page and no request is
        // sent, since the adcode parameter could not be filled.
        if (location == null) {
            if (requestListener != null) {
                requestListener.onFailure(currentPage, "位置信息获取失败");
            }
            return;
        }
        if (refresh) {
            increasePage();
        } else {
            initPage();
        }
        StringRequest request = new StringRequest(1, Url.getArticle.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                ArticleResponse articleResponse = JsonParse.parse(response, ArticleResponse.class);
                // A null parse result and a non-zero code both count as failures; the server's
                // message is passed on only when something was parsed, and the page is stepped
                // back only if this call advanced it.
                if (articleResponse == null || articleResponse.getCode() != 0) {
                    if (refresh) {
                        decreasePage();
                    }
                    if (requestListener != null) {
                        requestListener.onFailure(currentPage, articleResponse == null ? "数据解析失败" : articleResponse.getMsg());
                    }
                } else {
                    ArticleResult result = articleResponse.getResult();
                    if (result == null) {
                        if (refresh) {
                            decreasePage();
                        }
                        if (requestListener != null) {
                            requestListener.onFailure(currentPage, "没有数据");
                        }
                    } else {
                        List<Article> articles = result.getArticles();
                        // A null list always steps the page back, but an empty list does so only
                        // when this call advanced the page; the listener still receives the list,
                        // which may be null.
                        if (articles == null || (articles.size() == 0 && refresh)) {
                            decreasePage();
                        }
                        if (requestListener != null) {
                            requestListener.onSuccess(currentPage, refresh, articles);
                        }
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                if (refresh) {
                    decreasePage();
                }
                if (requestListener != null) {
                    // Appending an empty string turns a null message into the text "null" instead
                    // of passing null to the listener.
                    requestListener.onFailure(currentPage, error.getMessage() + "");
                }
            }
        });


        Map<String, String> params = new HashMap<>();
        // An ageId of 0 leaves the ageId parameter out of the request entirely.
        if (ageId != 0) {
            params.put("ageId", "" + ageId);
        }
        params.put("adcode", location.getAddressCode());
        params.put("page", "" + currentPage);
        params.put("versionCode", MainActivity.versionName);

        request.setParams(params);
        LogUtil.e("资讯列表请求参数:" + params);
        request.execute();
    }

    @Override
    protected void initPage() {
        currentPage = 0;
    }
}
