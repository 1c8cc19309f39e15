package com.fenvolix.dyl;

import com.fenvolix.dyl.base.WebViewActivity;

/**
 * The page opened by the route dyl://html: a WebViewActivity whose keys go under these names.
 */
public class HtmlActivity extends WebViewActivity {

    public static String KEY_URL = URL_KEY;
    public static String KEY_TITLE = TITLE_KEY;
    public static String KEY_TYPE = "type";
}
