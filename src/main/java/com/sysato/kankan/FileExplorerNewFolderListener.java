/*
 * Confirm-button listener for the new-folder dialog: it passes the text typed into the given
 * EditText, as is and untrimmed, to the activity's createFolder.
 */
package com.sysato.kankan;

import android.content.DialogInterface;
import android.widget.EditText;

//新建文件夹对话框的确认按钮
class FileExplorerNewFolderListener implements
		android.content.DialogInterface.OnClickListener {
	final FileExplorerActivity fileExplorerActivity;
	//输入文件夹名称的编辑框
	final EditText input;

	FileExplorerNewFolderListener(FileExplorerActivity fileexploreractivity,
			EditText edittext) {
		super();
		fileExplorerActivity = fileexploreractivity;
		input = edittext;
	}
//点击——创建文件夹
	public void onClick(DialogInterface dialoginterface, int i) {
		fileExplorerActivity.createFolder(input.getText().toString());
	}
}
