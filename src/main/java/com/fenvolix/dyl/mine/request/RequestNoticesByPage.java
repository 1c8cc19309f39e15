/*
 * Pages through the current user's system notices with the same counter scheme as the other paged
 * loaders: a refresh resets currentPage to 0, and a load-more increments it before the page
 * parameter is read. Each failure path (a bad reply, a null body, an empty list or a network
 * error) calls decreasePage before returnError, for refreshes as well as load-mores. Only a
 * non-empty list reaches returnData.
 */
package com.fenvolix.dyl.mine.request;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.bean.Notice;
import com.fenvolix.dyl.mine.bean.ResultNotice;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequest;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RequestNoticesByPage extends PageRequest<Notice> {
    private String TAG = "RequestNoticesByPage";

    @Override
    public void request(final boolean loadMore) {
        User user = App.getCurrentUser();
        // Without a current user nothing is sent, and neither a result nor an error is reported.
        if (user != null) {
            if (loadMore) increasePage();
            else initPage();
            StringRequest request = new StringRequest(1, Url.getSysMessage.getUrl(),
                    new StringResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            LogUtil.i(TAG, "response  :  " + response);
                            ResponseResult<ResultNotice> result = JsonParse.parseWithHeader(response,
                                    new TypeToken<ResponseResult<ResultNotice>>() {
                                    }.getType());
                            if (result != null && result.getCode() == 0) {
                                ResultNotice resultNotice = result.getResult();
                                if (resultNotice == null) {
                                    decreasePage();
                                    returnError("请求失败");
                                } else {
                                    List<Notice> noticeList = resultNotice.getNoticeList();
                                    // An empty page is reported as an error rather than as an
                                    // empty result, so returnData is never called with zero
                                    // notices.
                                    if (noticeList == null || noticeList.size() == 0) {
                                        decreasePage();
                                        returnError("没有数据");
                                    } else returnData(loadMore, noticeList);
                                }
                            } else {
                                decreasePage();
                                returnError("请求失败");
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            // The HttpError's own message is not passed on; every network failure
                            // is reported with the same generic text.
                            decreasePage();
                            returnError("请求失败");
                        }
                    });
            request.addParam("userId", user.getUserId() + "");
            request.addParam("page", currentPage + "");
            request.execute();
        }
    }

    @Override
    protected void initPage() {
        // Numbering starts at 0, matching the first page sent after a refresh.
        currentPage = 0;
    }
}
