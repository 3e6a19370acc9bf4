package com.valdanor.pap.session;

import androidx.annotation.NonNull;

import com.valdanor.pap.session.factory.HttpCall;
import com.valdanor.pap.session.factory.HttpCallFactory;

/**
 * 获取网络交互能力
 */
public class HttpClient {

    /**
     * Every call gets a new call object from the default factory.
     */
    private HttpCallFactory factory = new DefaultHttpCallFactory();

    public HttpCall create(@NonNull HttpRequestBuilder builder) {
        return factory.create(builder);
    }

}
