/*
 * Lets a logged-in user pick one reason from a fixed list and report the item named by the intent
 * extras "reportId" and "from". initParams reads the extras and opens login for a result when no
 * one is logged in, and onActivityResult closes the screen unless that login returns RESULT_OK.
 * ReportAdapter draws the reasons and stores the tapped row in selectedIndex, which the submit
 * button reads. submitReport sends the reason text with a type derived from "from", and finishes
 * the activity on every response and on error.
 */
package com.fenvolix.dyl.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {
    private RecyclerView reportList;
    private List<String> reasons;
    private ReportAdapter reportAdapter;
    /**
     * Compared in onActivityResult to recognise the login screen's result.
     */
    private final int loginRequestCode = 1;
    /**
     * -1 means no reason chosen; otherwise it is an index into reasons, set when a row is tapped.
     */
    private int selectedIndex = -1;
    private String reportId;
    /**
     * "info", "live" and "record" map to type 1, 2 and 3; any other value, or null, sends no type
     * parameter.
     */
    private String from;
    private Button submitButton;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("\u4e3e\u62a5");
    }

    @Override
    protected void initView() {
        reportList = (RecyclerView) findViewById(R.id.report_container);
        submitButton = ((Button) findViewById(R.id.btn_report));
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a choice the button only shows a toast and sends nothing.
                if (selectedIndex == -1) {
                    ToastUtil.showShort(context, "\u6ca1\u6709\u9009\u62e9\u7c7b\u578b");
                    return;
                }
                // The reason's text is sent, not its index.
                submitReport(reasons.get(selectedIndex));
            }
        });
        titleView.setLeftClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submitReport(String content) {
        User user = App.getCurrentUser();
        // With no current user nothing is sent and no message is shown; the screen stays open.
        if (user == null) {
            return;
        }
        StringRequest request = new StringRequest(1, Url.report.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                deliverResponse((String) response);
            }

            public void deliverResponse(String response) {
                ResponseResult result = JsonParse.parse(response, ResponseResult.class);
                if (result != null) {
                    // A non-zero code finishes silently; code 0 shows the server message first,
                    // with null shown as "null".
                    if (result.getCode() != 0) {
                        context.finish();
                    } else {
                        ToastUtil.showShort(context, result.getMsg() + "");
                        context.finish();
                    }
                } else {
                    context.finish();
                }
            }

            @Override
            public void onError(HttpError error) {
                context.finish();
            }
        });
        // For example, from = "live" adds type=2 next to the typeId, reportUserId and content
        // parameters.
        if ("info".equals(from)) {
            request.addParam("type", "1");
        } else if ("live".equals(from)) {
            request.addParam("type", "2");
        } else if ("record".equals(from)) {
            request.addParam("type", "3");
        }
        request.addParam("typeId", reportId);
        request.addParam("reportUserId", user.getUserId() + "");
        request.addParam("content", content);
        request.execute();
    }

    @Override
    protected void initParams() {
        reportId = getIntent().getStringExtra("reportId");
        from = getIntent().getStringExtra("from");
        if (!App.isLogin()) {
            // Opened for a result so that backing out of login closes this screen in
            // onActivityResult.
            ActivityRouter.openLogin(context, loginRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for any other request code also finishes the activity.
        if (requestCode == loginRequestCode) {
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        } else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        // The list holds six fixed reasons, and the adapter's item count reads this list.
        reasons = new ArrayList<>();
        reasons.add("\u5185\u5bb9\u8d28\u91cf\u592a\u5dee");
        reasons.add("\u865a\u5047\u4fe1\u606f");
        reasons.add("\u6807\u9898\u4e0d\u7b26");
        reasons.add("\u5305\u542b\u975e\u6cd5\u4fe1\u606f");
        reasons.add("\u865a\u5047\u6b3a\u8bc8");
        reasons.add("\u5176\u4ed6\u8fdd\u89c4");
        reportList.setLayoutManager(new LinearLayoutManager(context));
        reportAdapter = new ReportAdapter();
        reportList.setAdapter(reportAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_activity_report;
    }

    private class ReportAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ContentViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        public ContentViewHolder createItem(ViewGroup parent, int viewType) {
            return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.info_item_report_content, parent, false));
        }

        public void bindItem(ContentViewHolder holder, final int position) {
            // The last row hides its divider; with six reasons that is position 5.
            if (getItemCount() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.content.setText(reasons.get(position));
            // Only the selected row shows the check icon and gets the darker text color.
            if (selectedIndex == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.content.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound; notifyDataSetChanged then
                    // rebinds every row, so the icon moves from the old choice to the new one.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds the text, check icon and divider views of one reason row, looked up once when the row
     * is created.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private ImageView checkIcon;
        private View divider;

        public ContentViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_is_check);
            divider = itemView.findViewById(R.id.view_divider);
        }
    }
}
