/*
 * Runs the whole fetch on a new thread: it builds the page url, parses the JSON list of ads,
 * downloads each ad's image into its bitmap, and then posts one answer to the main thread.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Fetches the house ads of a page, {"ads":[{"image":url,"url":target}, ...]}, with their images,
 * and answers on the main thread.
 */
public class QxunAdLoader {
    static final String HOUSE_URL = "https://feed.example/house.json";

    public interface Callback {
        void onAdsLoaded(List<HouseAd> ads);

        void onAdsFailed();
    }

    public static class HouseAd {
        public String image;
        public String url;
        public transient Bitmap bitmap;
    }

    public static class HouseAds {
        public List<HouseAd> ads;
    }

    public static void load(Activity activity, final String id, final String pageName, final String condition, final String pageType, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HouseAd> ads = null;
                try {
                    Uri.Builder uri = Uri.parse(HOUSE_URL).buildUpon().appendQueryParameter("id", id);
                    // Null arguments are left out of the query rather than sent as empty values.
                    if (pageName != null) {
                        uri.appendQueryParameter("page_name", pageName);
                    }
                    if (condition != null) {
                        uri.appendQueryParameter("condition", condition);
                    }
                    if (pageType != null) {
                        uri.appendQueryParameter("page_type", pageType);
                    }
                    // A missing ads field gives a null list, and the loop below then throws; the
                    // catch turns this into a failure like any other.
                    ads = JSON.parseObject(new String(AdHttp.fetch(uri.toString()), "UTF-8"), HouseAds.class).ads;
                    for (HouseAd ad : ads) {
                        // Images are fetched one after another, and one failed fetch fails the
                        // whole page. BitmapFactory returns null rather than throwing for bytes it
                        // cannot decode, so such an ad keeps a null bitmap.
                        byte[] image = AdHttp.fetch(ad.image);
                        ad.bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    }
                } catch (Exception e) {
                    ads = null;
                }
                // Copied into a final local so the posted runnable can read it.
                final List<HouseAd> result = ads;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Each load gets exactly one callback, on the main thread, and an empty
                        // list counts as a failure.
                        if (result == null || result.isEmpty()) {
                            callback.onAdsFailed();
                        } else {
                            callback.onAdsLoaded(result);
                        }
                    }
                });
            }
        }).start();
    }
}
