/*
 * Recycler adapter for system notices. Each row shows the notice title and a descriptive time
 * built by DateUtil from the notice's create date.
 */
package com.fenvolix.dyl.mine.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.mine.bean.Notice;
import com.dream.base.common.CommonHolder;
import com.dream.base.common.CommonRecyclerAdapter;
import com.dream.base.common.DateUtil;

public class NoticeAdapter extends CommonRecyclerAdapter<Notice> {
    @Override
    public CommonHolder<Notice> setViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(parent);
    }

    private class NoticeHolder extends CommonHolder {

        private TextView title;
        private TextView time;

        /**
         * The views used here are found in bindView, so bindView must run before any bind.
         */
        public void fillNotice(Notice notice) {
            title.setText("" + notice.getTitle());
            time.setText("" + DateUtil.getDescriptionTimeFromTimestamp(notice.getCreateDate()));
        }

        @Override
        public void bindData(Object data) {
            // The data arrives untyped and is cast, so the list must hold only Notice items.
            fillNotice((Notice) data);
        }

        public NoticeHolder(ViewGroup parent) {
            super(parent.getContext(), parent, R.layout.mine_item_system_notice);
        }

        @Override
        public void bindView() {
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
