/*
 * Sets the manifest meta-data by hand, calls init, and logs a registration and an order through
 * PAPActionHelper. It then sends one custom action whose callback prints its fields and the
 * result. pap.server, pap.appPmId and pap.secretKey override the defaults. Last, it waits for the
 * work without callbacks and prints how many rows actions_table still holds.
 */
package com.valdanor.pap;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.valdanor.pap.action.ActionParamValue;
import com.valdanor.pap.action.ActionType;
import com.valdanor.pap.action.PAPAction;
import com.valdanor.pap.action.PAPActionHelper;
import com.valdanor.pap.storage.DatabaseHelper;
import com.valdanor.pap.tracker.TrackCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host app's part: what a game does with the SDK. Run on demand only, against the server
 * stand-in: mvn -q test -Dtest=PapExample [-Dpap.server=URL -Dpap.appPmId=ID -Dpap.secretKey=KEY]
 */
@RunWith(RobolectricTestRunner.class)
public class PapExample {

    @Test
    public void run() throws Exception {
        String appPmId = System.getProperty("pap.appPmId", "10001");
        String secretKey = System.getProperty("pap.secretKey", "demo-secret");
        Application app = RuntimeEnvironment.getApplication();
        // What the app's AndroidManifest.xml carries as <meta-data>.
        Bundle metaData = new Bundle();
        // Stored as an int, parsed from the same string passed to init below.
        metaData.putInt("com.valdanor.pap.APP_PM_ID", Integer.parseInt(appPmId));
        // The key readServerUrl looks up; without it every action stays stored.
        metaData.putString("com.valdanor.pap.SERVER_URL", System.getProperty("pap.server", "http://127.0.0.1:8080/"));
        app.getApplicationInfo().metaData = metaData;

        PAPAction.init(app, appPmId, secretKey, true);
        PAPActionHelper.onEventRegister(ActionParamValue.RegisterWay.GAME_ACCOUNT, true);
        PAPActionHelper.onEventOrderWay(ActionParamValue.PayChannel.ALIPAY, 600, true);

        final CountDownLatch done = new CountDownLatch(1);
        Map<String, String> params = new HashMap<>();
        params.put("level", "12");
        PAPAction.onActionTrack(ActionType.REGISTER, params, new TrackCallback() {
            @Override
            public boolean prepareParams(Map<String, String> params) {
                // params already holds the device fields here, since prepare adds them before
                // asking the callback.
                System.out.println("sending " + params);
                return true;
            }

            @Override
            public void onResult(boolean isSuccess) {
                System.out.println(isSuccess ? "the server took the action" : "the server did not take the action; it stays stored");
                done.countDown();
            }
        }, false);

        // The 30 s bound keeps the run from hanging when no result comes.
        if (!done.await(30, TimeUnit.SECONDS)) {
            System.out.println("no result within 30 s");
        }
        // The activation, registration and order have no callback of the app's: the activation
        // waits up to 5 s for the OAID first. What the server has not taken stays stored.
        Thread.sleep(6000);
        System.out.println("actions stored, not taken: "
                + DatabaseUtils.queryNumEntries(DatabaseHelper.create(app).getReadableDatabase(), "actions_table"));
    }
}
