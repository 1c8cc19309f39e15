/*
 * Loads one page of an article's comments from the comments-and-count endpoint and passes the
 * parsed ArticleDetailInfo, or an error message, to the PageRequest callbacks returnData and
 * returnError. loadComments moves the inherited currentPage first and then sends it along with the
 * user and article ids. It calls decreasePage when the response can't be parsed at all, on a
 * network error, or on an empty comment list.
 */
package com.fenvolix.dyl.info.base;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.info.bean.ArticleComment;
import com.fenvolix.dyl.info.bean.ArticleDetailInfo;
import com.dream.base.common.JsonParse;
import com.dream.base.common.PageRequest;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ArticleCommentRequest extends PageRequest<ResponseResult<ArticleDetailInfo>> {

    /**
     * Does nothing; comment loading goes through loadComments, which takes the article id this
     * signature lacks.
     */
    @Override
    public void request(boolean refresh) {

    }

    public void loadComments(final boolean refresh, String articleId) {
        User user = App.getCurrentUser();

        // A true refresh advances the page through increasePage, while false resets it to 0 via
        // initPage, so the page parameter added below is read after this change.
        if (refresh) {
            increasePage();
        } else {
            initPage();
        }
        StringRequest request = new StringRequest(1, Url.getCommentsAndCount.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                ResponseResult<ArticleDetailInfo> entity = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<ArticleDetailInfo>>() {
                }.getType());
                if (entity == null) {
                    returnError("数据解析失败");
                    decreasePage();
                } else {
                    if (entity.getResult() == null) {
                        returnError("数据解析失败");
                    } else {
                        List<ArticleComment> comments = entity.getResult().getComments();
                        // An empty or null comment list still reaches returnData so the caller
                        // sees the result, but decreasePage is called on the page counter first.
                        if (comments == null || comments.size() == 0) {
                            decreasePage();
                        }
                        returnData(refresh, entity);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                decreasePage();
                returnError(error.getMessage());
            }
        });

        // Without a signed-in user an empty userId is sent rather than leaving the parameter out.
        if (user == null) {
            request.addParam("userId", "");
        } else {
            request.addParam("userId", user.getUserId() + "");
        }
        request.addParam("articleId", articleId);
        request.addParam("page", currentPage + "");
        request.execute();
    }


    @Override
    protected void initPage() {
        currentPage = 0;
    }
}
