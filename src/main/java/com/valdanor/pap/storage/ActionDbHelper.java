/*
 * Defines the SQLite database for action records. It has one table with an autoincrement id, a
 * unique log id, the action type, the event and creation times, parameters and a status byte. On
 * any version change, up or down, the table is dropped and recreated, discarding the stored rows.
 */
package com.valdanor.pap.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 事件数据库助手类
 */
public class ActionDbHelper extends SQLiteOpenHelper {
    private ActionDbHelper(Context context) {
        // Version 1 with no cursor factory; raising this number triggers onUpgrade.
        super(context, "PAPTransSDK.db", null, 1);
    }

    /**
     * 创建数据库管理器
     */
    public static ActionDbHelper create(Context context) {
        return new ActionDbHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //_id:自动增长
        //log_id:唯一
        //action_type:事件类型
        //action_time:事件时间
        //create_time:创建时间
        //action_param:事件参数
        db.execSQL("CREATE TABLE actions_table (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT," + " log_id CHAR(32) unique not null,"
                        + " action_type TEXT not null," + " action_time BIGINT not null," + " create_time BIGINT not null,"
                        + " action_param TEXT not null," + " status TINYINT not null" + " )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS actions_table");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws; routing it to onUpgrade rebuilds the table
        // instead.
        onUpgrade(db, oldVersion, newVersion);
    }
}
