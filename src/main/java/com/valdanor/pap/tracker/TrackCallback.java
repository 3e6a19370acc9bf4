package com.valdanor.pap.tracker;

import java.util.Map;

/**
 * Hooks of one tracked action, called on the SDK's background thread.
 */
public interface TrackCallback {
    /**
     * @param params the action's fields, device fields included; may be changed in place
     * @return false drops the action
     */
    boolean prepareParams(Map<String, String> params);

    /**
     * @param isSuccess whether the server took the action
     */
    void onResult(boolean isSuccess);
}
