/*
 * Keeps an in-memory list of download tasks in step with the download table of the app's content
 * provider. It starts, pauses, restarts and removes tasks on a shared pool of worker threads.
 * initialize rebuilds the list from the table and restarts the rows stored as downloading, so it
 * must run before the other calls use the list or the Wi-Fi manager. Each state change writes the
 * task's row, takes a Wi-Fi lock when a download starts, and refreshes one progress notification.
 * That notification shows either the single active episode or a count of active tasks. Workers
 * share the same task objects and report back through updateTask and updateNotification.
 */
package com.sysato.kankan.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;

import com.sysato.kankan.AppPrefs;
import com.sysato.kankan.VideoDataProvider;
import com.sysato.kankan.service.types.PlayData;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankanlite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	/**
	 * Projection for every query on the download table; the same names are the keys of the
	 * ContentValues written below.
	 */
	private static String[] columns = new String[] { "video_id", "episode", "source",
		"local_path", "status", "block_num",
		"finish_block", "finish_size", "current_size",
		"current_block_size", "checksum", };

	private static WifiManager wifiManager;
	/**
	 * Non-null while this class holds the lock; acquireWifiLock and releaseWifiLock use null as
	 * the "not held" marker.
	 */
	private static WifiManager.WifiLock wifiLock;
	/**
	 * Five threads, so at most five workers download at once; any further workers wait in the
	 * pool's queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * A negative episode gives one folder per video, for example root/12/, otherwise root/12-3/;
	 * the trailing slash matters because buildPartPath appends the part file name directly.
	 */
	private static String buildTaskPath(Context c, int video_id, int episode_id) {
		String fmt;
		if (episode_id < 0) {
			fmt = "%s/%d/";
		}
		else {
			fmt = "%s/%d-%d/";
		}
		return String.format(fmt, AppPrefs.getDownloadPath(c), video_id, episode_id);
	}

	/**
	 * Every known task, whatever its status; workers on pool threads read this list through
	 * updateNotification.
	 */
	private static ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();

	public static void initialize(Context c) {
		wifiManager = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
		tasks = new ArrayList<DownloadTask>();

		int activeTaskNum = 0;
		DownloadTask firstActiveTask = null;

		Cursor cursor = queryAllDownloads(c);
		if (cursor != null) {
			// For an empty table the count is 0 and the loop body never runs.
			cursor.moveToFirst();
			final int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				DownloadTask task = new DownloadTask();
				task.videoId = cursor.getInt(cursor.getColumnIndexOrThrow("video_id"));
				// Loaded by id because the row stores only the id; the worker returns at once when
				// videoInfo is null.
				task.videoInfo = VideoDao.getVideoInfo(c, task.videoId);
				task.episode = cursor.getInt(cursor.getColumnIndexOrThrow("episode"));
				task.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
				task.localPath = cursor.getString(cursor.getColumnIndexOrThrow("local_path"));
				task.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				task.blockNum = cursor.getInt(cursor.getColumnIndexOrThrow("block_num"));
				task.finishBlock = cursor.getInt(cursor.getColumnIndexOrThrow("finish_block"));
				task.finishSize = cursor.getInt(cursor.getColumnIndexOrThrow("finish_size"));
				task.currentSize = cursor.getInt(cursor.getColumnIndexOrThrow("current_size"));
				task.currentBlockSize = cursor.getInt(cursor.getColumnIndexOrThrow("current_block_size"));

				// Rows saved as downloading (status 1) get a new worker, which continues from
				// finishBlock + 1 and the saved currentSize.
				if (task.status == 1) {
					task.worker = new DownloadWorker(c, task);
					executor.execute(task.worker);
					activeTaskNum++;
					// The lock is requested once, for the first active task; acquireWifiLock would
					// ignore repeat calls anyway.
					if (activeTaskNum == 1) {
						firstActiveTask = task;
						acquireWifiLock();
					}
				}
				tasks.add(task);

				cursor.moveToNext();
			}
			cursor.close();
		}

		// With two or more resumed rows the text carries the count, for example 3; with exactly
		// one it carries that episode's title.
		if (activeTaskNum > 1) {
			String text = c.getResources().getString(R.string.download_mul_notification, activeTaskNum);
			NotificationHelper.showProgressNotification(c, c.getResources().getString(R.string.app_name), text, text);
		}
		else if (firstActiveTask != null) {
			String text = c.getResources().getString(R.string.download_notification, VideoUtils.episodeTitle(c, firstActiveTask.videoInfo, firstActiveTask.episode));
			NotificationHelper.showProgressNotification(c, c.getResources().getString(R.string.app_name), text, text);
			updateNotification(c);
		}
	}

	/**
	 * Needs wifiManager from initialize; a call while the lock is already held does nothing.
	 */
	public static void acquireWifiLock() {
		if (wifiLock == null) {
			wifiLock = wifiManager.createWifiLock("downloader");
			wifiLock.acquire();
		}
	}

	/**
	 * The field is reset only after a held lock is actually released.
	 */
	public static void releaseWifiLock() {
		if (wifiLock != null) {
			if (wifiLock.isHeld()) {
				wifiLock.release();
				wifiLock = null;
			}
		}
	}
	
	/**
	 * A task counts as active while its worker field is set; workers clear it themselves when they
	 * fail or complete.
	 */
	public static boolean hasActiveWorker() {
		if (tasks != null) {
			for (DownloadTask t : tasks) {
				if (t.worker != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Pausing first stores status 0 on every running row, so the next initialize does not restart
	 * them.
	 */
	public static void shutdown(Context c) {
		pauseAll(c);
		NotificationHelper.cancelProgressNotification(c);
		releaseWifiLock();
	}

	/**
	 * Returns the task for this video and episode, and creates its row when the task is new. If an
	 * existing task is asked for with a different source, its files are deleted and its counters
	 * go back to their unknown values (-1 blocks, 0 bytes). Either way the task ends up
	 * downloading.
	 */
	public static DownloadTask startDownload(Context c, VideoInfo video, int episode_id, String source) {
		DownloadTask task = findTaskInList(tasks, video.id, episode_id);
		if (task == null) {
			task = new DownloadTask();
			task.videoId = video.id;
			task.videoInfo = video;
			task.episode = episode_id;
			task.source = source;
			task.localPath = buildTaskPath(c, video.id, episode_id);
			tasks.add(task);

			// Saved so initialize can reload the video by id after the app restarts.
			VideoDao.saveVideoInfo(c, task.videoInfo, false);
			// insertTask writes nothing if a row for this video and episode already exists.
			insertTask(c, task);
		}
		else if (!source.equals(task.source)) {
			if (task.worker != null) {
				// The old worker is cancelled but its field is left in place; status 0 below makes
				// the check after this block give the task a fresh worker.
				task.worker.cancel();
			}
			// Only the folder's contents are removed; the folder itself stays for the new part
			// files.
			deleteFiles(task.localPath);
			task.blockNum = -1;
			task.finishBlock = -1;
			task.finishSize = 0;
			task.currentSize = 0;
			task.currentBlockSize = -1;
			task.source = source;
			task.localPath = buildTaskPath(c, video.id, episode_id);
			task.status = 0;
			updateTask(c, task);
		}
		// A task already downloading keeps its worker, so a task never gets two workers. The
		// worker starts last, so its own row and notification updates come after these.
		if (task.status != 1) {
			task.status = 1;
			task.worker = new DownloadWorker(c, task);
			// Only the status column is written here, because insertTask or updateTask above has
			// already stored the rest of the row.
			updateStatus(c, task.videoId, task.episode, 1);
			acquireWifiLock();
			showTaskNotification(c, task);
			executor.execute(task.worker);
		}
		return task;
	}

	/**
	 * Status goes to 0 before the cancel, and the worker writes bytes only while status is 1, so
	 * no more data lands in the part file.
	 */
	public static void pauseTask(Context c, int video_id, int episode_id) {
		DownloadTask task = findTask(video_id, episode_id);
		if (task != null) {
			task.status = 0;
			if (task.worker != null) {
				task.worker.cancel();
				task.worker = null;
			}
			updateStatus(c, task.videoId, task.episode, 0);
			updateNotification(c);
		}
	}

	/**
	 * Works like resumeTask but writes the whole row. With clear it drops the finished blocks and
	 * the partial bytes, so the worker starts again at block 0 (finishBlock -1 + 1). It also
	 * restarts failed and completed tasks, since only status 1 is refused.
	 */
	public static void restartTask(Context c, int video_id, int episode_id, boolean clear) {
		DownloadTask task = findTask(video_id, episode_id);
		if (task != null && task.status != 1) {
			task.status = 1;
			if (clear) {
				task.finishBlock = -1;
				task.finishSize = 0;
				task.currentSize = 0;
			}
			task.worker = new DownloadWorker(c, task);
			updateTask(c, task);
			acquireWifiLock();
			showTaskNotification(c, task);
			executor.execute(task.worker);
		}
	}

	/**
	 * Continues from the block after finishBlock and currentSize bytes into it; nothing happens if
	 * the task is unknown or already downloading.
	 */
	public static void resumeTask(Context c, int video_id, int episode_id) {
		final DownloadTask task = findTask(video_id, episode_id);
		if (task != null && task.status != 1) {
			task.status = 1;
			task.worker = new DownloadWorker(c, task);
			updateStatus(c, task.videoId, task.episode, 1);
			acquireWifiLock();
			showTaskNotification(c, task);
			executor.execute(task.worker);
		}
	}

	/**
	 * Unlike a source change, deleteFile removes the task folder itself; the row is deleted by
	 * video and episode.
	 */
	public static void removeTask(Context c, int video_id, int episode_id, boolean deleteFile) {
		DownloadTask task = findTask(video_id, episode_id);
		if (task != null) {
			if (task.worker != null) {
				task.worker.cancel();
				task.worker = null;
			}
			if (deleteFile) {
				deletePath(task.localPath);
			}
			tasks.remove(task);
			final String where = "video_id=" + task.videoId + " AND episode=" + task.episode;
			c.getContentResolver().delete(VideoDataProvider.videoDownloadUri, where, null);
			updateNotification(c);
		}
	}

	/**
	 * Only tasks that are downloading are touched; paused, failed and completed tasks keep their
	 * status.
	 */
	public static void pauseAll(Context c) {
		for (DownloadTask t : tasks) {
			if (t.status == 1) {
				t.status = 0;
				if (t.worker != null) {
					t.worker.cancel();
					t.worker = null;
				}
				updateTask(c, t);
			}
		}
		updateNotification(c);
	}

	/**
	 * The provider delete has no selection, so every download row goes, not only the rows of tasks
	 * in the list.
	 */
	public static void clearAll(Context c, boolean deleteFile) {
		for (DownloadTask t : tasks) {
			if (t.worker != null) {
				t.worker.cancel();
				t.worker = null;
			}
			if (deleteFile) {
				deletePath(t.localPath);
			}
		}
		tasks.clear();
		c.getContentResolver().delete(VideoDataProvider.videoDownloadUri, null, null);
		updateNotification(c);
	}

	/**
	 * True when the folder exists or mkdirs creates it; if a plain file already sits at that path,
	 * mkdirs fails and the worker marks the task failed.
	 */
	static boolean ensureDirectory(DownloadTask task) {
		File f = new File(task.localPath);
		return (f.exists() && f.isDirectory()) ? true : f.mkdirs();
	}

	/**
	 * Returns the shared list itself, so callers see later changes and any change they make is
	 * seen here.
	 */
	public static ArrayList<DownloadTask> getTasks() {
		return tasks;
	}

	/**
	 * Linear search; the first task matching both video and episode wins.
	 */
	public static DownloadTask findTask(int videoId, int episode) {
		if (tasks != null) {
			for (DownloadTask task : tasks) {
				if (task.videoId == videoId && task.episode == episode) {
					return task;
				}
			}
		}
		return null;
	}

	private static DownloadTask findTaskInList(ArrayList<DownloadTask> list, int videoId, int episode) {
		if (list != null) {
			for (DownloadTask task : list) {
				if (task.videoId == videoId && task.episode == episode) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * With localPath root/12-3/ and index 0 this gives root/12-3/0.mp4.
	 */
	static String buildPartPath(DownloadTask task, int index) {
		return task.localPath + index + ".mp4";
	}

	/**
	 * Gives the index of the first entry whose name equals source, skipping null entries. It
	 * returns -1 when the play data, its entries or source is null, or when no entry matches.
	 */
	static int indexOfSource(PlayData video, String source) {
		if (video != null && video.entries != null && source != null) {
			for(int i = 0, s = video.entries.length; i < s; i++) {
				if (video.entries[i] == null) {
					continue;
				}
				if (source.equals(video.entries[i].name)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The caller sets the new task's worker before this call, so the count includes it; with one
	 * active task the title shown is that of the task passed in.
	 */
	private static synchronized void showTaskNotification(Context c, DownloadTask task) {
		int activeTaskCnt = 0;
		final int count = tasks.size();
		for (int i = 0; i < count; i++) {
			DownloadTask t = tasks.get(i);
			if (t.worker != null) {
				activeTaskCnt++;
			}
		}
		String ticker = c.getResources().getString(R.string.app_name);
		if (activeTaskCnt > 1) {
			String content = c.getResources().getString(R.string.download_mul_notification, activeTaskCnt);
			NotificationHelper.showProgressNotification(c, ticker, content, content);
		}
		else {
			String content = c.getResources().getString(R.string.download_notification, VideoUtils.episodeTitle(c, task.videoInfo, task.episode));
			NotificationHelper.showProgressNotification(c, ticker, content, content);
		}
	}

	/**
	 * Shows a count for several active tasks and a title for one; with none, the notification is
	 * removed. Workers that end together post one at a time, so the last post counts them all.
	 */
	static synchronized void updateNotification(Context c) {
		int activeTaskCnt = 0;
		DownloadTask firstActiveTask = null;
		final int count = tasks.size();
		for (int i = 0; i < count; i++) {
			DownloadTask t = tasks.get(i);
			if (t.worker != null) {
				activeTaskCnt++;
				// When several tasks are active this holds the last one seen, but it is used only
				// when exactly one is active.
				firstActiveTask = t;
			}
		}
		String ticker = c.getResources().getString(R.string.app_name);
		if (activeTaskCnt > 1) {
			String content = c.getResources().getString(R.string.download_mul_notification, activeTaskCnt);
			NotificationHelper.showProgressNotification(c, ticker, content, content);
		}
		else if (firstActiveTask != null) {
			String content = c.getResources().getString(R.string.download_notification, VideoUtils.episodeTitle(c, firstActiveTask.videoInfo, firstActiveTask.episode));
			NotificationHelper.showProgressNotification(c, ticker, content, content);
		}
		else {
			NotificationHelper.cancelProgressNotification(c);
		}
	}

	/**
	 * Checks the database table, not the in-memory list.
	 */
	public static boolean hasTask(Context c, long video_id, int episode_id) {
		final String sel = "video_id=" + video_id + " AND episode=" + episode_id;
		Cursor cursor = c.getContentResolver().query(VideoDataProvider.videoDownloadUri, columns, sel, null, null);
		boolean exists = false;
		if (cursor != null) {
			exists = cursor.getCount() > 0;
			cursor.close();
		}
		return exists;
	}

	/**
	 * For a folder, its children are deleted but the folder itself is kept; a plain file at the
	 * path is deleted.
	 */
	private static void deleteFiles(String path) {
		if (path == null) {
			return;
		}
		File f = new File(path);
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				for (File f2 : files) {
					deleteRecursively(f2);
				}
			}
			else {
				f.delete();
			}
		}
	}

	private static void deletePath(String path) {
		if (path != null) {
			deleteRecursively(new File(path));
		}
	}

	/**
	 * Children go first because File.delete fails on a folder that still has entries.
	 */
	private static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				for (int i = 0; i < children.length; i++) {
					deleteRecursively(children[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * The caller must close the returned cursor.
	 */
	public static Cursor queryAllDownloads(Context c) {
		return c.getContentResolver().query(VideoDataProvider.videoDownloadUri, columns, null, null, null);
	}

	/**
	 * Returns null when the query fails or the table is empty; one id per row, so a video with
	 * several episodes appears several times.
	 */
	public static int[] queryVideoIds(Context c) {
		Cursor cursor = c.getContentResolver().query(VideoDataProvider.videoDownloadUri, columns, null, null, null);
		if (cursor != null) {
			int[] ids = null;
			final int cnt = cursor.getCount();
			if (cnt > 0) {
				ids = new int[cnt];
				cursor.moveToFirst();
				for (int i = 0; i < cnt; i++) {
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("video_id"));
					ids[i] = id;
					cursor.moveToNext();
				}
			}
			cursor.close();
			return ids;
		}
		return null;
	}

	/**
	 * Appends each video at most once, using containsVideo on its id, to the list passed in, or to
	 * a new list when none is given.
	 */
	public static ArrayList<VideoInfo> loadVideoList(Context c, ArrayList<VideoInfo> apps) {
		Cursor cursor = c.getContentResolver().query(VideoDataProvider.videoDownloadUri, columns, null, null, null);
		final int count = cursor.getCount();
		if (apps == null) {
			apps = new ArrayList<VideoInfo>();
		}
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			final long vid = cursor.getLong(cursor.getColumnIndexOrThrow("video_id"));
			if (!VideoDao.containsVideo(apps, vid)) {
				apps.add(VideoDao.getVideoInfo(c, vid));
			}
			cursor.moveToNext();
		}
		cursor.close();
		return apps;
	}

	public static void insertTask(Context c, DownloadTask t) {
		if (t == null) {
			return;
		}
		// Stops a second row for the same video and episode; startDownload sets videoInfo.id to
		// the same value as videoId.
		if (hasTask(c, t.videoInfo.id, t.episode)) {
			return;
		}
		ContentValues values = new ContentValues(10);
		values.put("video_id", t.videoInfo.id);
		values.put("episode", t.episode);
		values.put("source", t.source);
		values.put("local_path", t.localPath);
		values.put("status", t.status);
		values.put("block_num", t.blockNum);
		values.put("finish_block", t.finishBlock);
		values.put("finish_size", t.finishSize);
		values.put("current_size", t.currentSize);
		values.put("current_block_size", t.currentBlockSize);

		c.getContentResolver().insert(VideoDataProvider.videoDownloadUri, values);
	}

	/**
	 * Writes the progress and source columns, selecting the row by video and episode.
	 */
	public static void updateTask(Context c, DownloadTask t) {
		ContentValues values = new ContentValues(7);
		values.put("source", t.source);
		values.put("status", t.status);
		values.put("block_num", t.blockNum);
		values.put("finish_block", t.finishBlock);
		values.put("finish_size", t.finishSize);
		values.put("current_size", t.currentSize);
		values.put("current_block_size", t.currentBlockSize);
		String where = "video_id=" + t.videoInfo.id + " AND episode=" + t.episode;
		c.getContentResolver().update(VideoDataProvider.videoDownloadUri, values, where, null);
	}

	public static void updateStatus(Context c, long videoId, int episode, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		String where = "video_id=" + videoId + " AND episode=" + episode;
		c.getContentResolver().update(VideoDataProvider.videoDownloadUri, values, where, null);
	}
}
