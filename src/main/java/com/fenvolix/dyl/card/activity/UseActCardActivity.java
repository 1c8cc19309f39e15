/*
 * Lets the user pick a discount card for a service, either one they already own or one to buy, and
 * returns it to the caller. initParams parses the Service from the DATA extra. initData passes its
 * price to the two card fragments, which sit in a ViewPager as pages 0 and 1. Tab taps and page
 * swipes both go through selectTab, which keeps the pager and the tab colors in step.
 * finishWithCard returns RESULT_OK with the chosen card and an owned flag, then closes.
 */
package com.fenvolix.dyl.card.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.fragment.BuyActCardFragment;
import com.fenvolix.dyl.card.fragment.MyActCardFragment;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.server.bean.Service;
import com.dream.base.BaseFragment;
import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UseActCardActivity extends BaseFragmentActivity {

    private TextView iHaveTab;
    private TextView toBuyTab;
    private ViewPager pager;

    /**
     * Pager pages in index order: 0 is the owned-card fragment and 1 the buy fragment. The tab
     * listeners and selectTab's cases depend on this order.
     */
    private List<BaseFragment> fragments=new ArrayList<>();
    private Service service;

    private MyActCardFragment myCardFragment;
    private BuyActCardFragment buyCardFragment;

    /**
     * Starts at -1 so that the first selectTab(0) from initData passes the equality check and
     * colors the tabs.
     */
    private int selectedIndex=-1;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initParams() {
        String jsonString = getIntent().getStringExtra(ActivityRouter.DATA);
        service = JsonParse.parse(jsonString, Service.class);
        if (service==null){
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("选择折扣卡");
    }

    @Override
    protected void initView() {
        pager = (ViewPager) findViewById(R.id.act_card_pager);
        iHaveTab = (TextView) findViewById(R.id.tv_i_have);
        toBuyTab = (TextView) findViewById(R.id.tv_to_buy);

    }

    /**
     * Returns the chosen card under "choseCard" and whether the user already had it under "isHad".
     * Passing the card object to putExtra needs ActivityCard to be Serializable or Parcelable.
     */
    public void finishWithCard(ActivityCard card,boolean isHad){
        LogUtil.e(TAG,"activityCard  :  "+JsonParse.cast(card));
        Intent intent=new Intent();
        intent.putExtra("choseCard",card);
        intent.putExtra("isHad",isHad);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void initData() {
        myCardFragment=new MyActCardFragment();
        // Both pages get the same service price before they are added to the pager.
        myCardFragment.setPrice(service.getPrice());
       fragments.add(myCardFragment);

       buyCardFragment=new BuyActCardFragment();
        buyCardFragment.setPrice(service.getPrice());
        fragments.add(buyCardFragment);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Swipes report the new page to selectTab, so the tab colors follow the pager as well as
        // the taps.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectTab(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_activity_use_act_card;
    }


    public void selectTab(int position){
        // The equality check breaks the loop between setCurrentItem and onPageSelected. A tap sets
        // selectedIndex first, so the callback's call with the same index does nothing.
        if (selectedIndex!=position){
            selectedIndex=position;
            pager.setCurrentItem(position);
            // Positions other than 0 and 1 move the pager but leave the tab colors as they were.
            switch (position){
                case 0:
                    iHaveTab.setTextColor(ContextCompat.getColor(context,R.color.common_orange));
                    toBuyTab.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                    break;
                case 1:
                    iHaveTab.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                    toBuyTab.setTextColor(ContextCompat.getColor(context,R.color.common_orange));
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        iHaveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        toBuyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
    }
}
