/*
 * SQLite helper for videodata.db at schema version 1. On first open it creates the video_info,
 * play_record and video_download tables. Upgrades from version 1 change nothing, and any other old
 * version reruns table creation.
 */
package com.sysato.kankan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class VideoDataDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this version calls onUpgrade with oldVersion 1, which has no steps yet, so new
     * columns or tables need a matching step there.
     */
    VideoDataDbHelper(Context context) {
        super(context, "videodata.db", null,
                1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Multi-valued fields such as addresses, tags, directors, writers, actors, episodes and
        // lost_episodes are single TEXT columns, so each holds its whole value as one string, and
        // callers define how it is encoded and decoded.
        db.execSQL("CREATE TABLE video_info ("
                + "_id INTEGER PRIMARY KEY,"
                + "category INTEGER,"
                + "video_id INTEGER,"
                + "video_type TEXT,"
                + "is_favorite INTEGER,"
                + "title TEXT,"
                + "image_url TEXT,"
                + "comment_url TEXT,"
                + "description TEXT,"
                + "public_date TEXT,"
                + "play_count INTEGER,"
                + "average_score FLOAT,"
                + "score_count INTEGER,"
                + "duration INTEGER,"
                + "addresses TEXT,"
                + "language TEXT,"
                + "region TEXT,"
                + "tags TEXT,"
                + "directors TEXT,"
                + "writers TEXT,"
                + "actors TEXT,"
                + "episode_num INTEGER,"
                + "episodes TEXT,"
                + "lost_episodes TEXT,"
                + "favorite_update_date INTEGER);");
        // Rows refer to videos by video_id with no foreign key constraint. Removing a video_info
        // row leaves its play records in place unless callers delete them too.
        db.execSQL("CREATE TABLE play_record ("
                + "_id INTEGER PRIMARY KEY,"
                + "video_id INTEGER,"
                + "source_type TEXT,"
                + "episode_index INTEGER,"
                + "last_position INTEGER,"
                + "last_path_index INTEGER,"
                + "last_sub_position INTEGER,"
                + "last_play_date INTEGER);");
        // Download progress is held per row as a block count with finished blocks and sizes,
        // together with a checksum string and the local file path.
        db.execSQL("CREATE TABLE video_download ("
                + "_id INTEGER PRIMARY KEY,"
                + "video_id INTEGER,"
                + "episode INTEGER,"
                + "source TEXT,"
                + "local_path TEXT,"
                + "status INTEGER,"
                + "block_num INTEGER,"
                + "finish_block INTEGER,"
                + "finish_size INTEGER,"
                + "current_size INTEGER,"
                + "current_block_size INTEGER,"
                + "checksum TEXT);");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate here needs the three tables to be absent, because the CREATE TABLE
        // statements have no IF NOT EXISTS.
        switch (oldVersion) {
        case 1:
            break;
        default:
            onCreate(db);
            break;
        }
    }
}
