/*
 * Pages through the current user's invitation records, keeping the page number in the inherited
 * currentPage. A refresh resets it to 0 and a load-more increments it before the request is built,
 * so the page parameter matches the counter. A failed load-more undoes the increment. Results go
 * out through returnData, and every failure or empty page goes out through returnError with a
 * message.
 */
package com.fenvolix.dyl.mine.request;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.bean.ResultInvite;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequest;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

public class RequestInviteListByPage extends PageRequest {
    private String TAG = "RequestInviteListByPage";

    @Override
    public void request(final boolean loadMore) {
        User user = App.getCurrentUser();
        if (user != null) {
            // Example: after a refresh the counter is 0; a load-more moves it to 1 and sends page
            // 1, and if that fails it goes back to 0 so the next load-more sends 1 again.
            if (loadMore) increasePage();
            else initPage();
            StringRequest request = new StringRequest(1, Url.getMyInvitationRecord.getUrl(),
                    new StringResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            LogUtil.i(TAG, "response  :  " + response);
                            ResponseResult<ResultInvite> result = JsonParse.parseWithHeader(response,
                                    new TypeToken<ResponseResult<ResultInvite>>() {
                                    }.getType());
                            // A null parse or a non-zero code falls to the else branch below,
                            // which reports the same message as a null result body.
                            if (result != null && result.getCode() == 0) {
                                ResultInvite resultInvite = result.getResult();
                                if (resultInvite == null) {
                                    returnError("数据解析失败");
                                    // Every failed load-more rolls the counter back, so a retry
                                    // asks for the same page again; a refresh stays at 0.
                                    if (loadMore) decreasePage();
                                } else {
                                    if (resultInvite.getInvitaions() == null || resultInvite.getInvitaions().size() == 0) {
                                        // An empty page is treated as the end of the data, rolled
                                        // back after a load-more and reported as "no more data"
                                        // instead of being returned.
                                        if (loadMore) decreasePage();
                                        returnError("没有更多数据");
                                    } else returnData(loadMore, resultInvite.getInvitaions());
                                }
                            } else {
                                returnError("数据解析失败");
                                if (loadMore) decreasePage();
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            LogUtil.e(TAG, "Error  :  " + error.getMessage());
                            if (loadMore) decreasePage();
                            returnError("数据请求失败");
                        }
                    });
            request.addParam("userId", user.getUserId() + "");
            // The page value is read here, after the counter has already been moved above.
            request.addParam("page", currentPage + "");
            request.execute();
        }
    }

    @Override
    protected void initPage() {
        // Pages are numbered from 0, so a refresh always asks for the first page.
        currentPage = 0;
    }
}
