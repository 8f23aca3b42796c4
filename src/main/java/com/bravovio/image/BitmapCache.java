/*
 * Keeps downloaded image bytes on disk and decodes them back into bitmaps. It reads through one
 * shared instance and writes and clears through static methods. put writes a temporary file and
 * renames it, so getBitmap never decodes a half-written file under the final name. clear runs on
 * its own thread and answers on the main thread.
 */
package com.bravovio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bravovio.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The disk cache of downloaded images: one file per url (named by the url's MD5) in the folder
 * StoragePaths.root + getCacheDir(). ImageCache and ImageStorage are other names for it.
 */
public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();

    BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    /** The cache folder, relative to StoragePaths.root. */
    public static String getCacheDir() {
        return "image_cache/";
    }

    private static File file(String url) {
        try {
            // The MD5 of the url's UTF-8 bytes, read as a positive BigInteger and printed with
            // %032x, gives 32 hex digits with leading zeros kept. Any url thus gets a fixed-length
            // name.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(StoragePaths.root + getCacheDir(), String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException | IOException e) {
            // The language requires MD5 and UTF-8 to be present, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The stored image of the url, or null when none is stored. */
    public Bitmap getBitmap(String url) {
        File file = file(url);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Stores the image data of the url; a file is complete once it has its name. */
    static void put(String url, byte[] data) {
        File file = file(url);
        File tmp = new File(file.getPath() + ".tmp");
        // The cache folder is created on first write.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();   // the image is still shown, only not stored
        }
    }

    /** Deletes the stored images off the UI thread, then calls the callback on the main thread. */
    public static void clear(final ClearCacheCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(StoragePaths.root + getCacheDir()).listFiles();
                // listFiles gives null when the folder does not exist yet, so an empty cache still
                // reaches the callback.
                for (int i = 0; files != null && i < files.length; i++)
                    files[i].delete();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
