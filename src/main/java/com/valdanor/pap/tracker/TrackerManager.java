/*
 * Keeps every tracked action as a JSON row of actions_table and form-posts rows to the server URL
 * from the app's meta-data, deleting a row only once the server answers 200. init must come first:
 * it sets the context, keys, database and URL that all other paths read, then queues a drain of
 * rows left by earlier runs. track and trackAtOnce both run on TaskExecutor, add device fields in
 * prepare, let the callback veto, and report via finish. track stores and then sends all rows;
 * trackAtOnce sends first and stores only on failure. send works on a copy, so rows are re-signed
 * on every attempt.
 */
package com.valdanor.pap.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.valdanor.pap.device.DeviceInfo;
import com.valdanor.pap.executor.TaskExecutor;
import com.valdanor.pap.identifier.OaidManager;
import com.valdanor.pap.network.HttpRequest;
import com.valdanor.pap.network.HttpResponse;
import com.valdanor.pap.session.HttpClient;
import com.valdanor.pap.storage.DatabaseHelper;
import com.valdanor.pap.util.Logger;
import com.valdanor.pap.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Adds the device fields to each action, keeps it in actions_table until the attribution server
 * has taken it, and sends it there signed.
 */
public class TrackerManager {
    private static final String TAG = "PAP_TRACKER";
    private static final String TABLE = "actions_table";
    /**
     * volatile is what makes the double-checked locking in getInstance sound: no thread can see
     * the reference before the constructor has finished.
     */
    private static volatile TrackerManager instance;

    private final HttpClient httpClient = new HttpClient();
    private Context context;
    private String appPmId;
    private String secretKey;
    private String serverUrl;
    private DatabaseHelper dbHelper;

    public static TrackerManager getInstance() {
        if (instance == null) {
            synchronized (TrackerManager.class) {
                // Checked again under the lock, so two threads that both saw null build only one
                // instance.
                if (instance == null) {
                    instance = new TrackerManager();
                }
            }
        }
        return instance;
    }

    private TrackerManager() {
    }

    /**
     * Sets the tracker up, starts the OAID lookup and sends what earlier runs left stored.
     */
    public void init(Context context, String appPmId, String secretKey, boolean isDebugMode) {
        // Only the application context is kept, so this process-long singleton never pins a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.appPmId = appPmId;
        this.secretKey = secretKey;
        Logger.setDebugMode(isDebugMode);
        PreferenceStore.getInstance().init(this.context);
        dbHelper = DatabaseHelper.create(this.context);
        serverUrl = readServerUrl();
        OaidManager.getInstance().init(this.context);
        // Queued after dbHelper and serverUrl are set; handing the task to the executor makes
        // those writes visible to the thread that runs it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // -1 names no row, so the result is ignored and the call only sends whatever is
                // stored.
                sendStored(-1);
            }
        });
    }

    /**
     * Stores the action, then sends every stored action.
     */
    public void track(final String eventName, final Map<String, String> params, final TrackCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A false from prepare ends the task: nothing is stored or sent and onResult is
                // never called.
                if (prepare(params, callback)) {
                    // store runs first so this action goes out with the backlog in _id order; if
                    // the insert fails, store gives -1 and the reported result is false even when
                    // other rows were sent.
                    finish(callback, sendStored(store(eventName, params)));
                }
            }
        });
    }

    /**
     * Sends the action at once; it is stored only when the server does not take it.
     */
    public void trackAtOnce(final String eventName, final Map<String, String> params, final TrackCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (prepare(params, callback)) {
                    boolean taken = send(params);
                    // Only a refused or failed send is kept; the stored copy already holds the
                    // device fields, and a later init or track sends it.
                    if (!taken) {
                        store(eventName, params);
                    }
                    finish(callback, taken);
                }
            }
        });
    }

    private String readServerUrl() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data or no key the URL is null, and send then returns false for every
            // action without making a request, so all of them stay stored.
            return metaData == null ? null : metaData.getString("com.valdanor.pap.SERVER_URL");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e);
            return null;
        }
    }

    private boolean prepare(Map<String, String> params, TrackCallback callback) {
        // params must be mutable; these puts overwrite any caller values under the same names
        // before the callback sees the map.
        params.put("oaid", DeviceInfo.getOaid());
        params.put("imei1", orEmpty(DeviceInfo.getImei(context, 0)));
        params.put("imei2", orEmpty(DeviceInfo.getImei(context, 1)));
        params.put("android_id", orEmpty(DeviceInfo.getAndroidId(context)));
        params.put("mac", orEmpty(DeviceInfo.getMacAddress(context)));
        params.put("network", String.valueOf(DeviceInfo.getNetworkType(context)));
        return callback == null || callback.prepareParams(params);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static void finish(TrackCallback callback, boolean taken) {
        if (callback != null) {
            callback.onResult(taken);
        }
    }

    /**
     * @return the row id, -1 when the insert failed
     */
    private long store(String eventName, Map<String, String> params) {
        ContentValues values = new ContentValues();
        values.put("log_id", UUID.randomUUID().toString().replace("-", ""));
        values.put("action_type", eventName);
        values.put("action_time", params.get("time"));
        values.put("create_time", System.currentTimeMillis());
        // The whole map, device fields included, goes into the row as JSON; action_param is the
        // only column sendStored reads back.
        values.put("action_param", new JSONObject(params).toString());
        values.put("status", 0);
        return dbHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Sends the stored actions one at a time and deletes those the server takes.
     *
     * @return whether the row rowId has been taken
     */
    private synchronized boolean sendStored(long rowId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // LinkedHashMap keeps the query's _id order, so rows go oldest first; all rows are read
        // and the cursor closed before any network call.
        Map<Long, String> rows = new LinkedHashMap<>();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "action_param"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                rows.put(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        // A row that is gone was taken by an earlier send.
        boolean taken = rowId != -1 && !rows.containsKey(rowId);
        // A failed send leaves its row and moves on, so one refused row does not hold back later
        // ones; it is tried again on the next run.
        for (Map.Entry<Long, String> row : rows.entrySet()) {
            try {
                if (send(toMap(new JSONObject(row.getValue())))) {
                    db.delete(TABLE, "_id = ?", new String[]{String.valueOf(row.getKey())});
                    // The Long key is unboxed, so ids compare by value: with rowId 7, only the
                    // delete of row 7 sets taken, and once true it stays true.
                    taken |= row.getKey() == rowId;
                }
            } catch (JSONException e) {
                // A row whose JSON does not parse is logged and kept, and is read again on every
                // later run.
                Logger.log(e);
            }
        }
        return taken;
    }

    private static Map<String, String> toMap(JSONObject json) throws JSONException {
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    /**
     * One form POST of the action, app_pm_id and sign to the server.
     *
     * @return whether the server took it (answered 200)
     */
    private boolean send(Map<String, String> params) {
        if (TextUtils.isEmpty(serverUrl)) {
            return false;
        }
        try {
            // Copying keeps app_pm_id and sign out of the caller's map and so out of the stored
            // JSON.
            Map<String, String> fields = new LinkedHashMap<>(params);
            fields.put("app_pm_id", appPmId);
            // sign(fields) runs before this put, so the signature covers every field but sign
            // itself.
            fields.put("sign", sign(fields));
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Only the body is URL-encoded; sign works on the raw values.
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            HttpResponse response = httpClient.create(HttpRequest.builder().method("POST").url(serverUrl)
                    .body(body.toString().getBytes(StandardCharsets.UTF_8)).build()).execute();
            Logger.log(TAG, response.toString());
            // Only 200 counts; a 204 or 400 leaves the row stored.
            return response.getStatus() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.log(e);
            return false;
        }
    }

    /**
     * Lowercase hex MD5 of the fields sorted by name, joined as name=value with '&', and the
     * secret key.
     */
    private String sign(Map<String, String> fields) throws Exception {
        StringBuilder plain = new StringBuilder();
        // TreeMap orders by name, so insertion order cannot change the result: {sub_op=register,
        // app_pm_id=10001} with key K gives app_pm_id=10001&sub_op=registerK.
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(field.getKey()).append('=').append(field.getValue());
        }
        plain.append(secretKey);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8))) {
            // %02x on a byte gives two lowercase digits even when the byte is negative, -1
            // becoming ff, so the 16-byte digest yields 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
