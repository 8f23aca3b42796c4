/*
 * Lets the user browse directories, starting from the saved download path or "/", and create new
 * folders. loadDirectory is the single place that lists a directory: it keeps entries accepted by
 * DirectoryFilter and sorts them. Outside the root it also puts the parent directory at index 0,
 * so that row works as "up". Back moves to that row; at the root, Back needs a second press before
 * finishing, and the first press sends exitHandler a delayed message 2 seconds later. The adapter
 * is returned from onRetainNonConfigurationInstance, so a configuration change keeps the current
 * directory without listing it again.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankanlite.R;

import java.io.File;
import java.util.Arrays;

public class FileExplorerActivity extends ListActivity {
	
	FileListAdapter fileAdapter;
	
	private Handler exitHandler = new FileExplorerHandler(this);
	
	private TextView pathView;
	
	protected View.OnClickListener newFolderClick = new FileExplorerAddFolderListener(this);
	
	protected View.OnClickListener cancelClick = new FileExplorerCloseListener(this);
	
	protected View.OnClickListener selectClick = new FileExplorerSelectDirListener(this);
	
	/**
	 * listFiles returns null when dir is not a readable directory. Sorting null then throws, and
	 * the catch turns it into an empty list.
	 */
	private void loadDirectory(File dir) {
		String dirPath = dir.getAbsolutePath();
		pathView.setText(dirPath);
		
		File[] dirs;
		try {
			dirs = dir.listFiles(new DirectoryFilter(this));
			sortFiles(dirs);
		} catch (Exception e) {
			dirs = new File[0];
		}
		
		// Example: in /sdcard with subfolders a and b, the list is [/, a, b]. The final flag
		// passed to setContents is true only at the root, where there is no parent row.
		if (!dirPath.equals("/")) {
			File[] wholeList = new File[dirs.length + 1];
			System.arraycopy(dirs, 0, wholeList, 1, dirs.length);
			wholeList[0] = new File(dir.getParent());
			fileAdapter.setContents(dir, wholeList, false);
		} else {
			fileAdapter.setContents(dir, dirs, true);
		}
	}
	
	private void sortFiles(File[] dirs) {
		Arrays.sort(dirs, new FileSizeComparator(this));
	}
	
	protected void showNewFolderDialog() {
		LayoutInflater inflater = LayoutInflater.from(FileExplorerActivity.this);
		View newFolderView = inflater.inflate(R.layout.add_new_folder_dialog, null);
		EditText folderNameEdit = (EditText) newFolderView.findViewById(R.id.edit_folder_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(FileExplorerActivity.this);
		builder.setTitle(getText(R.string.add_new_folder));
		builder.setIcon(R.drawable.ic_folder);
		builder.setView(newFolderView);
		// The listener gets the EditText so it can read the typed name when OK is pressed.
		builder.setPositiveButton(R.string.dialog_ok, new FileExplorerNewFolderListener(this, folderNameEdit));
		builder.setNegativeButton(R.string.dialog_cancel, new FileExplorerDialogDismissListener(this));
		AlertDialog fileNameDialog = builder.create();
		fileNameDialog.show();
	}

	protected void createFolder(String folderName) {
		// Does nothing until a directory has been loaded.
		if (fileAdapter == null || fileAdapter.currentDir == null) return;
		
		// An empty or null name falls back to the hint string as the folder name.
		if (folderName == null || folderName.length() <= 0) {
			folderName = getResources().getString(R.string.hint_edit_name);
		}
		String newFolderPath = fileAdapter.currentDir.getAbsolutePath();
		newFolderPath += ("/" + folderName);
		File newFolder = new File(newFolderPath);
		// mkdir returns false when the folder already exists or cannot be created. On success the
		// browser moves into the new folder.
		if (newFolder.mkdir()) {
			loadDirectory(newFolder);
			Toast.makeText(this, getText(R.string.add_folder_succ), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getText(R.string.add_folder_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * While true, another Back press at the root finishes the activity.
	 */
	boolean backPressedOnce = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// With no directory loaded, the key falls through to the default Back handling.
				if (fileAdapter != null && fileAdapter.currentDir != null) {
					if (fileAdapter.currentDir.getAbsolutePath().equals("/")) {
						if (backPressedOnce) {
							finish();
						} else {
							backPressedOnce = true;
							Toast.makeText(this, getText(R.string.get_to_root), Toast.LENGTH_SHORT).show();
							exitHandler.sendEmptyMessageDelayed(0, 2000);
						}
					} else {
						// Outside the root, item 0 is always the parent entry, so Back goes up one
						// level.
						loadDirectory((File) fileAdapter.getItem(0));
					}
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_explorer);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		
		Button btnNew = (Button) findViewById(R.id.btn_add);
		btnNew.setOnClickListener(newFolderClick);
		
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(cancelClick);
		
		Button btnSelect = (Button) findViewById(R.id.btn_select);
		btnSelect.setOnClickListener(selectClick);
		
		pathView = (TextView) findViewById(R.id.textview_path);
		
		// Non-null after a configuration change. The retained adapter already holds currentDir, so
		// only the path text is refreshed.
		fileAdapter = (FileListAdapter) getLastNonConfigurationInstance();
		if (fileAdapter == null) {
			fileAdapter = new FileListAdapter(this, this);
			setListAdapter(fileAdapter);

			String directory = AppPrefs.getDownloadPath(this);
			String defaultDir;
			if (directory == null) {
				defaultDir = "/";
			} else {
				defaultDir = directory;
			}

			File defaultDownloadDirectory = new File(defaultDir);
			loadDirectory(defaultDownloadDirectory);
		} else {
			setListAdapter(fileAdapter);
			pathView.setText(fileAdapter.currentDir.getAbsolutePath());
		}
	}

	@Override
	public void onDestroy() {
		// Detaches the adapter from the list, since the same adapter object may be handed to the
		// next instance.
		setListAdapter(null);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (fileAdapter == null) return;
		
		File selectedFile = (File) fileAdapter.getItem(position);
		// Taps on anything that is not a directory are ignored.
		if (selectedFile.isDirectory()) {
			loadDirectory(selectedFile);
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return fileAdapter;
	}

}
