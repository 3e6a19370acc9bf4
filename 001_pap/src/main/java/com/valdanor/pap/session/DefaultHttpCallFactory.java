package com.valdanor.pap.session;

import androidx.annotation.NonNull;

import com.valdanor.pap.session.factory.HttpCall;
import com.valdanor.pap.session.factory.HttpCallFactory;

/**
 * Default factory: one new HttpCallImpl per builder, with no pooling or reuse.
 */
public class DefaultHttpCallFactory implements HttpCallFactory {
    @Override
    public HttpCall create(@NonNull HttpRequestBuilder builder) {
        return new HttpCallImpl(builder);
    }
}
