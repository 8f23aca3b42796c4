/*
 * Content provider over one SQLite database holding four tables: search_record, weibo_account,
 * using_data and message. Each operation opens the database through UserDataDbHelper, maps the URI
 * to a table with the static matcher and passes the caller's projection, selection and arguments
 * through. Row URIs are limited to their _id in addition to any selection, and insert accepts only
 * table URIs. If the database cannot be opened, delete and update return -1 and insert and query
 * return null. An unmatched URI throws IllegalArgumentException.
 */
package com.sysato.kankan;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class UserDataProvider extends ContentProvider {
	
	/**
	 * Base URIs used by callers and by insert to build the returned row URI; their paths match
	 * those registered in the matcher.
	 */
	public static final Uri searchRecordUri = Uri.parse("content://com.sysato.kankanlite.userdata/search_record");
	public static final Uri weiboAccountUri = Uri.parse("content://com.sysato.kankanlite.userdata/weibo_account");
	public static final Uri usingDataUri = Uri.parse("content://com.sysato.kankanlite.userdata/using_data");
	public static final Uri messageUri = Uri.parse("content://com.sysato.kankanlite.userdata/message");

	private static UriMatcher uriMatcher;
	
	/**
	 * Created in onCreate; the database itself is opened lazily by the first read or write.
	 */
	private UserDataDbHelper dbHelper;
	
	// Odd codes match whole tables, even codes match a single row by id
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "search_record", 1);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "search_record/#", 2);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "weibo_account", 3);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "weibo_account/#", 4);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "using_data", 5);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "using_data/#", 6);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "message", 7);
		uriMatcher.addURI("com.sysato.kankanlite.userdata", "message/#", 8);
	}
	
	/**
	 * Returns the number of rows removed, or -1 if no writable database could be opened.
	 */
	@Override	
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int nDeleteCount = -1;
		SQLiteDatabase db = null;
		
		try {
			db = dbHelper.getWritableDatabase();
		}
		catch (SQLiteException exception) {
			return nDeleteCount;
		}
		
		switch (uriMatcher.match(uri)) {
		case 1:
			nDeleteCount = db.delete("search_record", selection, selectionArgs);
			break;
		case 2:
			// The id is inlined as a literal, so selectionArgs still line up with the caller's own
			// ? marks. The parentheses keep an OR in the selection from widening the match; e.g.
			// search_record/5 with "a=1 or b=2" gives "_id=5 and (a=1 or b=2)".
			String searchRecordIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        // A null or empty selection leaves only the id test.
	        if (selection != null && !"".equals(selection)) {
	        	searchRecordIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nDeleteCount = db.delete("search_record", searchRecordIdWhereClause, selectionArgs);
	        break;
		case 3:
			nDeleteCount = db.delete("weibo_account", selection, selectionArgs);
			break;
		case 4:
			String weiboAccountIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        if (selection != null && !"".equals(selection)) {
	        	weiboAccountIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nDeleteCount = db.delete("weibo_account", weiboAccountIdWhereClause, selectionArgs);
	        break;
		case 5:
			nDeleteCount = db.delete("using_data", selection, selectionArgs);
			break;
		case 6:
			String usingDataIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        if (selection != null && !"".equals(selection)) {
	        	usingDataIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nDeleteCount = db.delete("using_data", usingDataIdWhereClause, selectionArgs);
	        break;
		case 7:
			nDeleteCount = db.delete("message", selection, selectionArgs);
			break;
		case 8:
			String messageIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        if (selection != null && !"".equals(selection)) {
	        	messageIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nDeleteCount = db.delete("message", messageIdWhereClause, selectionArgs);
	        break;
		default:
			// An unmatched URI throws, whereas a database that fails to open returns -1.
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
	
        return nDeleteCount;
	}
	
	@Override	
	public String getType(Uri uri) {
		String typeString = null;
		
		switch (uriMatcher.match(uri)) {
		case 1:
			typeString = "vnd.android.cursor.dir/vnd.sysato.kankan.search_record";
			break;
		case 2:
			typeString = "vnd.android.cursor.item/vnd.sysato.kankan.search_record";
			break;
		case 3:
			typeString = "vnd.android.cursor.dir/vnd.sysato.kankan.weibo_account";
			break;
		case 4:
			typeString = "vnd.android.cursor.item/vnd.sysato.kankan.weibo_account";
			break;
		case 5:
			typeString = "vnd.android.cursor.dir/vnd.sysato.kankan.using_data";
			break;
		case 6:
			typeString = "vnd.android.cursor.item/vnd.sysato.kankan.using_data";
			break;
		case 7:
			typeString = "vnd.android.cursor.dir/vnd.sysato.kankan.message";
			break;
		case 8:
			typeString = "vnd.android.cursor.item/vnd.sysato.kankan.message";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		
		return typeString;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertedUri = null;
		SQLiteDatabase db = null;
		
		try {
			db = dbHelper.getWritableDatabase();
		}
		catch (SQLiteException exception) {
			return insertedUri;
		}
		
		switch (uriMatcher.match(uri)) {
		case 1:
			// _id is the null-column hack, which lets an empty ContentValues insert a row of
			// defaults instead of failing.
			long searchRecordNewUri = db.insert("search_record", "_id", values);
			
			// SQLiteDatabase.insert returns -1 on failure, and that is turned into an exception
			// here rather than a null result.
			if (searchRecordNewUri < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			
			insertedUri = ContentUris.withAppendedId(searchRecordUri, searchRecordNewUri);
			// Notifies observers of the new row URI, including those registered on the table URI
			// with descendants enabled.
			getContext().getContentResolver().notifyChange(insertedUri, null);
			break;
		case 3:
			long weiboAccountNewUri = db.insert("weibo_account", "_id", values);
			
			if (weiboAccountNewUri < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			
			insertedUri = ContentUris.withAppendedId(weiboAccountUri, weiboAccountNewUri);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			break;
		case 5:
			long usingDataNewUri = db.insert("using_data", "_id", values);
			
			if (usingDataNewUri < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			
			insertedUri = ContentUris.withAppendedId(usingDataUri, usingDataNewUri);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			break;
		case 7:
			long messageNewUri = db.insert("message", "_id", values);
			
			if (messageNewUri < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			
			insertedUri = ContentUris.withAppendedId(messageUri, messageNewUri);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return insertedUri;
	}
		
	@Override
	public boolean onCreate() {
		dbHelper = new UserDataDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = dbHelper.getReadableDatabase();
		}
		catch (SQLiteException exception) {
			return cursor;
		}
		
		switch (uriMatcher.match(uri)) {
		case 1:
			cursor = db.query("search_record", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 2:
			String searchRecordIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
        	// Same id-plus-selection rule as delete; the length check has the same effect as the
        	// empty-string test used there.
        	if (selection != null && selection.length() > 0) {
        		searchRecordIdWhereClause += " and (" + selection + ")";
        	}
        	
            // groupBy and having are always null; only sortOrder is passed through.
            cursor = db.query("search_record", projection, searchRecordIdWhereClause, selectionArgs, null, null, sortOrder);
            break;
		case 3:
			cursor = db.query("weibo_account", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 4:
			String weiboAccountIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
        	if (selection != null && selection.length() > 0) {
        		weiboAccountIdWhereClause += " and (" + selection + ")";
        	}
        	
            cursor = db.query("weibo_account", projection, weiboAccountIdWhereClause, selectionArgs, null, null, sortOrder);
            break;
		case 5:
			cursor = db.query("using_data", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 6:
			String usingDataIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
        	if (selection != null && selection.length() > 0) {
        		usingDataIdWhereClause += " and (" + selection + ")";
        	}
        	
            cursor = db.query("using_data", projection, usingDataIdWhereClause, selectionArgs, null, null, sortOrder);
            break;
		case 7:
			cursor = db.query("message", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 8:
			String messageIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
        	if (selection != null && selection.length() > 0) {
        		messageIdWhereClause += " and (" + selection + ")";
        	}
        	
            cursor = db.query("message", projection, messageIdWhereClause, selectionArgs, null, null, sortOrder);
            break;
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		
		return cursor;
	}
	
	@Override	
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int nUpdateCount = -1;
		SQLiteDatabase db = null;
		
		try {
			db = dbHelper.getWritableDatabase();
		}
		catch (SQLiteException exception) {
			return nUpdateCount;
		}
		
		switch (uriMatcher.match(uri)) {
		case 1:
			nUpdateCount = db.update("search_record", values, selection, selectionArgs);
			break;
		case 2:
			String searchRecordIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        if (selection != null && !"".equals(selection)) {
	        	searchRecordIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nUpdateCount = db.update("search_record", values, searchRecordIdWhereClause, selectionArgs);
	        break;
		case 3:
			nUpdateCount = db.update("weibo_account", values, selection, selectionArgs);
			break;
		case 4:
			String weiboAccountIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        if (selection != null && !"".equals(selection)) {
	        	weiboAccountIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nUpdateCount = db.update("weibo_account", values, weiboAccountIdWhereClause, selectionArgs);
	        break;
		case 5:
			nUpdateCount = db.update("using_data", values, selection, selectionArgs);
			break;
		case 6:
			// For example, using_data/7 with a null selection uses just "_id=7", so only that row
			// receives the values.
			String usingDataIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        if (selection != null && !"".equals(selection)) {
	        	usingDataIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nUpdateCount = db.update("using_data", values, usingDataIdWhereClause, selectionArgs);
	        break;
		case 7:
			nUpdateCount = db.update("message", values, selection, selectionArgs);
			break;
		case 8:
			String messageIdWhereClause = "_id" + "=" + ContentUris.parseId(uri);
			
	        if (selection != null && !"".equals(selection)) {
	        	messageIdWhereClause += " and (" + selection + ")";
	        }
	        
	        nUpdateCount = db.update("message", values, messageIdWhereClause, selectionArgs);
	        break;
		default:
			// An unmatched URI throws, as in the other operations.
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		
		return nUpdateCount;
	}
}
