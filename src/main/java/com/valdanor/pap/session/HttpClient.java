/*
 * Turns requests into Call objects by passing them to an HttpCallFactory, DefaultHttpCallFactory
 * by default.
 */
package com.valdanor.pap.session;

import androidx.annotation.NonNull;

import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.call.Call;
import com.valdanor.pap.session.factory.HttpCallFactory;

/**
 * 获取网络交互能力
 */
public class HttpClient {

    private HttpCallFactory factory = new DefaultHttpCallFactory();

    public Call create(@NonNull HttpRequest request) {
        return factory.create(request);
    }

}
