/*
 * Runs a paged keyword search for services, sending the key, the user's coordinates and the page
 * number, and passes results or error messages to the PageRequest base. All loading goes through
 * searchServices. A missing location is reported as an error before any page change or request.
 */
package com.fenvolix.dyl.server.list;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.bean.ResultService;
import com.fenvolix.dyl.server.bean.Service;
import com.dream.base.common.JsonParse;
import com.dream.base.common.PageRequest;
import com.dream.base.common.ResponseResult;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ServiceSearchRequest extends PageRequest<Service> {

    public void searchServices(final boolean isLoadMore, String searchKey){
        Location location = App.getLocation();
        if(location == null){
            returnError("位置信息获取失败");
            return;
        }
        // A new search resets to page 0, and a load-more advances the page, before the request is
        // built.
        if(isLoadMore){
            increasePage();
        }else{
            initPage();
        }
        StringRequest request = new StringRequest(1, Url.getServiceBySearchKey.getUrl(), new StringResponseListener() {
            @Override
            public void onError(HttpError error) {
                // The HTTP error message is reported as it is; concatenating "" turns a null
                // message into "null".
                returnError(error.getMessage() + "");
                decreasePage();
            }

            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                ResponseResult<ResultService> result = JsonParse.parseWithHeader(response,  new TypeToken<ResponseResult<ResultService>>(){}.getType());
                if(result != null && result.getCode() == 0){
                    if(result.getResult() == null){
                        returnError("数据获取失败");
                    }else{
                        List<Service> services = result.getResult().getServices();
                        if(services == null || services.size() == 0){
                            // An empty page is reported as no more data, which is a different
                            // message from the failure one.
                            returnError("没有更多数据");
                        }else{
                            returnData(isLoadMore, services);
                        }
                    }
                }else{
                    returnError("数据获取失败");
                    decreasePage();
                }
            }
        });
        request.addParam("searchKey", searchKey);
        // A zero coordinate counts as unknown and is sent as an empty string, so longitude 0.0
        // gives "" while 116.4 gives "116.4".
        if(location.getLongitude() != 0){
            request.addParam("myLon", location.getLongitude() + "");
        }else{
            request.addParam("myLon", "");
        }
        if(location.getLatitude() != 0){
            request.addParam("myLat", location.getLatitude()+"");
        }else{
            request.addParam("myLat", "");
        }
        request.addParam("page", currentPage+"");
        request.execute();
    }

    @Override
    public void request(boolean isLoadMore) {

    }

    @Override
    protected void initPage() {
        // Search pages count from 0, as in ServiceListRequest.
        currentPage = 0;
    }
}
