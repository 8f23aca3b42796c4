/*
 * Handles the add-folder button. It does nothing while no directory is shown, shows an
 * add_folder_error toast when the current directory is not writable, and otherwise opens the
 * new-folder dialog.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankanlite.R;

class FileExplorerAddFolderListener implements View.OnClickListener {
	final FileExplorerActivity fileExplorerActivity;

	FileExplorerAddFolderListener(FileExplorerActivity fileexploreractivity) {
		super();
		fileExplorerActivity = fileexploreractivity;
	}

	public void onClick(View paramView) {
		if (fileExplorerActivity.fileAdapter == null
				|| fileExplorerActivity.fileAdapter.currentDir == null) {
			return;
		}
		// 当前目录不可写时无法新建文件夹
		else if (!fileExplorerActivity.fileAdapter.currentDir.canWrite()) {
			Toast.makeText(
					fileExplorerActivity,
					fileExplorerActivity.getText(R.string.add_folder_error),
					Toast.LENGTH_LONG).show();

		} else {
			fileExplorerActivity.showNewFolderDialog();
		}
	}
}
