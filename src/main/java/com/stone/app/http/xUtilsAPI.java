package com.stone.app.http;

import org.xutils.http.RequestParams;

/**
 * Makes the RequestParams every server call starts from. It adds no parameter or header, so a
 * JSON body a caller sets (setAsJsonContent / setBodyContent) goes out unchanged.
 */
public class xUtilsAPI {

    public static RequestParams getRequestParamsCommon(String url) {
        return new RequestParams(url);
    }
}
