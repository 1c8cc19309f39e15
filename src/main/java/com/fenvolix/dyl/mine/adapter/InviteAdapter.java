/*
 * Lists invitations, one row each with the invited mobile number and the formatted creation date.
 * bindData casts the item to InviteData and hands it to bindInvite.
 */
package com.fenvolix.dyl.mine.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.mine.bean.InviteData;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;

public class InviteAdapter extends CommonRecyclerAdapter<InviteData> {
    @Override
    public CommonHolder<InviteData> setViewHolder(ViewGroup parent, int viewType) {
        return new InviteHolder(parent);
    }

    private class InviteHolder extends CommonHolder {
        private TextView phoneText;
        private TextView timeText;

        @Override
        public void bindData(Object data) {
            // Binding anything other than InviteData throws ClassCastException here.
            bindInvite((InviteData) data);
        }

        public InviteHolder(ViewGroup parent) {
            super(parent.getContext(), parent, R.layout.mine_item_invite_list);
        }

        @Override
        public void bindView() {
            phoneText = itemView.findViewById(R.id.tv_phone);
            timeText = itemView.findViewById(R.id.tv_time);

        }

        public void bindInvite(InviteData data) {
            // Concatenating with "" shows a null value as "null" instead of failing.
            phoneText.setText(""+data.getMobile());
            timeText.setText(""+data.getCreateDateFormat());
        }
    }
}
