/*
 * Follows one activation across two app starts against a local PapServer. It is first sent with
 * empty oaid and imei1, then sent again with the IMEI once that can be read, keeping its time. The
 * test then checks that the retry key activate can be scheduled afresh, and that a later start
 * sends no third activation.
 */
package com.valdanor.pap;

import static com.valdanor.pap.PapTestSupport.APP_PM_ID;
import static com.valdanor.pap.PapTestSupport.SECRET_KEY;
import static com.valdanor.pap.PapTestSupport.awaitTaken;
import static com.valdanor.pap.PapTestSupport.countTaken;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.valdanor.pap.action.PAPAction;
import com.valdanor.pap.action.scheduler.RetryScheduler;
import com.valdanor.pap.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.PapServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void activationIsRetriedUntilAnIdentifierIsKnownAndItsSuccessKept() throws Exception {
        PapServer server = new PapServer(0, APP_PM_ID, SECRET_KEY);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PapTestSupport.setMetaData(app, Integer.parseInt(APP_PM_ID), server);
            PAPAction.init(app, APP_PM_ID, SECRET_KEY, true);

            // No supplier answers and no IMEI may be read: sent without identifiers, retry scheduled.
            Map<String, String> first = awaitTaken(server, "sub_op", "activate");
            assertEquals("", first.get("oaid"));
            assertEquals("", first.get("imei1"));
            // Polls up to 100 times at 100 ms, so at most 10 s, for activate_result_key; the loop
            // does not fail if the flag never turns true.
            for (int i = 0; i < 100 && !PreferenceStore.getInstance().getBoolean("activate_result_key", false); i++) {
                Thread.sleep(100);
            }

            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000002");
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // Advancing the main looper's clock 10 s lets delayed work posted there come due
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Map<String, String> retried = awaitTaken(server, "imei1", "860000000000002");
            assertEquals("activate", retried.get("sub_op"));
            // An equal time field shows the retry resent the first activation rather than building
            // a new one.
            assertEquals(first.get("time"), retried.get("time"));

            // The identifier cancelled the retry: its key can be scheduled anew.
            AtomicInteger probes = new AtomicInteger();
            RetryScheduler.getInstance().schedule(new RetryScheduler.RetryTask(10000, Integer.MAX_VALUE, "activate"),
                    result -> probes.incrementAndGet());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Up to 50 polls of 100 ms for the probe callback, which runs off the test thread.
            for (int i = 0; i < 50 && probes.get() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, probes.get());

            PapTestSupport.newAppStart();
            PAPAction.init(app, APP_PM_ID, SECRET_KEY, true);
            // 1.5 s for the new start's background work; the count staying at two means the kept
            // success stopped another activation.
            Thread.sleep(1500);
            assertEquals(2, countTaken(server, "sub_op", "activate"));
        } finally {
            server.stop();
        }
    }
}
