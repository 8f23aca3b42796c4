/*
 * Runnable that empties a directory on whichever thread runs it, keeping the directory itself.
 */
package com.sysato.kankan;

import java.io.File;

/** 清除缓存的线程 */
final class CacheClearTask implements Runnable {

    final File directory;

    CacheClearTask(File dir) {
        super();
        directory = dir;
    }

    @Override
    public void run() {
        AppPrefs.deleteRecursive(directory, false);
    }

}
