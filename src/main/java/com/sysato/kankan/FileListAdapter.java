/*
 * Lists the entries of the file explorer's current directory, one row per element of the array
 * given to setContents. Each row keeps a FileRowHolder in its view tag and always shows the folder
 * icon. When the adapter is not at the root, the first row stands for the parent directory.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankanlite.R;

import java.io.File;

//文件列表适配
class FileListAdapter extends BaseAdapter {
	final FileExplorerActivity activity;
	private Context context;
	private LayoutInflater inflater;
	//当前目录
	File currentDir;
//文件列表
	private File files[];
	/**
	 * When this is false, files[0] is drawn as the ".." row instead of by its own name.
	 */
	private boolean atRoot;

	public FileListAdapter(FileExplorerActivity fileexploreractivity,
			Context context1) {
		super();
		activity = fileexploreractivity;
		context = context1;
		inflater = LayoutInflater.from(context1);
		currentDir = null;
		files = null;
		// atRoot stays true until setContents sets it.
		atRoot = true;
	}
//设置列表内容
	public void setContents(File currentdir, File currentfiles[],
			boolean isRoot) {
		currentDir = currentdir;
		files = currentfiles;
		atRoot = isRoot;
		notifyDataSetChanged();
	}
//获得list里元素个数
	public int getCount() {
		// There are zero rows until setContents supplies a non-null array.
		return files != null ? files.length : 0;
	}

//获得当前文件或目录
	public Object getItem(int arg0) {
		return files[arg0];
	}

	public long getItemId(int arg0) {
		return arg0;
	}
//获得视图
	public View getView(int i, View view, ViewGroup viewgroup) {
		FileRowHolder filerowholder;
		if (view == null) {
			view = inflater.inflate(R.layout.file_explorer_row, null);
			filerowholder = new FileRowHolder(this);
			filerowholder.nameView = (TextView) view
					.findViewById(R.id.textview_rowtext);
			filerowholder.iconView = (ImageView) view
					.findViewById(R.id.imageview_rowicon);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			view.setTag(filerowholder);
		} else {
			filerowholder = (FileRowHolder) view.getTag();
		}
		File file = (File) getItem(i);
		//第一行显示上级目录
		if (i == 0 && !atRoot) {
			filerowholder.nameView.setText("..");
		} else {
			if (file.isDirectory()) {
				filerowholder.nameView.setText(file.getName());
			}
		}
		//文件夹图标
		filerowholder.iconView
				.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_folder));
		return view;
	}
}
