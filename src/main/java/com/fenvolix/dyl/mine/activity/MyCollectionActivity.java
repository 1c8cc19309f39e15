/*
 * Shows the user's collected articles, services and shops as three fragment pages in a ViewPager,
 * with three tabs kept in step with the page. Tab clicks and page swipes both write currentIndex
 * and call updateTabs, which marks one tab selected and moves the pager to that index. Clicks
 * inside the fragments reach this activity as CollectionClickEvent on the event bus, registered
 * from onResume until onStop, and each event type opens the matching detail screen.
 */
package com.fenvolix.dyl.mine.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.CollectionType;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.info.activity.InfoDetailActivity;
import com.fenvolix.dyl.mine.collection.CollectionClickEvent;
import com.fenvolix.dyl.mine.fragment.CollectionInfoFragment;
import com.fenvolix.dyl.mine.fragment.CollectionServerFragment;
import com.fenvolix.dyl.mine.fragment.CollectionShopFragment;
import com.fenvolix.dyl.mine.widget.SelectorTab;
import com.dream.base.BaseFragment;
import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Page indices for the tabs; they must match the order in which initViewPager adds the
     * fragments.
     */
    private final int tabInfo = 0;
    private final int tabServer = 1;
    private final int tabShop = 2;
    private ViewPager viewPager;
    private int currentIndex = 0;
    private SelectorTab infoTab, serverTab, shopTab;
    private CollectionInfoFragment infoFragment;
    private CollectionServerFragment serverFragment;
    private CollectionShopFragment shopFragment;
    /**
     * One fragment per page in tab order; the pager adapter serves straight from this list, so
     * getItem returns the same instance for a position each time.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.mine_my_collections);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.collection_container);

        infoTab = findViewById(R.id.st_info);
        serverTab = findViewById(R.id.st_server);
        shopTab = findViewById(R.id.st_shop);
    }

    @Override
    protected void initData() {
        initViewPager();
    }

    private void initViewPager() {
        infoFragment = new CollectionInfoFragment();
        serverFragment = new CollectionServerFragment();
        shopFragment = new CollectionShopFragment();
        fragments.add(infoFragment);
        fragments.add(serverFragment);
        fragments.add(shopFragment);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Registered once the adapter is set so that swipes update currentIndex and the tabs.
        viewPager.addOnPageChangeListener(this);

        // With currentIndex still 0, this selects the info tab and the first page at start.
        updateTabs();
    }

    private void updateTabs() {
        switch (currentIndex) {
            case tabInfo:
                infoTab.setTabSelect(true);
                serverTab.setTabSelect(false);
                shopTab.setTabSelect(false);
                break;
            case tabServer:
                infoTab.setTabSelect(false);
                serverTab.setTabSelect(true);
                shopTab.setTabSelect(false);
                break;
            case tabShop:
                infoTab.setTabSelect(false);
                serverTab.setTabSelect(false);
                shopTab.setTabSelect(true);
                break;
            default :
                break;
        }

        // When called from onPageSelected the pager is already on this index; from a tab click
        // this call performs the page switch.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_my_collection;
    }

    @Override
    protected void initListener() {
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tabInfo;

                updateTabs();
            }
        });
        serverTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tabServer;

                updateTabs();
            }
        });
        shopTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex = tabShop;

                updateTabs();
            }
        });
    }

    /**
     * Only page selection matters here; scroll progress and scroll state are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;

        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Collection item clicks arrive only while this activity is registered with the event bus;
        // a pause without a stop leaves it registered.
        if (!EventBusHolder.getInstance().isRegistered(this)) EventBusHolder.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // No collection clicks are handled from here until the next onResume registers again.
        EventBusHolder.getInstance().unregister(this);
    }

    /**
     * Called by the event bus with the item a collection fragment reported; the event type decides
     * which screen opens and which id of the item it receives.
     */
    @Subscribe
    public void onEvent(CollectionClickEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case CollectionType.TYPE_ARTICLE:
                    Map<String, String> params = new HashMap<>();
                    // Articles open the detail screen with their id as text and their title, under
                    // the same keys InfoManageListActivity uses for its rows.
                    params.put(InfoDetailActivity.EXTRA_ARTICLE_ID, "" + event.getItem().getArticleId());
                    params.put(InfoDetailActivity.EXTRA_ARTICLE_TITLE, event.getItem().getTitle());

                    ActivityRouter.openInfoDetail(context, params);
                    break;
                case CollectionType.TYPE_SERVER:
                    ActivityRouter.openServerDetail(context, ""+event.getItem().getServiceId());
                    break;
                case CollectionType.TYPE_SHOP:
                    // Only the shop case logs its id, at error level, before opening the shop
                    // page.
                    LogUtil.e(TAG, ""+event.getItem().getBusinessId());
                    ActivityRouter.openServerShop(context, ""+event.getItem().getBusinessId());
                    break;
                // Unknown types and null events open nothing.
                default :
                    break;
            }
        }
    }

}
