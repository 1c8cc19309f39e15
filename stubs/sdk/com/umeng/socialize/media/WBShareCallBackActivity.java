// Stand-in for Umeng Share 6.x (com.umeng.socialize): the screen the Weibo app returns to after a
// share. There is no Weibo app here, so it only closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
