/*
 * Holds the arguments of a picture push while ImageTaskManager loads the image, then posts the
 * big-picture push through NotificationHelper.showPushNotification with the loaded bitmap.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravovio.image.ImageCallback;

final class PushImageCallback implements ImageCallback {
    final Context context;
    final String title;
    final String text;
    final String url;

    PushImageCallback(Context context, String title, String text, String url) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.url = url;
    }

    @Override
    public void onImageLoaded(String imageUrl, Bitmap bitmap) {
        // imageUrl is not used; the url stored at construction is the one the tap broadcast
        // carries.
        NotificationHelper.showPushNotification(context, title, text, bitmap, url);
    }
}
