/*
 * SQLite helper at schema version 1. On first open it creates four tables: search records, weibo
 * accounts, usage data and messages. Upgrades from version 1 change nothing, and any other old
 * version reruns the creation statements.
 */
package com.sysato.kankan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户相关数据库。
 */
class UserDataDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this version calls onUpgrade with oldVersion 1, whose case does nothing, so any
     * schema change also needs a matching step there.
     */
    UserDataDbHelper(Context context) {
        super(context, "userdata.db", null,
                1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // search_num and recent_date sit beside each keyword.
        db.execSQL("CREATE TABLE search_record ("
                + "_id INTEGER PRIMARY KEY,"
                + "key_word TEXT,"
                + "recent_date INTEGER,"
                + "search_num INTEGER);");
        db.execSQL("CREATE TABLE weibo_account ("
                + "_id INTEGER PRIMARY KEY,"
                + "weibo_id TEXT,"
                + "weibo_name TEXT,"
                + "access_token TEXT,"
                + "access_secret TEXT);");
        db.execSQL("CREATE TABLE using_data ("
                + "_id INTEGER PRIMARY KEY,"
                + "type INTEGER,"
                + "param_0 INTEGER,"
                + "param_1 INTEGER,"
                + "param_2 INTEGER,"
                + "updated INTEGER);");
        // _id is the local row key, and id is a separate integer column.
        db.execSQL("CREATE TABLE message ("
                + "_id INTEGER PRIMARY KEY,"
                + "id INTEGER,"
                + "type INTEGER,"
                + "name TEXT,"
                + "title TEXT,"
                + "url TEXT,"
                + "create_time TEXT,"
                + "status INTEGER);");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The CREATE TABLE statements have no IF NOT EXISTS, so rerunning onCreate in the default
        // branch needs the tables to be absent.
        switch (oldVersion) {
        case 1:
            break;
        default:
            onCreate(db);
            break;
        }
    }
}
