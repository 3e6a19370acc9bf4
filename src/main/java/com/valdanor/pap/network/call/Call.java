/*
 * Single-method interface; HttpClient.create returns one for each HttpRequest.
 */
package com.valdanor.pap.network.call;

import com.valdanor.pap.network.HttpResponse;

/**
 * One HTTP exchange, sent on the calling thread.
 */
public interface Call {
    HttpResponse execute();
}
