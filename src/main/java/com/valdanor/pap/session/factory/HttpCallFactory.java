package com.valdanor.pap.session.factory;

import androidx.annotation.NonNull;

import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.call.Call;

/**
 * Turns a request into a Call. Implementations choose the concrete call type.
 */
public interface HttpCallFactory {

    Call create(@NonNull HttpRequest request);

}
