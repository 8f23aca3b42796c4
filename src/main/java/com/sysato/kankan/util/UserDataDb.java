/*
 * Static helpers over UserDataProvider content URIs for search keywords with their counts, queued
 * client actions called tasks, and messages with a status. Most readers query the ContentResolver,
 * copy what they need and close the cursor before returning. queryPendingTasks is the exception:
 * it hands back its open cursor, which serializeTaskKey and removeTasks then walk and the caller
 * must close. Tasks are added with updated 0 so they show up in that pending query.
 */
package com.sysato.kankan.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.UserDataProvider;
import com.sysato.kankan.service.types.MessageList.Message;

import java.util.ArrayList;

public class UserDataDb {

	public static final String[] searchColumns = new String[] { "_id",
			"key_word", "recent_date", "search_num" };

	public static final String[] weiboColumns = new String[] { "_id",
			"weibo_id", "weibo_name", "access_token", "access_secret" };

	public static final String[] taskColumns = new String[] { "_id", "type",
			"param_0", "param_1", "param_2", "updated" };

	public static final String[] messageColumns = new String[] { "_id", "id",
			"type", "name", "title", "url", "create_time", "status" };
	/**
	 * Returns 0 when the keyword has no row or the query gives no cursor; recordKeywordSearch
	 * treats 0 as "insert a new row".
	 */
	private static int getSearchNum(Context context, String keyword) {
		int searchNum = 0;
		String[] columns = new String[] { "search_num" };
		String where = "key_word=?";
		Cursor cursor = context.getContentResolver().query(
				UserDataProvider.searchRecordUri, columns, where,
				new String[] { String.valueOf(keyword) }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				searchNum = cursor.getInt(0);
			}
			cursor.close();
		}
		return searchNum;
	}

	/**
	 * Each row becomes type-param0, then -param1 and -param2 only when they are above 0, with rows
	 * joined by ';'. For example, rows (3,15,-1,-1) and (4,7,2,-1) give "3-15;4-7-2". Returns null
	 * for a null or empty cursor and leaves the cursor past the last row.
	 */
	public static String serializeTaskKey(Cursor cursor) {
		String key = null;
		if (cursor != null && cursor.getCount() > 0) {
			StringBuilder sb = new StringBuilder();
			final int count = cursor.getCount();
			cursor.moveToFirst();
			int type, param0, param1, param2;
			for (int i = 0; i < count; ++i) {
				type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				sb.append(type);
				param0 = cursor.getInt(cursor.getColumnIndexOrThrow("param_0"));
				sb.append('-').append(param0);
				param1 = cursor.getInt(cursor.getColumnIndexOrThrow("param_1"));
				if (param1 > 0)
					sb.append('-').append(param1);
				param2 = cursor.getInt(cursor.getColumnIndexOrThrow("param_2"));
				if (param2 > 0)
					sb.append('-').append(param2);
				sb.append(';');
				cursor.moveToNext();
			}
			// Drops the trailing ';' of the last row.
			sb.deleteCharAt(sb.length() - 1);
			key = sb.toString();
		}
		return key;
	}

	public static void clearKeywords(Context context) {
		context.getContentResolver().delete(UserDataProvider.searchRecordUri,
				null, null);
	}
	public static void updateMessageStatus(Context context, int id, int status) {
		ContentValues values = new ContentValues(1);
		values.put("status", status);
		ContentResolver cr = context.getContentResolver();
		String where = "id=\"" + id + "\"";
		cr.update(UserDataProvider.messageUri, values, where, null);
	}

	/**
	 * Unused parameters are stored as -1, which serializeTaskKey leaves out of the key.
	 */
	public static void addTask(Context context, int type, long param0) {
		addTaskWithParams(context, type, param0, -1L, -1L);
	}

	public static void addTaskWithParam1(Context context, int type,
			long param0, long param1) {
		addTaskWithParams(context, type, param0, param1, -1L);
	}

	public static void addTaskWithParams(Context context, int type,
			long param0, long param1, long param2) {
		ContentValues values = new ContentValues(5);
		values.put("type", type);
		values.put("param_0", param0);
		values.put("param_1", param1);
		values.put("param_2", param2);
		// updated 0 is what makes the row match the "updated=0" pending query.
		values.put("updated", 0);
		ContentResolver cr = context.getContentResolver();
		cr.insert(UserDataProvider.usingDataUri, values);
	}

	public static void removeTask(Context context, long id) {
		String where = "_id=" + id;
		context.getContentResolver().delete(UserDataProvider.usingDataUri,
				where, null);
	}

	/**
	 * Rewinds the cursor, reads every _id before deleting anything, then deletes each row with its
	 * own call.
	 */
	public static void removeTasks(Context context, Cursor cursor) {
		final int count = cursor.getCount();
		long[] ids = new long[count];
		cursor.moveToFirst();
		for (int i = 0; i < count; ++i) {
			ids[i] = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			cursor.moveToNext();
		}
		for (int i = 0; i < count; ++i) {			
			removeTask(context, ids[i]);
		}
	}
	/**
	 * A keyword seen before gets its count raised by one and its date refreshed, e.g. a count of 2
	 * becomes 3; a new keyword is inserted with a count of 1.
	 */
	public static void recordKeywordSearch(Context context, String keyword,
			long recentDate) {
		ContentValues values;
		int searchNum = getSearchNum(context, keyword);
		if (searchNum > 0) {
			values = new ContentValues(2);
			values.put("recent_date", recentDate);
			values.put("search_num", searchNum + 1);
			ContentResolver cr = context.getContentResolver();
			String where = "key_word=?";
			cr.update(UserDataProvider.searchRecordUri, values, where,
					new String[] { String.valueOf(keyword) });
		} else {
			values = new ContentValues(3);
			values.put("key_word", keyword);
			values.put("recent_date", recentDate);
			values.put("search_num", 1);
			context.getContentResolver().insert(
					UserDataProvider.searchRecordUri, values);
		}
	}

	public static boolean hasMessage(Context context, int id) {
		boolean havaMessage = false;
		String where = "id=\"" + id + "\"";
		Cursor cursor = context.getContentResolver().query(
				UserDataProvider.messageUri, messageColumns, where, null, null);
		if (cursor != null) {
			havaMessage = cursor.getCount() > 0;
			cursor.close();
		}
		return havaMessage;
	}

	/**
	 * Inserts only when no row has this id, and returns true only in that case.
	 */
	public static boolean saveMessage(Context context, Message message) {
		boolean saved = false;
		if (!hasMessage(context, message.id)) {
			saved = true;
			ContentValues values = new ContentValues(4);
			values.put("id", message.id);
			values.put("type", message.type);
			values.put("name", message.name);
			values.put("title", message.title);
			values.put("url", message.url);
			values.put("create_time", message.createTime);
			values.put("status", message.status);
			context.getContentResolver().insert(UserDataProvider.messageUri,
					values);
		}
		return saved;
	}

	/**
	 * Newest first by recent_date, capped at 20 entries; returns null, not an empty array, when
	 * there are none.
	 */
	public static String[] getRecentKeywords(Context context) {
		String[] results = null;
		Cursor cursor = context.getContentResolver().query(
				UserDataProvider.searchRecordUri, searchColumns, null, null,
				"recent_date DESC");
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				if (count > 20) {
					count = 20;
				}
				results = new String[count];
				cursor.moveToFirst();
				for (int i = 0; i < count; ++i) {
					results[i] = cursor.getString(cursor
							.getColumnIndexOrThrow("key_word"));
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return results;
	}

	/**
	 * Returns the open cursor; the caller owns it and must close it.
	 */
	public static Cursor queryPendingTasks(Context context) {
		return context.getContentResolver().query(UserDataProvider.usingDataUri,
				taskColumns, "updated=0", null, null);
	}

	/**
	 * Rows with status 0 are counted as unread.
	 */
	public static int countUnreadMessages(Context context) {
		int count = 0;
		Cursor cursor = context.getContentResolver().query(
				UserDataProvider.messageUri, messageColumns, "status=0", null,
				null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns every message whose status is not 2, as an empty list rather than null when there
	 * are none.
	 */
	public static ArrayList<Message> getPendingMessages(Context context) {
		Cursor cursor = context.getContentResolver().query(
				UserDataProvider.messageUri, messageColumns, "status<>\"2\"",
				null, null);
		ArrayList<Message> messages = new ArrayList<Message>();
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				Message message;
				for (int i = 0; i < count; ++i) {
					message = new Message();
					message.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					message.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
					message.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					message.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
					message.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
					message.createTime = cursor.getString(cursor.getColumnIndexOrThrow("create_time"));
					message.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
					messages.add(message);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return messages;
	}

	/**
	 * Sets status 2 on all such rows, after which getPendingMessages is empty and
	 * countUnreadMessages returns 0.
	 */
	public static void markMessagesRead(Context context) {
		ContentValues values = new ContentValues(1);
		values.put("status", 2);
		context.getContentResolver().update(UserDataProvider.messageUri,
				values, "status<>\"2\"", null);
	}

}
