/*
 * Closes the file explorer by finishing its activity when the bound view is clicked, without
 * choosing any directory.
 */
package com.sysato.kankan;

import android.view.View;

class FileExplorerCloseListener implements View.OnClickListener {
	final FileExplorerActivity fileExplorerActivity;

	FileExplorerCloseListener(FileExplorerActivity fileexploreractivity) {
		super();
		fileExplorerActivity = fileexploreractivity;
	}

	public void onClick(View view) {
		fileExplorerActivity.finish();
	}
}
