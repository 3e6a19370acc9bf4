/*
 * Wraps the supplier built by OaidSupplierFactory in a lazily created singleton. init starts the
 * supplier with a callback. getOaid returns the supplier's current value. Within five seconds of
 * the provider's creation, it polls every 500 ms until an id appears or the supplier reports
 * ready.
 */
package com.valdanor.pap.identifier;

import android.content.Context;
import android.os.SystemClock;

import com.valdanor.pap.util.Logger;
import com.valdanor.pap.identifier2.AbstractIdProvider;
import com.valdanor.pap.identifier2.IdCallback;
import com.valdanor.pap.identifier2.OaidSupplierFactory;

public class OaidProvider {
    private String tag = "Identifier";
    private AbstractIdProvider supplier;
    /**
     * Taken from the elapsed-realtime clock, which keeps counting during deep sleep and ignores
     * wall-clock changes.
     */
    private long startTime;

    private OaidProvider() {
        startTime = SystemClock.elapsedRealtime();
        supplier = OaidSupplierFactory.create();
    }

    public static OaidProvider getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, IdCallback callback) {
        if (supplier != null) {
            Logger.log(tag, "init supplier");
            supplier.start(context, callback);
        }
    }

    public String getOaid() {
        Logger.log(tag, "get oaid sync");
        if (supplier == null) {
            return null;
        }
        String oaid = supplier.getOaid();
        if (oaid != null || SystemClock.elapsedRealtime() - startTime > 5000) {
            return oaid;
        }
        long timeout = 5000;
        // Ten rounds of 500 ms cap the wait near five seconds. A ready supplier breaks the loop,
        // and the final read may still be null.
        while (timeout > 0) {
            try {
                if (supplier.isReady()) {
                    break;
                }
                Thread.sleep(500);
                String id = supplier.getOaid();
                if (id != null) {
                    return id;
                }
            } catch (Throwable e) {
                // 忽略，继续等待
            }
            timeout = timeout - 500;
        }

        return supplier.getOaid();
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final OaidProvider instance = new OaidProvider();
    }

}
