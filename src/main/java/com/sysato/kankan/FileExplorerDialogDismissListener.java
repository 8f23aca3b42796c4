/*
 * A dialog button listener that only dismisses the dialog whose button was pressed; which button
 * (i) does not matter.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

//关闭对话框
class FileExplorerDialogDismissListener implements
		android.content.DialogInterface.OnClickListener {
	final FileExplorerActivity fileExplorerActivity;

	FileExplorerDialogDismissListener(
			FileExplorerActivity fileexploreractivity) {
		super();
		fileExplorerActivity = fileexploreractivity;
	}
//关闭
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
