/*
 * Loads a cover through ImageTaskManager over HTTP, then with the server stopped reads it back
 * from the memory cache at once and from the disk cache for a transformed copy. It also checks
 * that a failed load reports a null bitmap to the URL callback.
 */
package com.bravovio.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bravovio.BaseApplication;
import com.sysato.kankan.StandIns;
import com.sysato.kankanlite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImageTaskManagerTest {

    @Test
    public void anImageComesOverHttpIntoAViewThenFromTheCachesWithTheServerDown() throws Exception {
        StandIns.api();
        Context app = RuntimeEnvironment.getApplication();
        String url = "http://api.example/images/cover_image_test.png";   // an image no other test loads
        ImageView first = new ImageView(app);
        ImageTaskManager.loadImage(url, first, R.drawable.default_cover);
        // The placeholder drawable is set synchronously before the download starts, so the wait
        // compares against this exact object.
        Drawable placeholder = first.getDrawable();
        assertNotNull(placeholder);
        StandIns.idleUntil(() -> first.getDrawable() != placeholder);
        // The decoded cover is 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

        // With the server stopped, only the caches can supply the image from here on.
        ApiServer.stop();
        try {
            ImageView again = new ImageView(app);
            ImageTaskManager.load(url, again, R.drawable.default_cover);
            assertTrue(again.getDrawable() instanceof BitmapDrawable);   // memory cache, at once
            ImageView rounded = new ImageView(app);   // another filter: read from the disk cache
            // With -1 the view starts without a drawable, which is why the wait below is for a
            // non-null drawable.
            ImageTaskManager.loadTransformedImage(url, RoundedBitmapTransform.getInstance(app), rounded, -1);
            StandIns.idleUntil(() -> rounded.getDrawable() != null);
            assertTrue(rounded.getDrawable() instanceof BitmapDrawable);
        } finally {
            // Restarted in finally so later tests find the server running.
            ApiServer.start();
        }
    }

    @Test
    public void aFailedLoadCallsBackWithNull() throws Exception {
        StandIns.api();
        List<Object> results = new ArrayList<Object>();
        ImageTaskManager.loadImage("http://api.example/images/missing.gif",
                (imageUrl, bitmap) -> results.add(imageUrl + " " + bitmap));
        StandIns.idleUntil(() -> !results.isEmpty());
        // The callback still fires for a missing image, with the requested URL and a null bitmap.
        assertEquals("[http://api.example/images/missing.gif null]", results.toString());
    }
}
