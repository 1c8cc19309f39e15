// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): the adapter of a conversation's message list.
// No message ever arrives in the stand-in, so the list stays empty; a row would be a plain text line.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imlib.model.Message;

public class MessageListAdapter extends BaseAdapter<Message> {
    public MessageListAdapter(Context context) {
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    protected void bindView(View v, int position, Message data) {
        ((TextView) v).setText(String.valueOf(data));
    }
}
