/*
 * Shows a shop's album as a two-column staggered grid. The URL list arrives as a JSON string
 * extra, is parsed into albumUrls and handed to AlbumImageAdapter. PositionHolder events received
 * over the event bus open the full-screen viewer at that position with the same list.
 */
package com.fenvolix.dyl.server.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.server.adapter.AlbumImageAdapter;
import com.fenvolix.dyl.server.event.PositionHolder;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.network.client.GsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 相册界面
 */
public class ServerShopAlbumActivity extends BaseActivity {

    // 所有相片
    private List<String> albumUrls;
    // 相片列表
    private RecyclerView albumList;
    // 相册适配器
    private AlbumImageAdapter albumAdapter;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("相册");
    }

    @Override
    protected void initParams() {
        String data = getIntent().getStringExtra(ActivityRouter.DATA);
        // The DATA extra is expected to hold a JSON array of URL strings. GsonHelper decodes it
        // into the list that both setupAlbumList and onEvent read.
        albumUrls = GsonHelper.fromJsonList(data, String.class);
    }

    @Override
    protected void initView() {
        albumList = findViewById(R.id.album_container);
    }

    @Override
    protected void initData() {
        setupAlbumList();
    }

    private void setupAlbumList() {
        // Two vertical spans let pictures of different heights pack into columns instead of rows
        // of equal height.
        albumList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        albumAdapter = new AlbumImageAdapter();
        albumList.setAdapter(albumAdapter);
        albumAdapter.setDataList(albumUrls);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.server_activity_shop_album;
    }

    /**
     * Registers in onResume but unregisters in onStop. Returning from a paused but still visible
     * state finds it still registered and does not register a second time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(PositionHolder event) {
        if (event != null) {
            Map<String, String> map = new HashMap<>();
            map.put(AlbumLookActivity.EXTRA_POSITION, "" + event.getPosition());
            map.put(AlbumLookActivity.EXTRA_DATA, JsonParse.cast(albumUrls));
            ActivityRouter.openAlbumLook(context, map);
        }
    }
}
