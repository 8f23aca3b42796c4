/*
 * Mutable record of one episode download, shared by the manager's list, its database row and the
 * worker thread that fills it.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.PlayData;
import com.sysato.kankan.service.types.VideoInfo;

public class DownloadTask {

	public int videoId = -1;
	public VideoInfo videoInfo = null;
	public int episode = -1;
	public PlayData sourceInfo = null;
	public String source = null;
	public String localPath = null;
	// 0: paused, 1: downloading, 2: completed, 3: failed
	public int status = 0;

	/**
	 * -1 means unknown: blockNum until the script yields URLs, finishBlock until a block
	 * completes.
	 */
	public int blockNum = -1;
	public int finishBlock = -1;

	public int finishSize = 0;
	public int currentSize = 0;
	public int currentBlockSize = -1;

	public DownloadWorker worker = null;

	public DownloadTask() {}
}
