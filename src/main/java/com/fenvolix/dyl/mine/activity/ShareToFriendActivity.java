/*
 * Shows a two-page invite screen (an InviteFragment and an InviteListFragment in a ViewPager) with
 * tab labels kept in step with the pager, plus an overlay share panel that sends a web link to
 * Weibo, WeChat Moments or WeChat through the Umeng share API. The panel starts hidden and becomes
 * visible only through the public showShareView. Each platform button hides it again before
 * sharing. Back presses and the title's left button close it before they close the activity. Tab
 * clicks and page swipes both go through selectTab, which alone sets currentIndex, the pager page
 * and the tab styling. The activity also acts as the OpenInstall wake-up listener, requesting
 * wake-up data for the launching intent and for each new intent, and only logs what comes back.
 */
package com.fenvolix.dyl.mine.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.mine.fragment.InviteFragment;
import com.fenvolix.dyl.mine.fragment.InviteListFragment;
import com.fenvolix.dyl.widget.CommonShareView;
import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareToFriendActivity extends BaseFragmentActivity
        implements AppWakeUpListener {

    /**
     * Fragments in page order: index 0 is the invite page and index 1 the invite list, matching
     * the two cases in selectTab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Starts at -1 so the first selectTab(0) differs from it and actually applies the tab styling.
     */
    private int currentIndex = -1;
    private TextView inviteTab;
    private TextView inviteListTab;

    private View inviteDivider;
    private View listDivider;

    private User currentUser;

    private CommonShareView shareView;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initParams() {
        currentUser = App.getCurrentUser();
        // Ends the activity when App reports no signed-in user.
        if (currentUser == null) {
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setLeftClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button acts like back: it first dismisses an open share panel and
                // finishes only when the panel is already gone.
                if (shareView.getVisibility() == View.VISIBLE) {
                    shareView.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
        titleView.setTitle("邀请好友");
    }

    @Override
    protected void initView() {
        pager = (ViewPager)findViewById(R.id.container);
        inviteTab = (TextView)findViewById(R.id.tv_invite);
        inviteListTab = (TextView)findViewById(R.id.tv_invite_list);
        inviteDivider = findViewById(R.id.view_divider_invite);
        listDivider = findViewById(R.id.view_divider_list);
        shareView = (CommonShareView)findViewById(R.id.common_share_view);
        // The panel starts hidden; showShareView is the only code in this class that makes it
        // visible.
        shareView.setVisibility(View.GONE);

        fragments.add(new InviteFragment());
        fragments.add(new InviteListFragment());
        // The adapter just hands out the two fragments created above, so the page count is fixed
        // at two.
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
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes are routed through selectTab as well, so the tab styling follows the
                // visible page.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the initial styling for page 0, the page the pager shows first.
        selectTab(0);
    }

    @Override
    protected void initListener() {
        // A click on the panel view itself closes it without sharing.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.GONE);
            }
        });
        shareView.setShareWeiBoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button hides the panel first, then starts the share for its own
                // platform.
                shareView.setVisibility(View.GONE);
                shareTo(SHARE_MEDIA.SINA);
            }
        });
        shareView.setShareMomentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.GONE);
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        shareView.setShareWeChatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.GONE);
                shareTo(SHARE_MEDIA.WEIXIN);
            }
        });
        inviteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        inviteListTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
    }

    /**
     * Shows the loading indicator and builds a web link card (title, app logo thumbnail,
     * description) pointing at getShareUrl, then hands it to Umeng's ShareAction for the chosen
     * platform. The result, error and cancel callbacks each hide the loading indicator again;
     * onStart only logs.
     */
    private void shareTo(SHARE_MEDIA share_media) {
        showLoading();
        UMWeb web = new UMWeb(getShareUrl());
        web.setTitle("紫橙");
        web.setThumb(new UMImage(context, R.mipmap.ic_logo));
        web.setDescription("多样化你的人生");
        new ShareAction(context)
                .setPlatform(share_media)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtil.i(TAG, "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        hideLoading();
                        ToastUtil.showShort(context, "分享成功！");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        hideLoading();
                        LogUtil.e(TAG, "throw:" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        hideLoading();
                        LogUtil.i(TAG, "onCancel");
                    }
                }).share();
    }

    /**
     * Moves the pager to index and highlights the matching tab. The selected tab gets orange text
     * and a visible divider; the other gets grey text and an invisible one. A call with the
     * current index does nothing. Indexes other than 0 and 1 still update currentIndex and the
     * pager but change no styling.
     */
    private void selectTab(int index) {
        if (index != currentIndex) {
            // currentIndex is stored before setCurrentItem, so if the page change fires
            // onPageSelected, the re-entered call sees an equal index and returns at once.
            currentIndex = index;
            pager.setCurrentItem(index);
            switch (index) {
                case 0:
                    inviteTab.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                    inviteListTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    inviteDivider.setVisibility(View.VISIBLE);
                    listDivider.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    inviteTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    inviteListTab.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                    inviteDivider.setVisibility(View.INVISIBLE);
                    listDivider.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        // Requests OpenInstall wake-up data for the launching intent, with this activity as
        // listener, before returning the layout id.
        OpenInstall.getWakeUp(getIntent(),this);
        return R.layout.mine_activity_share_to_friend;
    }


    /**
     * Appends the user id as a query parameter, e.g. user id 42 gives the share path followed by
     * "?userId=42". With no current user the result is null.
     */
    private String getShareUrl() {
        User user = App.getCurrentUser();
        return user == null ? null : Url.sharePath.getUrl() + "?userId=" + user.getUserId();
    }

    public void showShareView() {
        // Public so code outside the activity can open the share panel.
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * @param appData 拉起的参数
     * @param error   错误信息
     */
    @Override
    public void onWakeUpFinish(AppData appData, com.fm.openinstall.model.Error error) {
        // The wake-up outcome is only logged: the app data when error is null, the error
        // otherwise.
        if (error == null) {
            LogUtil.d(TAG, "wakeup = " + appData.toString());
        } else {
            LogUtil.d(TAG, "error : " + error.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent, and wake-up data is then
        // requested for that intent too.
        setIntent(intent);
        OpenInstall.getWakeUp(intent,this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open share panel first, matching the title's left button.
        if (shareView.getVisibility() == View.VISIBLE) {
            shareView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
