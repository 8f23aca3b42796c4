/*
 * init uses shared storage when it is mounted, else the app's files folder, and creates the chosen
 * root folder.
 */
package com.bravovio;

import android.content.Context;
import android.os.Environment;

/**
 * The app's storage folders, set by BaseApplication.onCreate. Every path ends with '/'. The
 * primary folder is on shared storage (readable by the package installer), used while it is
 * mounted; the secondary one is the app's own files folder. root is the one in use.
 */
public class StoragePaths {
    public static boolean usePrimary;
    public static String primaryDir;
    public static String secondaryDir;
    public static String root;

    static void init(Context context) {
        // The mount state is read only once, so a later unmount leaves root unchanged until init
        // runs again.
        usePrimary = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        primaryDir = Environment.getExternalStorageDirectory().getPath() + "/sysato/kankan/";
        secondaryDir = context.getFilesDir().getPath() + "/";
        root = usePrimary ? primaryDir : secondaryDir;
        new java.io.File(root).mkdirs();
    }
}
