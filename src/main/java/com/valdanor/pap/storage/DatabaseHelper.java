/*
 * Opens the SDK's SQLite database and defines its single table, actions_table. Each row holds one
 * recorded action: a unique, non-null 32-character log id, its type, action and creation times,
 * parameters and a status value.
 */
package com.valdanor.pap.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "PAPTransSDK .db";

    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DatabaseHelper create(Context context) {
        return new DatabaseHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE actions_table ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "log_id CHAR(32) unique not null, " +
                "action_type TEXT not null, " +
                "action_time BIGINT not null, " +
                "create_time BIGINT not null, " +
                "action_param TEXT not null, " +
                "status TINYINT not null " +
            ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, up or down, drops the table and recreates it empty, so stored rows
        // do not survive a change to DATABASE_VERSION.
        db.execSQL("DROP TABLE IF EXISTS actions_table");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}
