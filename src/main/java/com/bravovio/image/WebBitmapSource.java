/*
 * Fetches an image over the network, decodes it on the calling thread, and caches the raw bytes
 * only when they decode, so data that is not an image never reaches BitmapCache; one shared
 * instance serves every caller.
 */
package com.bravovio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravovio.web.HttpConnectUtils;

import java.io.IOException;

/**
 * Downloads an image over HTTP (the url through UrlUtils.resolveUrl) and stores it in BitmapCache,
 * where the next load finds it.
 */
public class WebBitmapSource implements BitmapSource {
    private static final WebBitmapSource instance = new WebBitmapSource();

    public static WebBitmapSource getInstance() {
        return instance;
    }

    /** The decoded image, or null when the download fails or the data is no image. */
    @Override
    public Bitmap getBitmap(String url) {
        try {
            // Blocks until the whole body has arrived, and timeout 0 means no connect or read
            // limit, so callers must stay off the main thread.
            byte[] data = HttpConnectUtils.get(url, null, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null)
                BitmapCache.put(url, data);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
