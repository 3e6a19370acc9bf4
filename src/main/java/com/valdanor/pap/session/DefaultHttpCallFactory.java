package com.valdanor.pap.session;

import androidx.annotation.NonNull;

import com.valdanor.pap.network.HttpCallImpl;
import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.call.Call;
import com.valdanor.pap.session.factory.HttpCallFactory;

/**
 * Default factory: one new HttpCallImpl per request, with no pooling or reuse.
 */
public class DefaultHttpCallFactory implements HttpCallFactory {
    @Override
    public Call create(@NonNull HttpRequest request) {
        return new HttpCallImpl(request);
    }
}
