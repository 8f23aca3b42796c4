/*
 * Orders files by length in bytes, smallest first. compare casts both arguments to File, so any
 * other type throws ClassCastException. File.length reports 0 for a missing file, so such a file
 * sorts with empty ones.
 */
package com.sysato.kankan;

import java.io.File;
import java.util.Comparator;

//文件大小比较
class FileSizeComparator implements Comparator {
	final FileExplorerActivity fileExplorerActivity;

	FileSizeComparator(FileExplorerActivity fileexploreractivity) {
		super();
		fileExplorerActivity = fileexploreractivity;
	}

	//文件比较
	public int compareFileSize(File file, File file1) {
		Long long1 = Long.valueOf(file.length());
		Long long2 = Long.valueOf(file1.length());
		return long1.compareTo(long2);
	}

	public int compare(Object obj, Object obj1) {

		return compareFileSize((File) obj, (File) obj1);
	}
}
