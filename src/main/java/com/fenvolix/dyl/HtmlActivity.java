package com.fenvolix.dyl;

import com.fenvolix.dyl.base.WebViewActivity;

/**
 * The page opened by the route dyl://html: a WebViewActivity (URL_KEY, TITLE_KEY) that callers also
 * hand a KEY_TYPE.
 */
public class HtmlActivity extends WebViewActivity {

    /**
     * The intent extra name under which callers pass the type.
     */
    public static String KEY_TYPE = "type";
}
