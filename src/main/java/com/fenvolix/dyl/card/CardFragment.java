/*
 * Hosts two swipeable pages, VIP cards at position 0 and discount cards at position 1, under a
 * pair of tab labels. Tab taps, page swipes and String tokens from the event bus all write
 * currentIndex and then call updateTabs, which colors the selected label orange and moves the
 * pager to match. The fragment is on the shared event bus from onCreate to onDestroy. Card taps
 * posted by the adapters arrive here as VipCard or ActivityCard and open detail screens,
 * CardCountEvent rewrites the tab labels, and LoginStateModel reloads both pages. findViews must
 * run before initViews, since initViews and updateTabs use the views it fills.
 */
package com.fenvolix.dyl.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.card.activity.ActCardDetailActivity;
import com.fenvolix.dyl.card.bean.ActivityCard;
import com.fenvolix.dyl.card.bean.ActivityCardWrap;
import com.fenvolix.dyl.card.bean.LoginStateModel;
import com.fenvolix.dyl.card.bean.VipCard;
import com.fenvolix.dyl.card.event.CardCountEvent;
import com.fenvolix.dyl.card.event.CardsLoadedEvent;
import com.fenvolix.dyl.card.event.BuyMoreCardsEvent;
import com.fenvolix.dyl.card.fragment.ActivityCardFragment;
import com.fenvolix.dyl.card.fragment.VipCardFragment;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.dream.base.BaseFragment;
import com.dream.base.common.JsonParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class CardFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private LinearLayout vipTabLayout;
    private LinearLayout activityTabLayout;

    private TextView vipTabText;
    private TextView activityTabText;

    private RelativeLayout loadingLayout;

    private VipCardFragment vipCardFragment;
    private ActivityCardFragment activityCardFragment;

    /**
     * Compile-time constants, so they can serve as case labels in updateTabs; they must match the
     * order in which initViewPager adds the pages.
     */
    private final int tabVipIndex = 0;
    private final int tabActivityIndex = 1;

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Page list read by the adapter; a list index equals a pager position.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Selected tab, written by tab clicks, onPageSelected and the String token handler, and read
     * by updateTabs.
     */
    private int currentIndex = 0;

    /**
     * Neither flag is ever set to true, so the CardsLoadedEvent handler never hides
     * the loading layout.
     */
    private boolean loginStateReady = false;
    private boolean cardDataReady = false;

    @Override
    protected int getLayoutId() {
        return R.layout.card_fragment_card;
    }

    @Override
    protected void findViews(View view) {
        vipTabLayout = (LinearLayout) view.findViewById(R.id.ll_vip);
        activityTabLayout = (LinearLayout) view.findViewById(R.id.ll_activity);

        vipTabText = (TextView) view.findViewById(R.id.tv_vip);
        activityTabText = (TextView) view.findViewById(R.id.tv_activity);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
        viewPager = (ViewPager) view.findViewById(R.id.vp_card_container);
    }

    @Override
    protected void initViews() {
        loadingLayout.setVisibility(View.GONE);
        currentIndex = 0;
        // Colors the VIP tab before the pager has an adapter; initViewPager calls updateTabs again
        // once the pages exist.
        updateTabs();
        initViewPager();
    }

    /**
     * fragments is only appended to, so this must run once per instance or the pager would get
     * four pages.
     */
    private void initViewPager() {
        vipCardFragment = new VipCardFragment();
        activityCardFragment = new ActivityCardFragment();

        fragments.add(vipCardFragment);
        fragments.add(activityCardFragment);

        // The pager uses the child manager, so the pages belong to this fragment, not to the
        // host activity.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        viewPager.addOnPageChangeListener(this);

        // Repeats the tab update now that the adapter is set, so setCurrentItem lands on a real
        // page.
        updateTabs();
    }

    /**
     * Needs initViewPager to have run, since both page fields start out null.
     */
    public void refreshCards() {
        vipCardFragment.reload();
        activityCardFragment.refresh(true);
    }

    @Override
    protected void setListeners() {
        vipTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only on a real change. Trace: tapping discount while on VIP sets
                // currentIndex to 1, and updateTabs moves the pager. onPageSelected(1) then sets 1
                // again and calls updateTabs, whose setCurrentItem(1) no longer changes the page,
                // so the loop ends.
                if (currentIndex != tabVipIndex) {
                    currentIndex = tabVipIndex;
                    updateTabs();
                }
            }
        });
        activityTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentIndex != tabActivityIndex) {
                    currentIndex = tabActivityIndex;
                    updateTabs();
                }
            }
        });
    }

    /**
     * Recolors both labels, the selected one orange and the other black, then pages to
     * currentIndex; an index other than 0 or 1 leaves the colors as they were.
     */
    private void updateTabs() {
        switch (currentIndex) {
            case tabVipIndex:
                vipTabText.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                activityTabText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                break;
            case tabActivityIndex:
                activityTabText.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                vipTabText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                break;
        }
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events arrive for the whole span from onCreate to onDestroy, including while the
        // fragment is paused or behind another screen.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe
    public void onEvent(CardsLoadedEvent event) {
        if (event != null) {
            if (loginStateReady && cardDataReady) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onEvent(VipCard card) {
        if (card != null) {
            ActivityRouter.openCardVipDetail(context, JsonParse.cast(card));
        }
    }

    @Subscribe
    public void onEvent(ActivityCardWrap card) {

    }

    @Subscribe
    public void onEvent(BuyMoreCardsEvent event) {
        // Requires the host activity to be MainActivity; the cast fails otherwise.
        if (event != null) {
            ((MainActivity) getActivity()).openLoginOrMessage();
        }
    }

    /**
     * 更新卡数目
     */
    @Subscribe
    public void onEvent(CardCountEvent event) {
        if (event != null) {
            // Type 0 rewrites the VIP label and type 1 the discount label; other types are
            // ignored. Example: CardCountEvent(0, 3), as VipCardWrapAdapter posts after a delete,
            // shows 会员卡（3）.
            if (event.getType() == 0) {
                vipTabText.setText("会员卡（" + event.getCount() + "）");
            } else if (event.getType() == 1) {
                activityTabText.setText("折扣卡（" + event.getCount() + "）");
            }
        }
    }

    @Subscribe
    public void onEvent(ActivityCard card) {
        // The list of cards for sale, on top of this screen, posts ActivityCard too; only a tap
        // here, while this screen is resumed, opens the view-only detail.
        if (card != null && isResumed()) {
            Map<String, String> map = new HashMap<>();
            // The map holds only strings, so the flag is passed as the text false.
            map.put(ActCardDetailActivity.EXTRA_IS_BUY_CARD, "false");
            map.put(ActCardDetailActivity.EXTRA_CARD_INFO, JsonParse.cast(card));
            ActivityRouter.openCardActivityDetail(context, map);
        }
    }

    @Subscribe
    public void onEvent(LoginStateModel model) {
        // A change of login state reloads both pages through refreshCards.
        if (model != null) {
            refreshCards();
        }
    }

    @Subscribe
    public void onEvent(String token) {
        // The method subscribes to String, so any String posted on this bus reaches it. Only 1000
        // (VIP tab, reload) and 2000 (discount tab, refresh(false)) act; all others are ignored.
        if (token != null) {
            if (token.equals("1000")) {
                currentIndex = tabVipIndex;
                updateTabs();
                vipCardFragment.reload();
            } else if (token.equals("2000")) {
                currentIndex = tabActivityIndex;
                updateTabs();
                activityCardFragment.refresh(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with swipes, so a later tab tap compares against the page
        // actually shown.
        currentIndex = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
