/*
 * Catches Exception only, so an Error from close still propagates; whether the failure is logged
 * follows Logger's debug flag.
 */
package com.valdanor.pap.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes quietly: a null stream is passed over and a failing close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
