/*
 * Requests the current user's orders page by page. The page number lives in the inherited
 * currentPage, which is reset to 0 on refresh and incremented before each load-more. A reply goes
 * through three checks in order: parse and code, then result body, then the order list. Unlike the
 * notice and invitation loaders, an empty order list is returned as data, and a null list is an
 * error only on load-more. With no current user it logs and reports nothing.
 */
package com.fenvolix.dyl.mine.request;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.bean.OrderSimpleInfo;
import com.fenvolix.dyl.mine.bean.ResultOrderList;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequest;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Paged loader for the user's orders. A failed load-more rolls the page back, so a retry asks for
 * the same page again.
 */
public class RequestOrderByPage extends PageRequest<OrderSimpleInfo> {
    private String TAG = "RequestOrderByPage";

    @Override
    public void request(final boolean loadMore) {
        User user = App.getCurrentUser();
        if (user == null) LogUtil.e(TAG, "用户信息获取失败");
        else {
            if (loadMore) increasePage();
            else initPage();
            StringRequest orderRequester = new StringRequest(1, Url.getMyOrder.getUrl(),
                    new StringResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            LogUtil.i(TAG, "response  :  " + response);
                            ResponseResult<ResultOrderList> orderListResult = JsonParse.parseWithHeader(response,
                                    new TypeToken<ResponseResult<ResultOrderList>>() {
                                    }.getType());
                            // A null parse or any non-zero code fails here, before the result body
                            // is examined.
                            if (orderListResult == null || orderListResult.getCode() != 0) {
                                if (loadMore) decreasePage();
                                returnError("数据获取失败");
                            }
                            else {
                                ResultOrderList resultOrderList = orderListResult.getResult();
                                // A missing result body reports an error; a load-more is rolled back.
                                if (resultOrderList == null) {
                                    if (loadMore) decreasePage();
                                    returnError("数据获取失败");
                                } else {
                                    List<OrderSimpleInfo> orders = resultOrderList.getOrders();
                                    // Examples: a refresh with orders null calls returnData(false,
                                    // null); a load-more with orders null rolls back and reports
                                    // no orders; an empty but non-null list is returned as data in
                                    // both cases.
                                    if (loadMore && orders == null) {
                                        decreasePage();
                                        returnError("没有订单信息");
                                    } else returnData(loadMore, orders);
                                }
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            // A load-more is rolled back; the message is passed on as text, and a
                            // null message becomes "null".
                            if (loadMore) decreasePage();
                            returnError("" + error.getMessage());
                        }
                    });
            // Parameters are added after the listener is built, and page reflects the counter
            // already moved above.
            orderRequester.addParam("userId", user.getUserId()+"");
            orderRequester.addParam("page", currentPage + "");
            orderRequester.execute();
        }
    }

    @Override
    protected void initPage() {
        // A refresh restarts at page 0.
        currentPage = 0;
    }
}
