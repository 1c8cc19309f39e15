/*
 * Inflates a share bar and offers three setters that each attach a click listener to one of its
 * areas, wechatButton, momentButton or weiboButton. All three views are found once, in the
 * constructor.
 */
package com.fenvolix.dyl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fenvolix.dyl.R;

public class CommonShareView extends RelativeLayout {

    private RelativeLayout wechatButton;
    private RelativeLayout momentButton;
    private RelativeLayout weiboButton;

    public CommonShareView(Context context){
        this(context,null);
    }
    public CommonShareView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here, so the three buttons are always looked up right after
     * common_share_view has been attached to this view.
     */
    public CommonShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.common_share_view, this, true);
        wechatButton = (RelativeLayout) findViewById(R.id.rl_share_wechat);
        momentButton = (RelativeLayout) findViewById(R.id.rl_share_moment);
        weiboButton = (RelativeLayout) findViewById(R.id.rl_share_weibo);
    }

    public void setShareWeChatListener(OnClickListener listener){
        // A null listener is ignored instead of clearing the one already set, and a button missing
        // from the layout turns the call into a no-op.
        if(wechatButton == null || listener == null){
            return;
        }
        wechatButton.setOnClickListener(listener);
    }

    public void setShareMomentListener(OnClickListener listener){
        if(momentButton == null || listener == null){
            return;
        }
        momentButton.setOnClickListener(listener);
    }

    public void setShareWeiBoListener(OnClickListener listener){
        if(weiboButton == null || listener == null){
            return;
        }
        weiboButton.setOnClickListener(listener);
    }
}
