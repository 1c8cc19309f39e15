/*
 * Subclass of the conversation fragment whose adapter hook hands straight back to the parent, so
 * it behaves like the base fragment.
 */
package com.fenvolix.dyl.im.fragment;

import android.content.Context;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class CustomConversationFragment extends ConversationFragment {


    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return super.onResolveAdapter(context);

    }
}
