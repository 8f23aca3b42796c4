/*
 * Passes a File only when File.isDirectory is true, which also rejects paths that do not exist.
 */
package com.sysato.kankan;

import java.io.File;
import java.io.FileFilter;

//只接受目录
class DirectoryFilter implements FileFilter {
	final FileExplorerActivity activity;

	DirectoryFilter(FileExplorerActivity fileexploreractivity) {
		super();
		activity = fileexploreractivity;
	}

	public boolean accept(File file) {
		return file.isDirectory();
	}
}
