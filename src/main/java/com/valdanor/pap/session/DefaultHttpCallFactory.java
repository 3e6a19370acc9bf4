package com.valdanor.pap.session;

import androidx.annotation.NonNull;

import com.valdanor.pap.network.HttpCallImpl;
import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.call.Call;
import com.valdanor.pap.session.factory.HttpCallFactory;

/**
 * Default factory: one new HttpCallImpl per builder, with no pooling or reuse.
 */
public class DefaultHttpCallFactory implements HttpCallFactory {
    @Override
    public Call create(@NonNull HttpRequest builder) {
        return new HttpCallImpl(builder);
    }
}
