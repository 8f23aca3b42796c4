/*
 * Shows the review list for one video. The video comes from the instance retained across a
 * configuration change, or from the video-info cache using the intent's "video_id". Reviews
 * already on the video fill the adapter at once; otherwise a review task starts, and a receiver
 * registered for the finish action handles the result. The screen closes when no video can be
 * found.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sysato.kankan.service.types.DoubanReview;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankanlite.R;

public class DoubanListActivity extends HomeActivity {

    VideoInfo videoInfo = null;
    DoubanListAdapter reviewAdapter;
    LayoutInflater inflater;

    private BroadcastReceiver reviewsReceiver = new DoubanReviewsReceiver(this);
    Handler handler = new DoubanListHandler(this);

    private View.OnClickListener backClickListener = new DoubanCloseClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new DoubanItemClickListener(this);

    View.OnClickListener clickListener = new DoubanLinkClickListener(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key closes the screen on key-down, before the superclass sees the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter reviewsFilter = new IntentFilter();
        reviewsFilter.addAction("com.sysato.kankanlite.intent.action.get_douban_reviews_finish");
        // Registered before the early finish below, so onDestroy still has a receiver to remove in
        // that case.
        registerReceiver(reviewsReceiver, reviewsFilter);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // After a configuration change the retained video is reused, which skips the cache lookup.
        videoInfo = (VideoInfo) getLastNonConfigurationInstance();
        if (videoInfo == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                videoInfo = ApiCacheManager.getCachedVideoInfo(bundle.getInt("video_id"));
            }
            // With no video there is nothing to show, so the activity closes before any layout is
            // set.
            if (videoInfo == null) {
                finish();
                return;
            }
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.douban_list);

        reviewAdapter = new DoubanListAdapter(this);

        ListView doubanList = (ListView) findViewById(R.id.douban_list);
        doubanList.setAdapter(reviewAdapter);
        doubanList.setOnItemClickListener(itemClickListener);
        Button backButton = (Button) findViewById(R.id.btn_return);
        backButton.setOnClickListener(backClickListener);

        // A null review array starts a fetch for this video; an existing array fills the adapter
        // directly.
        DoubanReview[] doubanInfo = videoInfo.reviews;
        if (doubanInfo == null) {
            TaskFactory.newDoubanReviewsTask(this, videoInfo);
        } else {
            reviewAdapter.setItems(doubanInfo);
        }
    }

    @Override
    public void onDestroy() {
        unregisterSafely(reviewsReceiver);
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoInfo;
    }
}
