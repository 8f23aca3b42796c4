/*
 * Runs one task on a pool thread. It finds the task's source in the play data and runs that
 * source's script to get one URL per block. It then downloads the blocks in order into numbered
 * part files, resuming a partly written block with an HTTP range request. After each block the
 * progress goes to the shared task and its row and is broadcast. The loop stops quietly when the
 * task leaves status 1 or is cancelled. It fails the task after five errors in a row and marks the
 * task completed once every block is done.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.http.RequestClient;
import com.sysato.kankan.service.types.PlayData;
import com.sysato.kankanlite.R;
import com.bravovio.task.LoadTask;
import com.bravovio.script.ScriptResult;
import com.bravovio.script.ScriptUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadWorker extends LoadTask {
	
	private DownloadTask task;
	
	private int retryCount;
	private String filePath;
	
	private RequestClient httpClient;
	
	public DownloadWorker(Context c, DownloadTask t) {
		super(c);
		task = t;
		filePath = null;
	}
	
	/**
	 * Status 3 and a cleared worker field make the task stop counting as active, so the progress
	 * notification is recounted after the separate failure notice is posted.
	 */
	private void onDownloadFailed() {
		task.status = 3;
		task.worker = null;
		
		DownloadManager.updateTask(context, task);
		Intent i = new Intent("com.sysato.kankanlite.intent.action.download_update");
		context.sendBroadcast(i);
		
		String title = context.getResources().getString(R.string.app_name);
		String info = context.getResources().getString(
				R.string.download_fail_notification,
				VideoUtils.episodeTitle(context, task.videoInfo, task.episode));
		NotificationHelper.showOngoingNotification(context, title, info, info);
		DownloadManager.updateNotification(context);
	}
	
	private void broadcastUpdate() {
		DownloadManager.updateTask(context, task);
		Intent i = new Intent("com.sysato.kankanlite.intent.action.download_update");
		i.putExtra("video_id", task.videoId);
		i.putExtra("episode_id", task.episode);
		i.putExtra("site_name", task.source);
		context.sendBroadcast(i);
	}

	@Override
	protected void doWork() {
		if (task == null || task.videoInfo == null) {
			return;
		}
		
		if (!DownloadManager.ensureDirectory(task)) {
			onDownloadFailed();
			return;
		}
		
		PlayData sourceInfo = PlayDataCache.getPlayData(context, task.videoInfo, task.episode, true);
		if (sourceInfo == null) {
			onDownloadFailed();
			return;
		}
		int sourceIndex = DownloadManager.indexOfSource(sourceInfo, task.source);
		if (sourceIndex < 0) {
			onDownloadFailed();
			return;
		}
		task.source = sourceInfo.entries[sourceIndex].name;
		broadcastUpdate();
		
		ScriptResult script = ScriptUtils.runScript(sourceInfo.entries[sourceIndex].script, false);
		if (script == null || script.urls == null) {
			ScriptUtils.release(script);
			onDownloadFailed();
			return;
		}
		final String[] downloadUrls = script.urls;
		final String[] headers = script.headers;
		
		// One block for each URL the script returns.
		task.blockNum = downloadUrls.length;
		broadcastUpdate();
		
		retryCount = 0;
		// Starts after the last finished block: a new task goes from -1 to 0, and a resumed task
		// skips parts already done.
		int startIndex = task.finishBlock + 1;
		final byte[] buffer = new byte[8192];
		while (true) {
			if (task.status != 1 || startIndex >= downloadUrls.length) {
				break;
			}
			
			// give up after five failed attempts in a row
			if (retryCount >= 5) {
				onDownloadFailed();
				return;
			}
			
			final String downloadUrl = downloadUrls[startIndex];
			filePath = DownloadManager.buildPartPath(task, startIndex);
			File downloadFile = new File(filePath);
			RandomAccessFile raf = null;
			
			try {
				// With bytes already stored, writing resumes at that offset; if the part file is
				// gone, the count resets and the block starts over. Otherwise any old part file is
				// replaced by an empty one.
				if (task.currentSize > 0) {
					if (!downloadFile.exists()) {
						task.currentSize = 0;
						downloadFile.createNewFile();
						raf = new RandomAccessFile(downloadFile, "rw");
					}
					else {
						raf = new RandomAccessFile(downloadFile, "rw");
						raf.seek(task.currentSize);
					}
				}
				else {
					if (downloadFile.exists() && downloadFile.isFile()) {
						downloadFile.delete();
					}
					downloadFile.createNewFile();
					raf = new RandomAccessFile(downloadFile, "rw");
				}
			}
			catch (IOException e) {
				onDownloadFailed();
				return;
			}
			
			HttpGet getReq = new HttpGet(downloadUrl);
			if (headers != null) {
				// Headers come as name/value pairs; the step of 2 and the bound of length - 1 drop
				// a trailing unpaired name, so 5 entries give 2 headers.
				for (int i = 0; i < headers.length - 1; i += 2) {
					getReq.addHeader(headers[i], headers[i+1]);
				}
			}
			else {
				getReq.addHeader("Connection", "keep-alive");
				getReq.addHeader("User-Agent", "stagefright/1.2 (Linux;Android 4.2.2)");
				getReq.addHeader("Accept", "*/*");
				getReq.addHeader("x-GETzip", "supported");
				getReq.addHeader("Cache-Control", "no-cache");
			}
			
			// For example, 4096 bytes already written gives "bytes=4096-".
			if (task.currentSize > 0) {
				getReq.addHeader("Range", "bytes=" + task.currentSize + "-");
			}
			
			HttpResponse httpResponse = null;
			InputStream in = null;
			try {
				httpClient = RequestClient.newInstance(context);
				httpResponse = httpClient.execute(getReq);
				in = httpResponse.getEntity().getContent();
			}
			catch (IOException e) {
				if (task.currentSize > 0) {
					// retry the whole block without the range request, written from the start
					try {
						httpClient.close();
						getReq.removeHeaders("Range");
						httpClient = RequestClient.newInstance(context);
						httpResponse = httpClient.execute(getReq);
						// The counters and the file are reset only after the plain request
						// succeeds.
						task.currentSize = 0;
						raf.setLength(0);
						in = httpResponse.getEntity().getContent();
					}
					catch (IOException ex) {
						retryCount++;
						continue;
					}
				}
				else {
					retryCount++;
					continue;
				}
			}
			
			// Bytes already stored plus the length of the response give the whole block, for
			// example 4096 + 6000 = 10096.
			task.currentBlockSize = task.currentSize + (int)httpResponse.getEntity().getContentLength(); 
			try {
				int count = 0;
				
				// Reads until the end of the stream or a cancel; bytes read after status leaves 1
				// are not written.
				do {
					count = in.read(buffer);
					if (task.status == 1) {
						if (count > 0) {
							raf.write(buffer, 0, count);
							task.currentSize += count;
						}
					}
				}
				while (count != -1 && !isCanceled());
				
				raf.close();
				raf = null;
				in.close();
				
				httpClient.close();
				httpClient = null;
			}
			catch (IOException e) {
				// An error after a cancel ends the worker instead of counting a retry.
				if (isCanceled()) {
					return;
				}
				// currentSize keeps the bytes already written, so the next attempt resumes with a
				// range request.
				retryCount++;
				continue;
			}
			
			// A paused or cancelled worker leaves the counters as they are, so a resume continues
			// this block.
			if (isCanceled() || task.status != 1) {
				return;
			}
			
			downloadFile.renameTo(new File(DownloadManager.buildPartPath(task, startIndex)));
			
			// The block's bytes move into finishSize and currentSize starts again at 0 for the
			// next block.
			task.finishBlock = startIndex;
			task.finishSize += task.currentSize;
			task.currentSize = 0;
			broadcastUpdate();
			
			startIndex++;
			// Only failures in a row count toward the limit of five.
			retryCount = 0;
		}
		
		// Reached with status 1 only when every block is done; a paused task keeps its status.
		if (task.status == 1) {
			task.status = 2;
			task.worker = null;
			
			DownloadManager.updateTask(context, task);
			DownloadManager.updateNotification(context);
			
			Intent intent = new Intent("com.sysato.kankanlite.intent.action.download_update");
			intent.putExtra("video_id", task.videoId);
			intent.putExtra("episode_id", task.episode);
			intent.putExtra("site_name", task.source);
			context.sendBroadcast(intent);
			
			intent = new Intent("com.sysato.kankanlite.intent.action.update_channel");
			context.sendBroadcast(intent);
		}
	}

}
