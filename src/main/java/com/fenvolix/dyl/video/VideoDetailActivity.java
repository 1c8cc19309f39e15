/*
 * Shows one business's live channels, recorded videos and hot services in a single list. initView
 * reads the business id and name from the intent, and initData sets up the refresh layout and
 * adapter and starts three requests. A refresh clears every list and flag and starts the same
 * requests again. The live and record responses each set their loaded flag and call
 * buildVideoPairs, which acts only after both flags are set. It then resets the flags and packs
 * both lists into two-per-row VideoDoubleBean items for the adapter. Hot services take a separate
 * path, going to the adapter through setServices.
 */
package com.fenvolix.dyl.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.server.bean.BusServiceResultBean;
import com.fenvolix.dyl.server.bean.LiveResultBean;
import com.fenvolix.dyl.server.bean.RecordVideoBean;
import com.fenvolix.dyl.server.bean.VideoDoubleBean;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDetailActivity extends BaseActivity {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VideoDetailAdapter adapter;
    /**
     * Set only by a successful record response with at least one video. It supplies the date for
     * the replay tag, and buildVideoPairs reads it only when recordVideos is non-empty.
     */
    private RecordVideoBean.ResultBean recordResult;

    private int businessId;
    private String businessName;
    /**
     * These lists fill through addAll, so they keep growing across loads unless they are cleared
     * first, as the refresh listener does.
     */
    private List<BusServiceResultBean.ResultBean.ServicesBean> serviceList = new ArrayList<>();
    private List<LiveResultBean.ResultBean.ChannelsBean> liveChannels = new ArrayList<>();
    private List<RecordVideoBean.ResultBean.VideoesBean> recordVideos = new ArrayList<>();
    private List<VideoDoubleBean> videoPairs = new ArrayList<>();
    /**
     * recordLoaded and liveLoaded together gate buildVideoPairs. Each is set when its request
     * finishes in any way: success, error code or network error.
     */
    private boolean recordLoaded = false;
    private boolean liveLoaded = false;

    @Override
    protected void initView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.info_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.info_recyclerView);

        // Without an "id" extra the id is -1, and that value is still sent as businessId in all
        // three requests.
        businessId = getIntent().getIntExtra("id", -1);
        businessName = getIntent().getStringExtra("name");
        titleView.setTitle(businessName);
    }


    @Override
    protected void initData() {
        ProgressLayout header = new ProgressLayout(context);
        LoadingView bottomView = new LoadingView(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.setBottomView(bottomView);
        refreshLayout.setMaxHeadHeight(140f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the id as text together with the business name.
        adapter = new VideoDetailAdapter(context, String.valueOf(businessId), businessName);
        recyclerView.setAdapter(adapter);
        // All three requests run at once and their responses may arrive in any order, which is why
        // the two loaded flags are needed.
        loadLiveChannels();
        loadHotServices();
        loadRecords();
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Flags and lists must be reset before the new requests go out. Otherwise
                // buildVideoPairs would append new rows and items after the previous ones.
                recordLoaded = false;
                liveLoaded  = false;
                serviceList.clear();
                recordVideos.clear();
                liveChannels.clear();
                videoPairs.clear();
                loadLiveChannels();
                loadRecords();
                loadHotServices();
            }
        });
    }



    @Override
    protected int getLayoutId() {
        return R.layout.info_fragment_info;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
    }


    /**
     * 直播频道
     */
    private void loadLiveChannels() {
        // Both live and record loads call showLoading, and each calls hideLoading on every
        // outcome. The hot-service load does not touch the loading indicator.
        showLoading();
        HashMap<String, String> liveParams = new HashMap<>();
        liveParams.put("businessId", String.valueOf(businessId));
        StringRequest liveRequest = new StringRequest(1, Url.getChannelLiveList.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                LiveResultBean liveResultBean = JSONObject.parseObject(response, LiveResultBean.class);
                // Any non-"0" code or unparseable body counts as a failure, yet liveLoaded is
                // still set and buildVideoPairs called, here and on onError, so the recorded
                // videos are still shown.
                if(liveResultBean == null || !"0".equals(liveResultBean.getCode())) {
                    if(liveResultBean != null) {
                        ToastUtil.showShort(context, liveResultBean.getMsg());
                    }
                    // Each of the three responses closes the refresh header on its own, so it
                    // closes when the first one arrives.
                    refreshLayout.finishRefreshing();
                    liveLoaded = true;
                    buildVideoPairs();
                }else {
                    // A null or empty channel list leaves liveChannels empty, and the rows are
                    // then built from records alone.
                    if(liveResultBean.getResult().getChannels() != null) {
                        if(liveResultBean.getResult().getChannels().size() > 0) {
                            liveChannels.addAll(liveResultBean.getResult().getChannels());
                        }
                    }
                    //两部分数据都加载完成后通知adapter刷新
                    refreshLayout.finishRefreshing();
                    liveLoaded = true;
                    buildVideoPairs();
                }
                hideLoading();
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "直播获取失败");
                refreshLayout.finishRefreshing();
                liveLoaded = true;
                buildVideoPairs();
                hideLoading();
            }
        });
        liveRequest.setParams(liveParams);
        liveRequest.execute();
    }

    private void loadRecords() {
        showLoading();
        HashMap<String, String> recordParams = new HashMap<>();
        recordParams.put("businessId", String.valueOf(businessId));
        StringRequest recordRequest = new StringRequest(1, Url.getRecordList.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                RecordVideoBean recordVideoBean = JSONObject.parseObject(response, RecordVideoBean.class);
                // The same failure handling as the live request: the flag is still set so the pair
                // build can go ahead with live data alone.
                if(recordVideoBean == null || !"0".equals(recordVideoBean.getCode())) {
                    if(recordVideoBean != null) {
                        ToastUtil.showShort(context, recordVideoBean.getMsg());
                    }
                    refreshLayout.finishRefreshing();
                    recordLoaded = true;
                    buildVideoPairs();
                }else {
                    // recordResult is replaced only when videos are present. An empty result keeps
                    // the date from an earlier load, but it is not read because recordVideos stays
                    // empty.
                    if(recordVideoBean.getResult().getVideoes() != null) {
                        if(recordVideoBean.getResult().getVideoes().size() > 0) {
                            recordResult = recordVideoBean.getResult();
                            recordVideos.addAll(recordVideoBean.getResult().getVideoes());
                        }
                    }
                    //两部分数据都加载完成后通知adapter刷新
                    refreshLayout.finishRefreshing();
                    recordLoaded = true;
                    buildVideoPairs();
                }
                hideLoading();
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "录制视频获取失败");
                refreshLayout.finishRefreshing();
                recordLoaded = true;
                buildVideoPairs();
                hideLoading();
            }
        });
        recordRequest.setParams(recordParams);
        recordRequest.execute();
    }

    private void loadHotServices() {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessId", String.valueOf(businessId));
        StringRequest stringRequest = new StringRequest(1, Url.getBusHotServiceList.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);

                BusServiceResultBean busServiceResultBean = JSONObject.parseObject(response, BusServiceResultBean.class);
                // Hot-service outcomes never touch the loaded flags, so they neither wait for nor
                // hold back the video rows.
                if(busServiceResultBean == null || !"0".equals(busServiceResultBean.getCode())) {
                    if(busServiceResultBean != null) {
                        ToastUtil.showShort(context, busServiceResultBean.getMsg());
                    }
                    refreshLayout.finishRefreshing();
                }else {
                    // A "0" code with no services still shows the server message as a toast.
                    if(busServiceResultBean.getResult().getServices() != null
                            && busServiceResultBean.getResult().getServices().size() > 0) {
                        serviceList.addAll(busServiceResultBean.getResult().getServices());
                        // The same serviceList instance is handed over each time, now holding the
                        // newly added services.
                        adapter.setServices(serviceList);
                    }else {

                        ToastUtil.showShort(context, busServiceResultBean.getMsg());
                    }
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.showShort(context, "商家热门服务获取失败");
                refreshLayout.finishRefreshing();
            }
        });
        stringRequest.setParams(params);
        stringRequest.execute();

    }


    /**
     * 将直播和录制按2：2规则组成类型不同的videoPairs
     */
    private void buildVideoPairs() {
        // The first of the two video responses to arrive finds one flag still false and does
        // nothing. The second builds the rows.
        if(liveLoaded && recordLoaded) {
            // Resetting the flags immediately means a stray extra call cannot rebuild the rows
            // until both loads finish again.
            recordLoaded = false;
            liveLoaded = false;
            if(liveChannels.size() > 0) {
                // For an even count the rows pair (0,1), (2,3) and so on. For example, 4 channels
                // give 2 rows, and only the first carries the "正在直播" tag.
                if(liveChannels.size() % 2 == 0) {
                    for (int i = 0; i < liveChannels.size(); i += 2) {
                        VideoDoubleBean oneLineData = new VideoDoubleBean();
                        if(i == 0) {
                            oneLineData.setTagName("正在直播");
                        }else {
                            oneLineData.setTagName(null);
                        }
                        // Type 1 marks live rows, and the adapter receives it along with the row.
                        oneLineData.setType(1);
                        oneLineData.setLeftLiveBean(liveChannels.get(i));
                        oneLineData.setRightLiveBean(liveChannels.get(i+1));
                        videoPairs.add(oneLineData);
                    }
                }else {
                    // For an odd count the loop pairs all but the last channel, then a final row
                    // holds the last one with an empty right side. For example, 5 channels give
                    // rows (0,1), (2,3) and (4, null).
                    for (int i = 0; i < liveChannels.size() - 1; i += 2) {
                        VideoDoubleBean oneLineData = new VideoDoubleBean();
                        if(i == 0) {
                            oneLineData.setTagName("正在直播");
                        }else {
                            oneLineData.setTagName(null);
                        }
                        oneLineData.setType(1);
                        oneLineData.setLeftLiveBean(liveChannels.get(i));
                        oneLineData.setRightLiveBean(liveChannels.get(i+1));
                        videoPairs.add(oneLineData);
                    }
                    VideoDoubleBean oneLineData = new VideoDoubleBean();
                    // The lone final row gets the tag only when it is also the first row, that is
                    // with a single channel. Otherwise the first loop row already carries it.
                    if(liveChannels.size() == 1) {
                        oneLineData.setTagName("正在直播");
                    }
                    oneLineData.setType(1);
                    oneLineData.setLeftLiveBean(liveChannels.get(liveChannels.size() - 1));
                    oneLineData.setRightLiveBean(null);
                    videoPairs.add(oneLineData);
                }
            }

            // Recorded videos follow the same pairing with type 2. The first row's tag is the
            // result date followed by " 回放".
            if(recordVideos.size() > 0) {
                if(recordVideos.size() % 2 == 0) {
                    for (int i = 0; i < recordVideos.size(); i += 2) {
                        VideoDoubleBean oneLineData = new VideoDoubleBean();
                        if(i == 0) {
                            oneLineData.setTagName(recordResult.getDate() + " 回放");
                        }else {
                            oneLineData.setTagName(null);
                        }
                        oneLineData.setType(2);
                        oneLineData.setLeftRecordBean(recordVideos.get(i));
                        oneLineData.setRightRecordBean(recordVideos.get(i+1));
                        videoPairs.add(oneLineData);
                    }
                }else {
                    for (int i = 0; i < recordVideos.size() - 1; i += 2) {
                        VideoDoubleBean oneLineData = new VideoDoubleBean();
                        if(i == 0) {
                            oneLineData.setTagName(recordResult.getDate() + " 回放");
                        }else {
                            oneLineData.setTagName(null);
                        }
                        oneLineData.setType(2);
                        oneLineData.setLeftRecordBean(recordVideos.get(i));
                        oneLineData.setRightRecordBean(recordVideos.get(i+1));
                        videoPairs.add(oneLineData);
                    }
                    VideoDoubleBean oneLineData = new VideoDoubleBean();
                    // As with live rows, the lone final row is tagged only when there is a single
                    // recorded video.
                    if(recordVideos.size() == 1) {
                        oneLineData.setTagName(recordResult.getDate() + " 回放");
                    }
                    oneLineData.setType(2);
                    oneLineData.setLeftRecordBean(recordVideos.get(recordVideos.size() - 1));
                    oneLineData.setRightRecordBean(null);
                    videoPairs.add(oneLineData);
                }
            }
            // Live rows always come before record rows in the list handed to the adapter.
            adapter.setVideoList(videoPairs);
        }
    }
}
