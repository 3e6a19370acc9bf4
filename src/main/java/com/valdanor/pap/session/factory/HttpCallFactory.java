package com.valdanor.pap.session.factory;

import androidx.annotation.NonNull;

import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.call.Call;

/**
 * Turns a request builder into an HttpCall. Implementations choose the concrete call type.
 */
public interface HttpCallFactory {

    Call create(@NonNull HttpRequest builder);

}
