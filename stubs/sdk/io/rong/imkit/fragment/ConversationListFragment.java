// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): the conversation list. It shows the connection's
// conversations of the types that the hosting screen's rong://<package>/conversationlist?<type>=<bool>
// URI names, a type given as true gathered into one row, through the adapter the app hands it
// (setAdapter). A private row's portrait comes from the registered user info provider, or from user
// information that arrives later (refreshUserInfoCache), which redraws the list. Tapping a private
// row opens that chat, titled with the name the registered user info provider gives; tapping a
// gathered row opens rong://<package>/subconversationlist?type=<type>.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

    private ListView listView;
    private BaseAdapter<UIConversation> adapter;

    public void setAdapter(BaseAdapter<UIConversation> adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open((UIConversation) parent.getItemAtPosition(position));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter == null) {
            return;
        }
        RongIM.setUserInfoListener(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        Uri uri = getActivity().getIntent().getData();
        adapter.clear();
        // Rows come grouped by type in enum order, each type in the connection's latest-first
        // order; isTop is never read, whereas IMKit sorts the whole list with pinned conversations
        // first, then by time.
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            String shown = uri == null ? null : uri.getQueryParameter(type.getName());
            if (shown == null) {
                continue;
            }
            UIConversation gathered = null;
            for (UIConversation c : RongIM.getInstance().getConversations()) {
                if (c.getConversationType() != type) {
                    continue;
                }
                if (!Boolean.parseBoolean(shown)) {
                    UserInfo info = RongIM.getUserInfoProvider() == null || type != Conversation.ConversationType.PRIVATE
                            ? null : RongIM.getUserInfoProvider().getUserInfo(c.getConversationTargetId());
                    if (info != null) {
                        c.setIconUrl(info.getPortraitUri());
                    }
                    adapter.add(c);
                } else if (gathered == null) {
                    gathered = new UIConversation();
                    gathered.setConversationType(type);
                    gathered.setConversationTargetId(c.getConversationTargetId());
                    gathered.setConversationGatherState(true);
                    adapter.add(gathered);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.setUserInfoListener(null);
    }

    private void open(UIConversation conversation) {
        Context context = getActivity();
        if (conversation.getConversationGatherState()) {
            Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("subconversationlist")
                    .appendQueryParameter("type", conversation.getConversationType().getName()).build();
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
            return;
        }
        String title = conversation.getConversationTargetId();
        RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        UserInfo info = provider == null ? null : provider.getUserInfo(title);
        if (info != null) {
            title = info.getName();
        }
        RongIM.getInstance().startConversation(context, conversation.getConversationType(),
                conversation.getConversationTargetId(), title);
    }
}
