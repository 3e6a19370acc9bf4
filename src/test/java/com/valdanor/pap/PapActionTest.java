/*
 * Drives PAPAction and PAPActionHelper end to end against one PapServer, started before the class
 * and stopped after it. Each test starts with newAppStart and with meta-data naming APP_PM_ID and
 * that server. It then checks what the server took through awaitTaken, which finds a taken action
 * by one field's value and returns its fields. Result objects observe the TrackCallback hooks.
 */
package com.valdanor.pap;

import static com.valdanor.pap.PapTestSupport.APP_PM_ID;
import static com.valdanor.pap.PapTestSupport.SECRET_KEY;
import static com.valdanor.pap.PapTestSupport.awaitTaken;
import static com.valdanor.pap.PapTestSupport.newAppStart;
import static com.valdanor.pap.PapTestSupport.setMetaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.valdanor.pap.action.ActionParamValue;
import com.valdanor.pap.action.ActionType;
import com.valdanor.pap.action.PAPAction;
import com.valdanor.pap.action.PAPActionHelper;
import com.valdanor.pap.device.DeviceInfo;
import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.HttpResponse;
import com.valdanor.pap.session.HttpClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.PapServer;

@RunWith(RobolectricTestRunner.class)
public class PapActionTest {
    private static PapServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new PapServer(0, APP_PM_ID, SECRET_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        newAppStart();
        setMetaData(app, Integer.parseInt(APP_PM_ID), server);
    }

    private void init() {
        PAPAction.init(app, APP_PM_ID, SECRET_KEY, true);
    }

    private static Map<String, String> marked(String mark) {
        // A HashMap, since prepare puts the device fields into the very map passed in.
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        return params;
    }

    @Test
    public void initChecksItsArgumentsAndIgnoresASecondInit() throws Exception {
        // An empty app id is expected to throw.
        assertThrows(IllegalArgumentException.class, () -> PAPAction.init(app, "", SECRET_KEY));
        setMetaData(app, 10002, server);
        // With meta-data id 10002, the call with APP_PM_ID is expected to throw too.
        assertThrows(IllegalArgumentException.class, () -> PAPAction.init(app, APP_PM_ID, SECRET_KEY));

        setMetaData(app, null, server);
        init();
        // A second init with another key; the server, built with SECRET_KEY, still taking the next
        // action shows the first key stayed in use.
        PAPAction.init(app, APP_PM_ID, "another-key", true);
        PapTestSupport.Result result = new PapTestSupport.Result(true);
        PAPAction.onActionTrack(ActionType.REGISTER, marked("after-second-init"), result, true);
        assertEquals(true, result.await());
        // The mark field tells this action apart from the others the shared server took.
        awaitTaken(server, "mark", "after-second-init");
    }

    @Test
    public void registerLeavesOutTheWayNone() throws Exception {
        init();
        // NONE as the way leaves register_way out; the assertions below map success true to
        // register_status 0 and false to 1.
        PAPActionHelper.onEventRegister(ActionParamValue.NONE, true);
        PAPActionHelper.onEventRegister(ActionParamValue.RegisterWay.QQ, false);

        Map<String, String> succeeded = awaitTaken(server, "register_status", "0");
        assertEquals("register", succeeded.get("sub_op"));
        assertFalse(succeeded.containsKey("register_way"));
        assertEquals("1", awaitTaken(server, "register_status", "1").get("register_way"));
    }

    @Test
    public void payOrderLeavesOutAPriceOfMinusOne() throws Exception {
        init();
        // A NONE price leaves order_price out, while a price of 0 is still sent as 0.
        PAPActionHelper.onEventOrderWay(ActionParamValue.PayChannel.ALIPAY, ActionParamValue.NONE, true);
        PAPActionHelper.onEventOrderWay(ActionParamValue.PayChannel.OTHERS, 0, false);

        Map<String, String> unpriced = awaitTaken(server, "order_status", "0");
        assertEquals("pay_order", unpriced.get("sub_op"));
        assertEquals("1", unpriced.get("order_way"));
        assertFalse(unpriced.containsKey("order_price"));
        assertEquals("0", awaitTaken(server, "order_status", "1").get("order_price"));
    }

    @Test
    public void actionIsSentOnlyAfterInitWithItsTimeAndTheDeviceFields() throws Exception {
        PapTestSupport.Result early = new PapTestSupport.Result(true);
        // Tracked before init: early.prepared still counting 1 at the end shows prepareParams
        // never ran, and the server never sees the action.
        PAPAction.onActionTrack(ActionType.REGISTER, marked("before-init"), early, true);
        init();

        Map<String, String> queuedParams = marked("queued");
        // A caller's time survives as given, in the row's action_time and in its JSON.
        queuedParams.put("time", "1700000000000");
        PapTestSupport.Result queued = new PapTestSupport.Result(true);
        PAPAction.onActionTrack(ActionType.REGISTER, queuedParams, queued, false);
        PapTestSupport.Result dropped = new PapTestSupport.Result(false);
        // Result(false) makes prepareParams drop the action, so prepared is counted down but taken
        // stays null: finish is never reached.
        PAPAction.onActionTrack(ActionType.REGISTER, marked("dropped"), dropped, true);
        PapTestSupport.Result atOnce = new PapTestSupport.Result(true);
        PAPAction.onActionTrack(ActionType.REGISTER, marked("at-once"), atOnce, true);

        assertEquals(true, queued.await());
        assertEquals(true, atOnce.await());
        Map<String, String> action = awaitTaken(server, "mark", "queued");
        assertEquals("1700000000000", action.get("time"));
        assertEquals("register", action.get("sub_op"));
        assertEquals("event", action.get("op"));
        // The six fields prepare adds to every action.
        for (String field : new String[]{"oaid", "imei1", "imei2", "android_id", "mac", "network"}) {
            assertTrue(field, action.containsKey(field));
        }
        awaitTaken(server, "mark", "at-once");

        // Waits at most 30 s for prepareParams to run.
        assertTrue(dropped.prepared.await(30, TimeUnit.SECONDS));
        assertNull(dropped.taken);
        assertEquals(0, PapTestSupport.countTaken(server, "mark", "dropped"));
        assertEquals(1, early.prepared.getCount());
        assertEquals(0, PapTestSupport.countTaken(server, "mark", "before-init"));
    }

    @Test
    public void refusedActionStaysStoredAndGoesWithTheNextInit() throws Exception {
        // A server built with another key refuses the signature, so send sees no 200, the result
        // is false and the row stays in actions_table.
        PapServer refusing = new PapServer(0, APP_PM_ID, "not-the-app-key");
        try {
            setMetaData(app, Integer.parseInt(APP_PM_ID), refusing);
            init();
            PapTestSupport.Result result = new PapTestSupport.Result(true);
            PAPAction.onActionTrack(ActionType.PAY_ORDER, marked("refused-first"), result, true);
            assertEquals(false, result.await());
        } finally {
            refusing.stop();
        }

        newAppStart();
        setMetaData(app, Integer.parseInt(APP_PM_ID), server);
        // This init's drain sends the stored row, now signed with SECRET_KEY, because sign is
        // computed anew on each send.
        init();
        assertEquals("pay_order", awaitTaken(server, "mark", "refused-first").get("sub_op"));
    }

    @Test
    public void imeiIsReadOnlyWithReadPhoneState() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei(0, "860000000000001");
        // Without READ_PHONE_STATE, getImei gives an empty string, not null.
        assertEquals("", DeviceInfo.getImei(app, 0));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", DeviceInfo.getImei(app, 0));
    }

    @Test
    public void httpCallReadsAnErrorBodyOrNoneAndTakesOnlyHttpOrHttps() throws Exception {
        HttpResponse response = new HttpClient().create(HttpRequest.builder().method("POST")
                .url("http://127.0.0.1:" + server.getPort() + "/").body("op=event".getBytes("UTF-8")).build()).execute();
        assertEquals(400, response.getStatus());
        assertTrue(response.getResult(), response.getResult().contains("missing field"));

        HttpServer noBody = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A 204 with length -1 sends no body; getResult is then empty, not null.
        noBody.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
        noBody.start();
        try {
            response = new HttpClient().create(HttpRequest.builder().method("POST")
                    .url("http://127.0.0.1:" + noBody.getAddress().getPort() + "/").build()).execute();
            assertEquals(204, response.getStatus());
            assertEquals("", response.getResult());
        } finally {
            noBody.stop(0);
        }

        // A non-HTTP scheme makes execute throw, and the test requires an IOException.
        Exception refused = assertThrows(Exception.class, () -> new HttpClient().create(
                HttpRequest.builder().method("POST").url("ftp://127.0.0.1/actions").build()).execute());
        assertTrue(refused instanceof IOException);
    }
}
