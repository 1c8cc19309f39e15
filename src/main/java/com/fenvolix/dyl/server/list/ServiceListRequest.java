/*
 * Loads pages of services near the user's current location, optionally filtered by target and
 * classification, and hands results to the PageRequest base through returnData or returnError.
 * request resets or advances the page, then posts the filters, location and page. On any failure
 * it steps the page back before reporting. resetParams swaps the filters in place so the same
 * object can be reused for a new query.
 */
package com.fenvolix.dyl.server.list;

import android.text.TextUtils;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.bean.ResultService;
import com.fenvolix.dyl.server.bean.Service;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequest;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ServiceListRequest extends PageRequest<Service> {

    private String TAG = "CategoryDataByPage";

    private String targetId;

    private String classificationJson;

    public ServiceListRequest(String targetId, String classificationJson){
        this.targetId = targetId;
        this.classificationJson = classificationJson;
    }

    /**
     * Changes only the filters, not the page; the page is reset on the next request(false).
     */
    public void resetParams(String targetId, String classificationJson){
        LogUtil.e(TAG, "Reset request params");
        this.targetId = targetId;
        this.classificationJson = classificationJson;
    }

    @Override
    public void request(final boolean isLoadMore) {
        // Without a location nothing is sent and no callback fires, so a waiting list gets neither
        // data nor an error.
        Location location = App.getLocation();
        if(location != null){
            if(isLoadMore){
                increasePage();
            }else{
                initPage();
            }
            StringRequest request = new StringRequest(1, Url.getServer.getUrl(), new StringResponseListener() {
                @Override
                public void onError(HttpError error) {
                    // Every failure path calls decreasePage to undo the page move made before
                    // sending, then reports the same generic message.
                    decreasePage();
                    returnError("数据获取失败");
                    LogUtil.e(TAG, "error  :  " + error.getMessage());
                }

                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    LogUtil.e(TAG, "response  :   " + response);
                    ResponseResult<ResultService> result = JsonParse.parseWithHeader(response,  new TypeToken<ResponseResult<ResultService>>(){}.getType());
                    // Only code 0 with a non-empty list counts as success; an empty page is also
                    // reported as an error.
                    if(result != null && result.getCode() == 0){
                        if(result.getResult() == null){
                            decreasePage();
                            returnError("数据获取失败");
                        }else{
                            List<Service> services = result.getResult().getServices();
                            if(services == null || services.size() == 0){
                                decreasePage();
                                returnError("数据获取失败");
                            }else{
                                returnData(isLoadMore, services);
                            }
                        }
                    }else{
                        decreasePage();
                        returnError("数据获取失败");
                    }
                }
            });
            if(!TextUtils.isEmpty(targetId)) {
                // A targetId of "0" is sent as a null value, and an empty targetId leaves the
                // parameter out entirely.
                if ("0".equals(targetId)) {
                    request.addParam("targetId", null);
                } else {
                    request.addParam("targetId", targetId);
                }
            }
            // An empty JSON array means no classification filter, so the parameter is left out.
            if(!TextUtils.isEmpty(classificationJson) && !classificationJson.equals("[]")){
                request.addParam("classifiIdJson", classificationJson);
            }
            request.addParam("adcode", location.getAddressCode());
            request.addParam("myLon", location.getLongitude()+"");
            request.addParam("myLat", location.getLatitude()+"");
            request.addParam("page", getCurrentPage()+"");
            request.execute();
        }
    }

    @Override
    protected void initPage() {
        // Pages start at 0, so the first load sends page "0".
        currentPage = 0;
    }
}
