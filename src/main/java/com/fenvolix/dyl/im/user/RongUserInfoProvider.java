/*
 * Supplies nickname and avatar for IM user ids. It reads them from a SharedPreferences cache keyed
 * by user id, and it can fetch a user from the server to refresh both that cache and the IM
 * library's user cache. getUserInfo answers synchronously from the cache. fetchUserInfo is
 * asynchronous and reports through UserInfoCallback, so a caller that got null from getUserInfo
 * can fetch the user and receive the info later.
 */
package com.fenvolix.dyl.im.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.im.bean.QueryResult;
import com.fenvolix.dyl.im.bean.UserSimpleInfo;
import com.dream.base.common.JsonParse;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 融云要求提供方法获取用户头像昵称的实现类
 */
public class RongUserInfoProvider implements RongIM.UserInfoProvider {

    private Context context;

    /**
     * Each call builds a new provider holding the given context, which is used for preference
     * reads and writes.
     */
    public static RongUserInfoProvider of(Context con) {
        return new RongUserInfoProvider(con);
    }

    private RongUserInfoProvider(Context c) {
        this.context = c;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Returns null when nothing is stored under this id, for example before fetchUserInfo has
        // saved it.
        UserSimpleInfo userSimpleInfo = SharedPreferencesUtil.getObject(context, userId, UserSimpleInfo.class);

        UserInfo userInfo = null;
        if (userSimpleInfo != null) {
            Uri headPic = null;
            // An empty avatar URL leaves the avatar null instead of parsing an empty Uri.
            if (!TextUtils.isEmpty(userSimpleInfo.getHeadPic())) {
                headPic = Uri.parse(userSimpleInfo.getHeadPic());
            }
            userInfo = new UserInfo(userId, userSimpleInfo.getNickName(), headPic);

        }
        return userInfo;
    }

    /**
     * 向服务器请求用户数据
     *
     * @param userId
     */
    public void fetchUserInfo(final String userId, final UserInfoCallback callback) {

        StringRequest request = new StringRequest(1, Url.getById.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                ResponseResult<QueryResult> responseResult = JsonParse.parseWithHeader(response, new TypeToken<ResponseResult<QueryResult>>(){}.getType());

                // A body that cannot be parsed or a non-zero code yields null; each path below
                // calls the callback once.
                if (responseResult == null || responseResult.getCode() != 0) {
                    callback.onUserInfoLoaded(null);
                    return;
                }

                if (responseResult.getResult() == null || responseResult.getResult().getUser() == null) {
                    callback.onUserInfoLoaded(null);
                    return;
                }

                UserSimpleInfo userSimpleInfo = responseResult.getResult().getUser();

                UserInfo userInfo = null;
                if (userSimpleInfo != null) {
                    Uri headPic = null;
                    if (!TextUtils.isEmpty(userSimpleInfo.getHeadPic())) {
                        headPic = Uri.parse(userSimpleInfo.getHeadPic());
                    }
                    userInfo = new UserInfo(userId, userSimpleInfo.getNickName(), headPic);
                    //更新本地用户数据
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        // Stored under the bare user id, the same key getUserInfo reads.
                        SharedPreferencesUtil.setObject(context, userId, userSimpleInfo);
                        //通过userId保存用户信息
                    }
                    callback.onUserInfoLoaded(userInfo);
                } else {
                    callback.onUserInfoLoaded(null);
                }
            }

            @Override
            public void onError(HttpError error) {
                // Network failures also report null, which looks the same to the caller as an
                // unknown user.
                callback.onUserInfoLoaded(null);
            }
        });
        request.addParam("userId",userId);
        request.execute();
    }

    public interface UserInfoCallback {
        void onUserInfoLoaded(UserInfo userInfo);
    }
}
