/*
 * Fetches the current user's collections of one type and reports them through a callback, while
 * also toggling a caller-supplied empty view. The type and userId are sent as string parameters. A
 * successful reply with an empty or null list still calls back with true; a bad reply or a network
 * error calls back with false and null. Without a current user it only logs, and the callback is
 * never called.
 */
package com.fenvolix.dyl.mine.request;

import android.view.View;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.common.widget.CommonEmptyView;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.bean.CollectionResult;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CollectionRequester {
    private static String TAG = "CollectionRequester";

    /**
     * emptyView and callback are used inside the listener, so both must be non-null for any reply
     * to be handled.
     */
    public static void loadCollections(int type, CommonEmptyView emptyView, CollectionCallback callback) {
        User user = App.getCurrentUser();
        if (user == null) {
            LogUtil.e(TAG, "用户信息获取失败");
        } else {
            StringRequest request = new StringRequest(1
                    , Url.getMyCollections.getUrl(), new StringResponseListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    ResponseResult<CollectionResult> result = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<CollectionResult>>() {
                    }.getType());
                    if (result != null && result.getCode() == 0) {
                        List<CollectionItem> collections = result.getResult().getCollections();
                        if (collections == null || collections.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            // Both branches report success, so a caller can receive true with a
                            // null or empty list and must check the list itself.
                            callback.onResult(true, collections);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            callback.onResult(true, collections);
                        }
                    } else {
                        // On failure the callback runs before the empty view is shown, the reverse
                        // of the order on success.
                        callback.onResult(false, null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(HttpError error) {
                    callback.onResult(false, null);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
            request.addParam("type", type + "");
            request.addParam("userId", user.getUserId() + "");
            request.execute();
        }
    }

    /**
     * When success is false, items is null in every call made above.
     */
    public interface CollectionCallback {
        void onResult(boolean success, List<CollectionItem> items);
    }
}
