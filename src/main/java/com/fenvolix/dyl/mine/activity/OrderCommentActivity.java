/*
 * Collects a text review for one order and posts it with the order id taken from the DATA extra,
 * closing at once when that extra is missing. A result code of 0 sets RESULT_OK and finishes the
 * screen, and only that result lets MyOrderActivity mark the order as state 3. OrderDetailActivity
 * reloads on return whatever the result.
 */
package com.fenvolix.dyl.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

public class OrderCommentActivity extends BaseActivity {

    private Button    submitButton;
    private EditText  commentInput;
    /**
     * Set only from the DATA extra in initParams and sent as the orderId parameter.
     */
    private String orderId;


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle("发表评价");
    }

    @Override
    protected void initParams() {
        orderId = getIntent().getStringExtra(ActivityRouter.DATA);
        if(TextUtils.isEmpty(orderId)){
            finish();
        }
    }

    @Override
    protected void initView() {
        commentInput = findViewById(R.id.et_comment_input);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        } );
    }

    private void submitComment(){
        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast
        // before any request is made.
        String commentContent = commentInput.getText().toString().trim();
        if(TextUtils.isEmpty(commentContent)){
            ToastUtil.showShort( context, "评论内容不能为空" );
            return ;
        }

        // The loader shown here is hidden again in both the response and the error callback.
        showLoading();

        StringRequest request = new StringRequest( 1, Url.evaluateOrder.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                ResponseResult result = JsonParse.parse( response, ResponseResult.class );
                // Only a parsed result with code 0 counts as success; the calling screen learns of
                // it only through the RESULT_OK set here.
                if(result != null && result.getCode() == 0){
                    ToastUtil.showShort( context, "评论成功" );
                    setResult( RESULT_OK );
                    finish();
                }else{
                    // The server's message is shown. The + "" turns a null message into the text
                    // "null"; an empty or unreadable answer shows 评论失败.
                    ToastUtil.showShort( context, result == null ? "评论失败" : result.getMsg() + "" );
                }
                hideLoading();
            }

            // A network error hides the loader and only logs. No toast appears, and the screen
            // stays open for another try.
            @Override
            public void onError(HttpError error) {
                hideLoading();
                LogUtil.e(TAG, "Error : "+error.getMessage());
            }
        } );
        request.addParam( "orderId", orderId + "" );
        request.addParam( "content", commentContent );
        request.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_activity_order_comment;
    }
}
