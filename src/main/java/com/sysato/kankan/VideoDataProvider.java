/*
 * Exposes three SQLite tables, video_info, play_record and video_download, to other components
 * through content URIs, each either as a whole table or as one row picked by _id. A static
 * UriMatcher turns each URI into a code from 1 to 6: odd codes mean a whole table, even codes a
 * single row. Each operation gets a database from the helper built in onCreate, switches on that
 * code and throws IllegalArgumentException for any URI it does not handle. For row URIs the id
 * becomes an _id condition that the caller's selection can only narrow. Only insert sends a change
 * notification.
 */
package com.sysato.kankan;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class VideoDataProvider extends ContentProvider {

    /**
     * Assigned only in onCreate; every CRUD method dereferences it, so the provider must have been
     * created before any call.
     */
    private VideoDataDbHelper dbHelper;

    /**
     * Base URIs that insert extends with the new row id to build the URI it returns, for example
     * row 12 gives .../video_info/12.
     */
    public static final Uri videoInfoUri = Uri.parse("content://com.sysato.kankanlite.videodata/video_info");

    public static final Uri playRecordUri = Uri.parse("content://com.sysato.kankanlite.videodata/play_record");

    public static final Uri videoDownloadUri = Uri.parse("content://com.sysato.kankanlite.videodata/video_download");

    /**
     * Unknown paths match as NO_MATCH and fall through to each switch's default, which throws. The
     * '#' wildcard accepts only a numeric segment, so video_info/abc does not match at all.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table gets an odd code for the table path and the next even code for table/id. The
        // switches below rely on this numbering, so changing a code means changing every switch.
        uriMatcher.addURI("com.sysato.kankanlite.videodata", "video_info", 1);
        uriMatcher.addURI("com.sysato.kankanlite.videodata", "video_info/#", 2);
        uriMatcher.addURI("com.sysato.kankanlite.videodata", "play_record", 3);
        uriMatcher.addURI("com.sysato.kankanlite.videodata", "play_record/#", 4);
        uriMatcher.addURI("com.sysato.kankanlite.videodata", "video_download", 5);
        uriMatcher.addURI("com.sysato.kankanlite.videodata", "video_download/#", 6);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed. Table codes pass the caller's selection through
        // unchanged, so a null selection removes every row in that table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deletedRows ;
        String whereClause;
        switch (uriMatcher.match(uri)) {
            case 1:
                deletedRows = db.delete("video_info", selection, selectionArgs);
                break;
            case 2:
                // The _id comes from the last path segment. The caller's selection is ANDed on in
                // parentheses, so it can only narrow the match: video_info/7 with "state=?" becomes
                // "_id=7 and (state=?)".
                whereClause = "_id=" + ContentUris.parseId(uri);
                if(selection != null && !"".equals(selection)){
                    whereClause += " and (" + selection + ")";
                }
                deletedRows = db.delete("video_info", whereClause, selectionArgs);
                break;
            case 3:
                deletedRows = db.delete("play_record", selection, selectionArgs);
                break;
            case 4:
                // Same id-plus-selection rule as video_info, applied to play_record.
                whereClause = "_id=" + ContentUris.parseId(uri);
                if(selection != null && !"".equals(selection)){
                    whereClause += " and (" + selection + ")";
                }
                deletedRows = db.delete("play_record", whereClause, selectionArgs);
                break;
            case 5:
                deletedRows = db.delete("video_download", selection, selectionArgs);
                break;
            case 6:
                whereClause = "_id=" + ContentUris.parseId(uri);
                if(selection != null && !"".equals(selection)){
                    whereClause += " and (" + selection + ")";
                }
                deletedRows = db.delete("video_download", whereClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        return deletedRows;
    }

    @Override
    public String getType(Uri uri) {
        // Only the codes listed here have a MIME type. Any other URI throws.
        switch (uriMatcher.match(uri)) {
            // dir types mark table URIs that can yield many rows, item types mark single-row URIs.
            case 1:
                return "vnd.android.cursor.dir/vnd.sysato.kankan.video_info";
            case 2:
                return "vnd.android.cursor.item/vnd.sysato.kankan.video_info";
            case 3:
                return "vnd.android.cursor.dir/vnd.sysato.kankan.play_record";
            case 4:
                return "vnd.android.cursor.item/vnd.sysato.kankan.play_record";
            case 5:
                return "vnd.android.cursor.dir/vnd.sysato.kankan.video_download";
            case 6:
                return "vnd.android.cursor.item/vnd.sysato.kankan.video_download";
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only table URIs (codes 1, 3, 5) can be inserted into; the new row id comes from SQLite
        // rather than from the URI.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri uriReturn;
        switch (uriMatcher.match(uri)) {
            case 1:
                // Passing "_id" as the null-column hack lets an empty ContentValues still produce
                // a valid INSERT, with _id given as NULL.
                long rowId = db.insert("video_info", "_id", values);
                // SQLiteDatabase.insert reports failure as -1 rather than throwing, so the
                // negative id is turned into an SQLException here instead of being returned inside
                // a URI.
                if (rowId < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                uriReturn = ContentUris.withAppendedId(videoInfoUri, rowId);
                // Notifies observers of the new row's URI with no specific observer excluded.
                // Delete and update send no such notification.
                getContext().getContentResolver().notifyChange(uriReturn, null);
                break;
            case 3:
                long rowId2 = db.insert("play_record", "_id", values);
                if (rowId2 < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                uriReturn = ContentUris.withAppendedId(playRecordUri, rowId2);
                getContext().getContentResolver().notifyChange(uriReturn, null);
                break;
            case 5:
                long rowId3 = db.insert("video_download", "_id", values);
                if (rowId3 < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                uriReturn = ContentUris.withAppendedId(videoDownloadUri, rowId3);
                getContext().getContentResolver().notifyChange(uriReturn, null);
                break;
            // Row URIs (codes 2, 4, 6) also land here, so inserting into video_info/5 throws
            // instead of creating row 5.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return uriReturn;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper and reports success.
        dbHelper = new VideoDataDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Queries use a readable database, while insert, update and delete ask for a writable one.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                // No grouping or having clause is used. A null sortOrder leaves the row order up
                // to SQLite.
                cursor = db.query("video_info", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // Checks length() > 0 where delete and update compare with "", which has the same
                // effect: an empty or null selection adds nothing, so play_record/4 alone gives
                // "_id=4".
                String where = "_id=" + ContentUris.parseId(uri);
                if(selection != null && selection.length()>0) {
                    where += " and (" + selection + ")";
                }
                cursor = db.query("video_info",projection, where, selectionArgs, null, null, sortOrder);
                break;
            case 3:
                cursor = db.query("play_record", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 4:
                String where2 = "_id=" + ContentUris.parseId(uri);
                if(selection != null && selection.length()>0) {
                    where2 += " and (" + selection + ")";
                }
                cursor = db.query("play_record", projection, where2, selectionArgs, null, null, sortOrder);
                break;
            case 5:
                cursor = db.query("video_download", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 6:
                String where3 = "_id=" + ContentUris.parseId(uri);
                if(selection != null && selection.length()>0) {
                    where3 += " and (" + selection + ")";
                }
                cursor = db.query("video_download",projection, where3, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        // The cursor is returned without a notification URI set on it.
        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the count of rows changed. As with delete, a table URI with a null selection
        // applies values to every row.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updatedRows;
        String whereClause;
        switch (uriMatcher.match(uri)) {
            case 1:
                updatedRows = db.update("video_info", values, selection, selectionArgs);
                break;
            case 2:
                whereClause = "_id=" + ContentUris.parseId(uri);
                if(selection != null && !"".equals(selection)){
                    whereClause += " and (" + selection + ")";
                }
                updatedRows = db.update("video_info", values, whereClause, selectionArgs);
                break;
            case 3:
                updatedRows = db.update("play_record", values, selection, selectionArgs);
                break;
            case 4:
                whereClause = "_id=" + ContentUris.parseId(uri);
                if(selection != null && !"".equals(selection)){
                    whereClause += " and (" + selection + ")";
                }
                updatedRows = db.update("play_record", values, whereClause, selectionArgs);
                break;
            case 5:
                updatedRows = db.update("video_download", values, selection, selectionArgs);
                break;
            case 6:
                // For video_download/3 with selection "state=?" and args {"done"}, the clause
                // becomes "_id=3 and (state=?)". The args bind only to the caller's placeholders,
                // because the id is written into the SQL text.
                whereClause = "_id=" + ContentUris.parseId(uri);
                if(selection != null && !"".equals(selection)){
                    whereClause += " and (" + selection + ")";
                }
                updatedRows = db.update("video_download", values, whereClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        // Zero means nothing matched, for example a row URI whose id does not exist; it is not
        // treated as an error.
        return updatedRows;
    }
}
