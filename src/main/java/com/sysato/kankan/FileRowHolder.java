/*
 * Holds a file list row's name and icon views; FileListAdapter keeps it in the row's tag so
 * recycled rows skip view lookups.
 */
package com.sysato.kankan;

import android.widget.ImageView;
import android.widget.TextView;

//文件列表行的控件
class FileRowHolder {
		final FileListAdapter adapter;
		TextView nameView;
		ImageView iconView;
		FileRowHolder(FileListAdapter filelistadapter) {
			super();
			adapter = filelistadapter;
		}
	}
