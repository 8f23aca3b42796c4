/*
 * Message 0 clears the activity's backPressedOnce flag; every other message code is ignored.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

class FileExplorerHandler extends Handler {
	final FileExplorerActivity fileExplorerActivity;

	FileExplorerHandler(FileExplorerActivity fileexploreractivity) {
		// The no-argument Handler constructor binds to the creating thread's Looper, so messages
		// run on that thread.
		super();
		fileExplorerActivity = fileexploreractivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fileExplorerActivity.backPressedOnce = false;
			break;
		}
	}
}
