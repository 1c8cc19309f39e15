/*
 * Shows the conversation list under a fixed title, puts a custom list adapter into the list
 * fragment, and clears the app's new-message flag when its data is set up.
 */
package com.fenvolix.dyl.im.activity;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.im.adapter.ConversationListAdapter;
import com.dream.base.BaseFragmentActivity;

import io.rong.imkit.fragment.ConversationListFragment;

public class ConversationListActivity extends BaseFragmentActivity {
    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("消息列表");
    }
    /**
     * Casts the fragment declared in im_conversation_list, so a missing fragment or one of a
     * different type throws here.
     */
    @Override
    protected void initView() {
        ((ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist))
                .setAdapter(new ConversationListAdapter(context));
    }

    @Override
    protected void initData() {
        // Resets the stored new-message flag each time this screen sets up its data.
        App.setHasNewMessage(context, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_conversation_list;
    }
}
