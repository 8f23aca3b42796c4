/*
 * Handles the select-directory button. A writable current directory is broadcast as the chosen
 * one, a success toast is shown and the explorer closes. A directory that cannot be written only
 * shows a failure toast and keeps the explorer open.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankanlite.R;

import java.io.File;

class FileExplorerSelectDirListener implements View.OnClickListener {
	final FileExplorerActivity fileExplorerActivity;

	FileExplorerSelectDirListener(FileExplorerActivity fileexploreractivity) {
		super();
		fileExplorerActivity = fileexploreractivity;
	}

	public void onClick(View view) {
		// Nothing happens until the adapter has a current directory.
		if (fileExplorerActivity.fileAdapter == null
				|| fileExplorerActivity.fileAdapter.currentDir == null) {
			return;
		}
		//获得当前目录
		File filedir = fileExplorerActivity.fileAdapter.currentDir;
		//不能写
		if (!filedir.canWrite()) {
			Toast.makeText(
					fileExplorerActivity,
					fileExplorerActivity.getText(R.string.set_dir_fail),
					Toast.LENGTH_LONG).show();


		} else {
			//可以写
			Bundle bundle = new Bundle();
			// Receivers of the select_dir action read the chosen absolute path from the select_dir
			// extra as a CharSequence.
			bundle.putCharSequence("select_dir", filedir.getAbsolutePath());
			Intent intent = new Intent(
					"com.sysato.kankanlite.intent.action.select_dir");
			intent.putExtras(bundle);
			fileExplorerActivity.sendBroadcast(intent);
			Toast.makeText(fileExplorerActivity,
					fileExplorerActivity.getText(R.string.set_dir_succ), Toast.LENGTH_LONG)
					.show();
			fileExplorerActivity.finish();
		}
	}
}
