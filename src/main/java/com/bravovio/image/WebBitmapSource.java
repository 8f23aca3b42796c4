package com.bravovio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravovio.web.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            byte[] data = download(url);
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null)
                BitmapCache.put(url, data);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The body of a GET of the url, or null when the answer is not 200. The connection is closed
     * after it, not kept idle.
     */
    public static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(UrlUtils.resolveUrl(url)).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            return body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
