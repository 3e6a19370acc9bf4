package com.valdanor.pap.session.factory;

import androidx.annotation.NonNull;

import com.valdanor.pap.session.HttpRequestBuilder;

/**
 * Turns a request builder into an HttpCall. Implementations choose the concrete call type.
 */
public interface HttpCallFactory {

    HttpCall create(@NonNull HttpRequestBuilder builder);

}
