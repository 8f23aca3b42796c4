/*
 * Shows the person detail passed as the "detail_people" parcelable in the launch extras, listing
 * the person's videos through PeopleVideosAdapter, and sets up the list only when that parcel is
 * present. Opening a video uses cached info when it exists. Otherwise it remembers the id, shows a
 * cancellable progress dialog and starts a video info task. The receiver for get_video_info and
 * send_star_flower broadcasts is registered in onCreate and unregistered in onDestroy. The star
 * image can play a grow-and-shrink animation, and two builders format short or full text from the
 * detail.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

public class PeopleDetailActivity extends HomeActivity {

	PeopleDetailInfo detailInfo;

	final private int requestCode = 74;

	PeopleVideosAdapter adapter;

	/**
	 * Set true only after a detail parcel was found and the list was set up.
	 */
	boolean hasDetail;

	ImageView starImage;
	
	/**
	 * Set in onCreate from the orientation: 6 in landscape, 3 otherwise.
	 */
	int columnCount = 3;
	
	/**
	 * The video id waiting on a fetch. It is only written when the info was not in the cache.
	 */
	int pendingVideoId;

	private BroadcastReceiver receiver = new PeopleDetailReceiver(this);
	
	private Animation.AnimationListener animationListener = new FlowerAnimationListener(this);

	protected Handler handler = new ToastHandler(this, Looper.getMainLooper());

	View.OnClickListener sortClickListener = new SortToggleListener(this);
	
	DialogInterface.OnCancelListener cancelListener = new CancelResetListener(this);

	View.OnClickListener weiboClickListener = new WeiboOpenListener(this);

	View.OnClickListener videoClickListener = new PageTagClickListener(this);
	
	/**
	 * A cache hit opens the detail at once. A miss shows the progress dialog with cancelListener
	 * and starts the fetch for this id.
	 */
	final void loadVideo(int id) {
		VideoInfo info = ApiCacheManager.getCachedVideoInfo(id);
		if (info != null) {
			VideoUtils.openVideoDetail(PeopleDetailActivity.this, info);
		}
		else {
			pendingVideoId = id;
			showProgressDialog(R.string.get_video_info, true,
					cancelListener);
			TaskFactory.newVideoInfoTask(PeopleDetailActivity.this, id);
		}
	}
	
	final void playFlowerAnimation() {
		// Both scales pivot on the bottom center of the image. It grows to 1.2 over 750 ms.
		ScaleAnimation expand = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 
			Animation.RELATIVE_TO_SELF, 0.5f, 
			Animation.RELATIVE_TO_SELF, 1.0f);
		expand.setDuration(750);	        
		
		// Starts after the expansion ends. 0.833 is about 1 / 1.2, so it brings the image back to
		// roughly its original size.
		ScaleAnimation collapse = new ScaleAnimation(1.0f, .833f, 1.0f, .833f, 
			Animation.RELATIVE_TO_SELF, 0.5f, 
			Animation.RELATIVE_TO_SELF, 1.0f);
		collapse.setStartOffset(750);
		collapse.setDuration(750);
		
		// true makes the two animations share one interpolator. The listener receives events for
		// the set as a whole.
		AnimationSet set =  new AnimationSet(true);
	    set.addAnimation(expand);
	    set.addAnimation(collapse);
	    
	    set.setAnimationListener(animationListener);
		starImage.startAnimation(set);
	}
	
	/**
	 * Needs detailInfo to be non-null. getFullStarText takes the same arguments plus the
	 * biography.
	 */
	final String getShortStarText() {
		return getString(R.string.star_content_part,
				detailInfo.name,
				detailInfo.alias,
				detailInfo.gender, 
				detailInfo.birthday,
				detailInfo.birthplace,
				detailInfo.occupation,
				detailInfo.representativeWorks);
	}
	
	final String getFullStarText() {
		return getString(R.string.star_content_all,
			detailInfo.name, 
			detailInfo.alias,
			detailInfo.gender, 
			detailInfo.birthday,
			detailInfo.birthplace,
			detailInfo.occupation,
			detailInfo.representativeWorks,
			detailInfo.biography);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key down finishes the screen and consumes the event. Every other key goes to
		// super unchanged.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_MENU:
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_detail);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankanlite.intent.action.get_video_info");
		filter.addAction("com.sysato.kankanlite.intent.action.send_star_flower");
		// The receiver is registered before the extras are checked, so it is active even when no
		// detail is passed. onDestroy unregisters it.
		registerReceiver(receiver, filter);
		
		Intent startIntent = getIntent();
		Bundle extras = startIntent.getExtras();
		// Without a detail parcel the list and the close button are left unset, and hasDetail
		// stays false.
		if (extras != null) {
			detailInfo = extras.<PeopleDetailInfo>getParcelable("detail_people");
			if (detailInfo != null) {
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					columnCount = 6;
				}
				else {
					columnCount = 3;
				}
				ListView listView = (ListView) findViewById(R.id.list);
				Button barkButton = (Button) findViewById(R.id.btn_bark);
				barkButton.setOnClickListener(barkClickListener);
				
				adapter = new PeopleVideosAdapter(this, detailInfo.videos, this);
				listView.setAdapter(adapter);
				hasDetail = true;
			}
		}
	}
	
	View.OnClickListener flowerClickListener = new SendFlowerClickListener(this);
	
	private View.OnClickListener barkClickListener = new PeopleDetailCloseListener(this);

	@Override
	protected void onDestroy() {
		unregisterSafely(receiver);
		super.onDestroy();
	}
}
