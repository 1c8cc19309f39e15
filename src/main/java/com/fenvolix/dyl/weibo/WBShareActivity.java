package com.fenvolix.dyl.weibo;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 *  微博分享回调入口
 */
public class WBShareActivity extends WBShareCallBackActivity {


}
