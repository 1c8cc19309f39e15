/*
 * Shows the user's "mine" page and switches it between logged-in and logged-out layouts. findViews
 * binds every view field, attaches the click handlers and records the fragment in the static
 * instance. refreshUi reads the login state, current user and stored role to fill the name and
 * avatar and to show or hide the logout button and the three management rows. It runs on every
 * onResume and again after logout. Because refreshUi touches the view fields, it must not run
 * before findViews has bound them.
 */
package com.fenvolix.dyl.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.bean.LoginStateModel;
import com.fenvolix.dyl.common.LoginCheckClickListener;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.im.user.ImLoginManager;
import com.fenvolix.dyl.mine.activity.ApplyLiveVideoActivity;
import com.fenvolix.dyl.mine.activity.InfoManageListActivity;
import com.fenvolix.dyl.mine.activity.ServiceManageListActivity;
import com.dream.base.BaseFragment;
import com.dream.base.common.GlideUtil;
import com.dream.base.common.SharedPreferencesUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment {
    private RelativeLayout accountRow;
    private LinearLayout settingRow;
    private LinearLayout walletRow;
    private LinearLayout cardRow;
    private LinearLayout collectionRow;
    private ImageView messageIcon, avatar;
    private LinearLayout orderRow;
    private LinearLayout bindAccountRow;
    private LinearLayout shareRow;
    private TextView nameText;
    private Button logoutButton;
    private User user;
    private LinearLayout infoManageRow, serviceManageRow, applyLiveRow;
    private View infoDivider, serviceDivider, applyDivider;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Set in findViews and never cleared here, so it keeps pointing at the last fragment whose
     * views were bound, even after that fragment is gone.
     */
    static public MineFragment instance = null;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment_mine;
    }

    @Override
    protected void findViews(View view) {
        instance = this;
        refreshLayout = (TwinklingRefreshLayout)view.findViewById(R.id.mine_refreshLayout);
        avatar = (ImageView) view.findViewById(R.id.iv_mine_img);
        nameText = (TextView) view.findViewById(R.id.tv_user_name);
        accountRow = (RelativeLayout) view.findViewById(R.id.rl_my_account);
        settingRow = (LinearLayout) view.findViewById(R.id.rl_setting);
        walletRow = (LinearLayout) view.findViewById(R.id.ll_wallet);
        cardRow = (LinearLayout) view.findViewById(R.id.ll_card);
        collectionRow = (LinearLayout) view.findViewById(R.id.ll_collection);
        bindAccountRow = (LinearLayout) view.findViewById(R.id.rl_bind_account);
        orderRow = (LinearLayout) view.findViewById(R.id.ll_order);
        shareRow = (LinearLayout) view.findViewById(R.id.ll_share_to_friend);
        infoManageRow = (LinearLayout) view.findViewById(R.id.ll_info_manage);
        serviceManageRow = (LinearLayout) view.findViewById(R.id.ll_service_manage);
        applyLiveRow = (LinearLayout) view.findViewById(R.id.ll_apply_livedideo);
        infoDivider = view.findViewById(R.id.mine_divider_info);
        serviceDivider = view.findViewById(R.id.mine_divider_service);
        applyDivider = view.findViewById(R.id.mine_divider_apply);
        logoutButton = (Button) view.findViewById(R.id.btn_logout);
        messageIcon = (ImageView) view.findViewById(R.id.iv_mine_message);
        // Opens the conversation list only when logged in; otherwise it routes to the login screen
        // with the argument 5.
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.isLogin()) {
                    openConversationList();
                } else {
                   ActivityRouter.openLogin(context, 5);
                }
            }
        });

        // Logout clears the stored login flag and chosen location, drops the current user and logs
        // out of IM. It then switches the host to its home tab and posts LoginStateModel(false).
        // refreshUi runs last so it sees the cleared state.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.setObject(context, AppConfig.keyIsLogin, null);
                SharedPreferencesUtil.setObject(context, AppConfig.keyUserChoiceLocation,null);
                App.setUser(null);
                ImLoginManager.getInstance().logout();
                ((MainActivity) getActivity()).selectHomeTab();
                EventBusHolder.getInstance().post(new LoginStateModel(false));
                refreshUi();
            }
        });

        bindRowListeners();
    }

    private void openConversationList() {
        // When RongIM has no instance, the click does nothing.
        if (RongIM.getInstance() != null) {
            Map<String, Boolean> typeMap = new HashMap<>();
            // 会话列表的会话类型显示 PRIVATE 项的消息
            typeMap.put(Conversation.ConversationType.PRIVATE.getName(), false);
            // Only the PRIVATE and SYSTEM conversation types are passed in, with false for PRIVATE
            // and true for SYSTEM.
            typeMap.put(Conversation.ConversationType.SYSTEM.getName(), true);

            RongIM.getInstance().startConversationList(
                    context, typeMap);
        }
    }

    /**
     * Each of the eight rows below is wrapped in a LoginCheckClickListener with its own number,
     * from 31 to 38, and its inner listener opens one screen. The last three rows use plain
     * listeners and open their activities directly.
     */
    private void bindRowListeners() {
        accountRow.setOnClickListener(new LoginCheckClickListener(context, 31, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openAccount(context);
            }
        }));

        settingRow.setOnClickListener(new LoginCheckClickListener(context, 32, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openSetting(context);
            }
        }));

        walletRow.setOnClickListener(new LoginCheckClickListener(context, 33, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openWallet(context);
            }
        }));

        cardRow.setOnClickListener(new LoginCheckClickListener(context, 38, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openCard(context);
            }
        }));

        bindAccountRow.setOnClickListener(new LoginCheckClickListener(context, 35, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openBindAccount(context);
            }
        }));

        collectionRow.setOnClickListener(new LoginCheckClickListener(context, 34, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openMyCollection(context);
            }
        }));

        shareRow.setOnClickListener(new LoginCheckClickListener(context, 37, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.shareToFriend(context);
            }
        }));

        orderRow.setOnClickListener(new LoginCheckClickListener(context, 36, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openMyOrder(context);
            }
        }));

        // These three rows have no login wrapper. Users reach them only when refreshUi has made
        // them visible, which happens only for a logged-in user whose role is "2".
        serviceManageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceManageListActivity.class);
                startActivity(intent);
            }
        });

        infoManageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoManageListActivity.class);
                startActivity(intent);
            }
        });

        applyLiveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApplyLiveVideoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running refreshUi here shows login or role changes made on other screens when the
        // user comes back to this page.
        refreshUi();
    }

    @Override
    protected void initViews() {
        // With a Bezier header and pure scroll mode on, the layout only gives an overscroll
        // bounce. No refresh listener is set here.
        BezierLayout headerView = new BezierLayout(context);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setPureScrollModeOn(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Writes a fixed debug line on each start and has no other effect.
        Log.d("tag","hhhhhhhhhhhhhhh");
    }

    /**
     * Must run only after findViews has set the view fields. While logged in,
     * App.getCurrentUser() has to be non-null, or getNickName throws.
     */
    public void refreshUi() {
        if (App.isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
            // Keeps the current user in a field. The same object then supplies the nickname and
            // the avatar URL below.
            user = App.getCurrentUser();
            nameText.setText(user.getNickName());
            GlideUtil.loadCircleImage(context, avatar, user.getHeadPic());

            // The role is read from shared preferences, with "1" as the default when none is
            // stored, so a missing role hides the rows. Only "2" shows the three management rows
            // and their dividers.
            if ("2".equals(SharedPreferencesUtil.getString(getActivity(), AppConfig.role, "1"))) {
                infoManageRow.setVisibility(View.VISIBLE);
                serviceManageRow.setVisibility(View.VISIBLE);
                applyLiveRow.setVisibility(View.VISIBLE);
                infoDivider.setVisibility(View.VISIBLE);
                serviceDivider.setVisibility(View.VISIBLE);
                applyDivider.setVisibility(View.VISIBLE);
            } else {
                infoManageRow.setVisibility(View.GONE);
                serviceManageRow.setVisibility(View.GONE);
                applyLiveRow.setVisibility(View.GONE);
                infoDivider.setVisibility(View.GONE);
                serviceDivider.setVisibility(View.GONE);
                applyDivider.setVisibility(View.GONE);
            }
        } else {
            // The logged-out branch puts back the placeholder avatar and name. It hides the logout
            // button and all role-gated rows whatever role is stored, so a previous user's rows
            // never stay visible.
            avatar.setImageResource(R.mipmap.ic_mine_icon_2x);
            nameText.setText("未登录");
            logoutButton.setVisibility(View.GONE);
            infoManageRow.setVisibility(View.GONE);
            serviceManageRow.setVisibility(View.GONE);
            applyLiveRow.setVisibility(View.GONE);
            infoDivider.setVisibility(View.GONE);
            serviceDivider.setVisibility(View.GONE);
            applyDivider.setVisibility(View.GONE);
        }
    }
}
