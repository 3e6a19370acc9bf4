/*
 * Shared helpers for the SDK's Robolectric tests. setMetaData points the app's manifest meta-data
 * at a local PapServer, and newAppStart resets PAPAction's static isInit flag so the next
 * initialisation runs as in a fresh process. awaitTaken and countTaken read the actions that
 * server accepted. oaidOffMainThread fetches the OAID off the main thread while pumping its
 * looper, and Result lets a test wait on the tracker's callbacks.
 */
package com.valdanor.pap;

import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import com.valdanor.pap.action.PAPAction;
import com.valdanor.pap.identifier.OaidManager;
import com.valdanor.pap.tracker.TrackCallback;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.server.PapServer;

/** What the tests share: the app's manifest meta-data, a new app start, and waits. */
final class PapTestSupport {
    /**
     * A PapServer refuses with 403 any action whose app_pm_id differs from the one it was built
     * with, or whose sign was made with another key.
     */
    static final String APP_PM_ID = "10001";
    static final String SECRET_KEY = "secret-10001";

    /** Sets the meta-data that the app's manifest would carry; a null leaves APP_PM_ID or SERVER_URL out. */
    static void setMetaData(Application app, Integer appPmId, PapServer server) {
        Bundle metaData = new Bundle();
        if (appPmId != null) {
            metaData.putInt("com.valdanor.pap.APP_PM_ID", appPmId);
        }
        if (server != null) {
            metaData.putString("com.valdanor.pap.SERVER_URL", "http://127.0.0.1:" + server.getPort() + "/");
        }
        // Replaces the whole bundle, so a key left out now is also gone if an earlier call had set
        // it.
        app.getApplicationInfo().metaData = metaData;
    }

    /** As a new start of the app's process would: PAPAction is not initialised yet. */
    static void newAppStart() throws Exception {
        Field isInit = PAPAction.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // isInit is static, so set takes null as the target object.
        isInit.set(null, false);
    }

    /**
     * Polls every 100 ms for 300 rounds, about 30 s, and returns the first action whose field
     * equals value. value must be non-null, and fail always throws, so the null return is never
     * reached.
     */
    static Map<String, String> awaitTaken(PapServer server, String field, String value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Map<String, String> action : server.taken) {
                if (value.equals(action.get(field))) {
                    return action;
                }
            }
            Thread.sleep(100);
        }
        fail("the server took no action with " + field + "=" + value);
        return null;
    }

    static int countTaken(PapServer server, String field, String value) {
        int count = 0;
        for (Map<String, String> action : server.taken) {
            if (value.equals(action.get(field))) {
                count++;
            }
        }
        return count;
    }

    /**
     * OaidManager.getOaid() on a worker thread, as the tracker calls it, with the main looper idled meanwhile.
     * Asked again for up to 10 s while it answers "": the activation's own lookup may hold the one blocking fetch.
     */
    static String oaidOffMainThread() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            FutureTask<String> oaid = new FutureTask<>(() -> OaidManager.getInstance().getOaid());
            new Thread(oaid).start();
            do {
                // Runs what is queued on Robolectric's main looper, in case the lookup waits on
                // main-thread work.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            } while (!oaid.isDone());
            // Returns the first non-empty answer, or, past the deadline, the last one, which may
            // be empty or null. An attempt already under way is always waited out, even past the
            // deadline.
            if (!android.text.TextUtils.isEmpty(oaid.get()) || System.currentTimeMillis() > end) {
                return oaid.get();
            }
        }
    }

    /** Records what the tracker tells a caller's callback. */
    static class Result implements TrackCallback {
        final CountDownLatch prepared = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean send;
        volatile Boolean taken;

        Result(boolean send) {
            this.send = send;
        }

        @Override
        public boolean prepareParams(Map<String, String> params) {
            prepared.countDown();
            return send;
        }

        @Override
        public void onResult(boolean isSuccess) {
            taken = isSuccess;
            done.countDown();
        }

        /**
         * Ignores whether the 30 s wait ran out, so null means onResult had not come in time.
         */
        Boolean await() throws InterruptedException {
            done.await(30, TimeUnit.SECONDS);
            return taken;
        }
    }
}
