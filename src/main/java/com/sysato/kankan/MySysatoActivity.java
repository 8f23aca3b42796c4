/*
 * Shows four tabbed lists in one ListView: play records, favorites, downloads and messages, which
 * are tabs 0 to 3. Each tab switch builds a new adapter and stores the tab as the last channel in
 * AppPrefs. onCreate registers a receiver for message-fetch and download-update broadcasts and
 * starts a message task. It then picks the tab from the launch extras, the stored channel or an
 * adapter retained across a configuration change, and posts refreshRunnable after a delay. Context
 * menu ids act on adapter.selected: they play items, delete them, mark messages read or control
 * downloads, and the clear-all id opens a confirmation dialog for the current tab. The static
 * currentTab2 and scroll fields carry state from one instance to the next.
 */
package com.sysato.kankan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankan.service.types.MessageList.Message;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.DownloadTask;
import com.sysato.kankan.util.NotificationHelper;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.util.PlayRecord;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

public class MySysatoActivity extends HomeActivity {
	
	/** Current tab */
	static int currentTab2;
	/**
	 * Delay in milliseconds before refreshRunnable runs. It is posted from onCreate and on each
	 * switch to the downloads tab.
	 */
	static long refreshInterval = 1000;
	/**
	 * Static, so it outlives the destroyed instance: onDestroy writes it and the next onCreate
	 * restores it. -1 means nothing is saved.
	 */
	private static int savedScrollPosition = -1;
	/**
	 * Pixel top of the first visible row, used with savedScrollPosition. It is only written when
	 * the list has a child view.
	 */
	private static int savedScrollOffset = -1;
	
	private static final String TAG = MySysatoActivity.class.getCanonicalName();
	ListView listView;
	
	/** Adapter for ListView */
	FilterableListAdapter adapter = null;
	/**
	 * Indexed by tab number 0 to 3, the same as currentTab2, so currentTab2 must stay in that
	 * range wherever it indexes these arrays.
	 */
	private Button[] tabButtons;
	private TextView[] tabCounts;
	
	Button filterButton;
	/**
	 * Built lazily by showFilterPopup and set to null on every tab switch, so each tab gets a
	 * fresh popup.
	 */
	TypeFilterPopup filterPopup;
	/**
	 * The filter item currently shown as selected. It is reset to the "all" item each time the
	 * popup is rebuilt.
	 */
	View selectedFilterView;

	/** Receive messages send from other components */
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	
	/** Handler for the delayed refresh runnable */
	Handler handler = new RefreshHandler(this);
	Runnable refreshRunnable = new RefreshRunnable(this);
	
	private View.OnClickListener filterClickListener = new FilterButtonClickListener(this);
	
	private View.OnClickListener filterItemClickListener = new FilterClickListener(this);
	
	/**
	 * The type id becomes the view id of the clickable item. That item is the view that reaches
	 * the shared filterItemClickListener.
	 */
	private TypeFilterItemView createFilterItem(int resId, int typeId) {
		TypeFilterItemView item = new TypeFilterItemView(MySysatoActivity.this, this);
		item.itemName.setText(resId);
		item.filterItem.setId(typeId);
		item.filterItem.setOnClickListener(filterItemClickListener);
		return item;
	}
	
	/**
	 * Builds the popup only once per tab, anchored to the anchor view's rectangle in window
	 * coordinates, and keeps it as a tag on the anchor. Later presses reuse it with its selection
	 * intact until switchTab drops it.
	 */
	private void showFilterPopup(View anchorView) {
		if (filterPopup == null) {
			int anchorLoc[] = new int[2];
			anchorView.getLocationInWindow(anchorLoc);
	        Rect anchorRect = new Rect(anchorLoc[0], 
	        	anchorLoc[1], 
	        	anchorLoc[0] + anchorView.getWidth(), 
	        	anchorLoc[1] + anchorView.getHeight());
			
	        filterPopup = new TypeFilterPopup(this, MySysatoActivity.this, anchorView, anchorRect);
	        anchorView.setTag(R.id.TAG_PREVIEW, filterPopup);
	        
	        // Filter ids: -1 for all, -2 to -6 for the single video types
	        TypeFilterItemView item = createFilterItem(R.string.filter_all, -1);
	        selectedFilterView = item.filterItem;
	        selectedFilterView.setSelected(true);
	        filterPopup.addItemView(item);
	        
	        item = createFilterItem(R.string.movie, -2);
	        filterPopup.addItemView(item);
	        
	        item = createFilterItem(R.string.tv, -3);
	        filterPopup.addItemView(item);
	        
	        item = createFilterItem(R.string.cartoon, -4);
	        filterPopup.addItemView(item);
	        
	        item = createFilterItem(R.string.variety, -5);
	        filterPopup.addItemView(item);
	        
	        item = createFilterItem(R.string.sport, -6);
	        filterPopup.addItemView(item);
		}
	}
	
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	View.OnClickListener playClickListener = new ItemTagClickListener(this);
	
	/**
	 * Does nothing when there is no adapter or no message. Otherwise it requests info for the
	 * message URL, sets status 1 both on the in-memory object and in the database, redraws the
	 * list and recounts the unread badge.
	 */
	void markMessageRead(Message msg) {
		if (adapter != null && msg != null) {
			startInfoRequest(msg.url);
			
			// Set read status
			msg.status = 1;
			UserDataDb.updateMessageStatus(MySysatoActivity.this, msg.id, 1);
			adapter.notifyDataSetChanged();
			updateMessageBadge();
			// Broadcasts update_channel after the status change so that receivers of that action
			// see the new read state.
			sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.update_channel"));
		}
	}
	
	/** Item click listener for the list */
	private AdapterView.OnItemClickListener itemClickListener = new MySysatoItemClickListener(this);
	
	private View.OnCreateContextMenuListener contextMenuListener = new VideoContextMenuListener(this);
	
	/**
	 * Maps status 0 to paused, 1 to started, 2 to finished and 3 to failed. Any other status gives
	 * an empty string.
	 */
	private static String getDownloadStatusText(Context context, DownloadTask task) {
		String downloadText = "";
		switch (task.status) {
		case 0:
			downloadText = context.getResources().getString(R.string.download_pause);
			break;
		case 2:
			downloadText = context.getResources().getString(R.string.download_finished);
			break;
		case 3:
			downloadText = context.getResources().getString(R.string.download_failed);
			break;
		case 1:
			downloadText = context.getResources().getString(R.string.download_start);
			break;
		}
		return downloadText;
	}
	
	/**
	 * Relabels the filter button with the cancel text, builds the popup if needed, then shows it.
	 */
	void onFilterPressed(View anchorView) {
		filterButton.setText(R.string.filter_cancel);
		showFilterPopup(anchorView);
		filterPopup.show();
	}
	
	/**
	 * True when both strings are null or when they are equal. A null string on only one side gives
	 * false.
	 */
	static boolean equalsNullable(String lhs, String rhs) {
		return (lhs == null && rhs == null) || (lhs != null && lhs.equals(rhs));
	}
	
	/**
	 * Progress is kept in hundredths of a percent, from 0 to 10000. A finished task is 10000.
	 * Otherwise the current block fraction is scaled to 10000, with the float cast keeping partial
	 * blocks from truncating to 0. An empty block size gives 0 and avoids dividing by zero. For
	 * more than one block, (block + (finishBlock + 1) * 10000) / blockNum is used: 4 blocks,
	 * finishBlock 0 and a half-done block give (5000 + 10000) / 4 = 3750, printed as 37 and 50.
	 * The size shown is finishSize + currentSize.
	 */
	static String getDownloadProgressText(Context context, DownloadTask item) {
		int progress10k;
		if (item.status == 2) {
			progress10k = 10000;
		}
		else {
			if (item.currentBlockSize > 0) {
				progress10k = (int) ((float) item.currentSize / 
						item.currentBlockSize * 10000);
			}
			else {
				progress10k = 0;
			}
			if (item.blockNum > 1) {
				progress10k = (progress10k + (item.finishBlock + 1) * 10000) 
					/ item.blockNum;
			}
		}
		String downloadText = getDownloadStatusText(context, item);
		Resources res = context.getResources();
		String progress =  res.getString(R.string.file_size, 
				downloadText, formatFileSize(item.finishSize + item.currentSize), 
				(progress10k / 100), (progress10k % 100));
		return progress;
	}
	
	/**
	 * Acts only when the adapter has a selected item, and returns false otherwise. Each id casts
	 * adapter.selected to the type its tab lists: PlayRecord for 1 and 5, VideoInfo for 2 and 4,
	 * Message for 6 to 8, DownloadTask for 9 to 13. Handled ids return true, while id 14 and
	 * unknown ids reach super.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		if (adapter != null && adapter.selected != null) {
			// Item ids come from the context menu of the current list
			switch (item.getItemId()) {
			case 1:
				PlayRecord cacheItem = (PlayRecord) adapter.selected;
				VideoUtils.startPlayer(
					MySysatoActivity.this, cacheItem.video, cacheItem.episodeId);
				return true;
			case 2:
				VideoInfo info = (VideoInfo) adapter.selected;
				VideoUtils.startPlayer(MySysatoActivity.this, info);
				return true;
			case 4:
				info = (VideoInfo) adapter.selected;
				VideoDao.removeFavorite(MySysatoActivity.this, info);
				adapter.refresh();
				Toast.makeText(MySysatoActivity.this, 
					R.string.favorite_del_one, Toast.LENGTH_SHORT)
							.show();
				return true;
			case 5:
				VideoDao.deletePlayRecord(this, ((PlayRecord) adapter.selected).videoId);
				adapter.refresh();
				Toast.makeText(MySysatoActivity.this, 
					R.string.play_record_del, Toast.LENGTH_SHORT)
							.show();
				return true;
			case 6:
				Message msg = (Message) adapter.selected;
				markMessageRead(msg);
				return true;
			// Marks the message read like markMessageRead but without starting an info request for
			// its URL.
			case 7:
				msg = (Message) adapter.selected;
				msg.status = 1;
				UserDataDb.updateMessageStatus(MySysatoActivity.this, msg.id, 1);
				adapter.notifyDataSetChanged();
				updateMessageBadge();
				sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.update_channel"));
				return true;
			case 8:
				msg = (Message) adapter.selected;
				// Status 2 removes the message from the list
				UserDataDb.updateMessageStatus(MySysatoActivity.this, msg.id, 2);
				adapter.refresh();
				updateMessageBadge();
				sendBroadcast(new Intent("com.sysato.kankanlite.intent.action.update_channel"));
				return true;
			case 9:
				DownloadTask task = (DownloadTask) adapter.selected;
				VideoUtils.startPlayer(
					MySysatoActivity.this, task.videoInfo, task.episode, task.source);
				return true;
			case 10:
				task = (DownloadTask) adapter.selected;
				DownloadManager.resumeTask(MySysatoActivity.this, task.videoId,
						task.episode);
				return true;
			case 11:
				task = (DownloadTask) adapter.selected;
				DownloadManager.pauseTask(MySysatoActivity.this, task.videoId, 
						task.episode);
				return true;
			case 12:
				task = (DownloadTask) adapter.selected;
				DownloadManager.restartTask(MySysatoActivity.this, task.videoId, 
						task.episode, false);
				return true;
			case 13:
				task = (DownloadTask) adapter.selected;
				DownloadManager.removeTask(MySysatoActivity.this, task.videoId,
						task.episode, true);
				adapter.refresh();
				return true;
			case 14:
				// Dialog ids 11 to 14 follow tabs 0 to 3. After showing a dialog, control falls
				// through to the super call below.
				switch (currentTab2) {
				case 0:
					showDialog(DIALOG_CLEAR_HISTORIES);
					break;
				case 1:
					showDialog(DIALOG_CLEAR_FAVORITES);
					break;
				case 2:
					showDialog(DIALOG_CLEAR_DOWNLOADS);
					break;
				case 3:
					showDialog(DIALOG_CLEAR_MESSAGES);
					break;
				}
				break;
			}
			
			result = super.onContextItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before the message task starts, so a finish broadcast sent
		// soon after cannot be missed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankanlite.intent.action.get_message_finish");
		filter.addAction("com.sysato.kankanlite.intent.action.download_update");
		registerReceiver(downloadReceiver, filter);
		// Fetches the messages newer than the last seen; the finish broadcast refreshes tab 3.
		TaskFactory.newMessageTask(this);
		
    	Intent startIntent = getIntent();
    	Bundle extras = startIntent.getExtras(); 
		// The launch extras are read at the first create only, so a recreated screen keeps its tab.
		if (extras != null && savedInstanceState == null) {
			if (extras.getBoolean("show_download", false)) {
				// Only stores channel 2. If the extras have no "channel" entry, currentTab2
				// becomes -1 and the stored 2 is picked up below.
				AppPrefs.setLastChannel(this, 2);
			}
			int notificationId = extras.getInt("notification_id", -1);
			// Cancels any non-negative notification id except 1499. A missing extra gives -1, and
			// nothing is cancelled.
			if (notificationId >= 0 && notificationId != 1499) {
				NotificationHelper.cancelNotification(this, notificationId);
			}
			currentTab2 = extras.getInt("channel", -1);
		}
		else {
			currentTab2 = -1;
		}
    	
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.my_sysato);
		setupTabs(R.id.my_sysato);
		
		tabButtons = new Button[4];
		tabCounts = new TextView[4];
		
		tabButtons[0] = (Button) findViewById(R.id.history);
		tabButtons[0].setOnClickListener(tabClickListener);
		tabCounts[0] = (TextView) findViewById(R.id.historyCount);
		
		tabButtons[1] = (Button) findViewById(R.id.favorite);
		tabButtons[1].setOnClickListener(tabClickListener);
		tabCounts[1] = (TextView) findViewById(R.id.favoriteCount);
		
		tabButtons[2] = (Button) findViewById(R.id.download);
		tabButtons[2].setOnClickListener(tabClickListener);
		tabCounts[2] = (TextView) findViewById(R.id.downloadCount);
		
		tabButtons[3] = (Button) findViewById(R.id.message);
		tabButtons[3].setOnClickListener(tabClickListener);
		tabCounts[3] = (TextView) findViewById(R.id.messageCount);
		
		// Update favorite count
		int count = VideoDao.countPendingFavorites(this);
		// Unlike updateFavoriteBadge, a zero count leaves the badge at its layout visibility here.
		// The message badge below works the same way.
		if (count > 0) {
			tabCounts[1].setVisibility(View.VISIBLE);
			tabCounts[1].setText(Integer.toString(count));
		}
		
		// Update message count
		count = UserDataDb.countUnreadMessages(this);
		if (count > 0) {
			tabCounts[3].setVisibility(View.VISIBLE);
			tabCounts[3].setText(Integer.toString(count));
		}
		
		filterButton = (Button) findViewById(R.id.filter_btn);
		filterButton.setOnClickListener(filterClickListener);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		
		// No tab came from the extras, so the last stored channel is used.
		if (currentTab2 < 0) {
			currentTab2 = AppPrefs.getLastChannel(this);
		}
		
		// Set when a configuration change recreated the screen. The retained adapter is reattached
		// without switchTab, so its data and the stored channel stay unchanged, and the filter
		// button is hidden on the messages tab as switchTab would do.
		adapter = (FilterableListAdapter) getLastNonConfigurationInstance();
		if (adapter != null) {
			tabButtons[currentTab2].setSelected(true);
			filterButton.setVisibility(currentTab2 == 3 ? View.GONE : View.VISIBLE);
			listView.setAdapter(adapter);
		}
		else {
			// currentTab2 already holds the target here, so switchTab deselects and then reselects
			// the same button.
			switchTab(currentTab2);
		}
		// Restores the scroll saved by the last onDestroy, then resets the field so only the next
		// creation uses it.
		if (savedScrollPosition >= 0) {
			listView.setSelectionFromTop(savedScrollPosition, savedScrollOffset);
			savedScrollPosition = -1;
		}
		
		handler.postDelayed(refreshRunnable, refreshInterval);
	}
	
	/** Clear dialogs */
	private static final int DIALOG_CLEAR_HISTORIES = 11;
	private static final int DIALOG_CLEAR_FAVORITES = 12;
	private static final int DIALOG_CLEAR_DOWNLOADS = 13;
	private static final int DIALOG_CLEAR_MESSAGES = 14;
	
	/**
	 * Each dialog is non-cancelable, so the user must press OK or Cancel, and each button has its
	 * own listener. Ids other than 11 to 14 go to super.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CLEAR_HISTORIES: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.clear_history);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.dialog_ok,
				new ClearRecordsListener(this));
			builder.setNegativeButton(R.string.dialog_cancel,
				new ClearHistoriesCancelListener(this));
			dialog = builder.create();
			break; 
		}
		case DIALOG_CLEAR_FAVORITES: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.clear_favorite);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.dialog_ok,
				new ClearFavoritesListener(this));
			builder.setNegativeButton(R.string.dialog_cancel,
				new ClearFavoritesCancelListener(this));
			dialog = builder.create();
			break; 
		}
		case DIALOG_CLEAR_DOWNLOADS: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.clear_download);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.dialog_ok,
					new ClearDownloadsListener(this));
			builder.setNegativeButton(R.string.dialog_cancel,
					new ClearDownloadsCancelListener(this));
			dialog = builder.create();
			break; 
		}
		case DIALOG_CLEAR_MESSAGES: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.clear_message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.dialog_ok,
					new MarkMessagesReadListener(this));
			builder.setNegativeButton(R.string.dialog_cancel,
					new ClearMessagesCancelListener(this));
			dialog = builder.create();
			break; 
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * The array index equals the number of 1024 divisions done, so the last entry caps the unit at
	 * G.
	 */
	private static final String[] SIZE_UNITS = {
		"B", "K", "M", "G"
	};
	
	/**
	 * Divides by 1024 while the value is above 1024 and stops at G. Only the remainder of the last
	 * division is used for the decimals, as thousandths of the unit. For example, 1536 gives 1
	 * remainder 512, 500 thousandths, and prints "1.5K". 2048 prints "2.0K", and exactly 1024
	 * stays "1024B".
	 */
	private static String formatFileSize(int fileSize) {
		int nextUnit = 0, mod = 0;
		StringBuilder buffer = new StringBuilder();
		while (fileSize > 1024) {
			mod = fileSize % 1024;
			fileSize /= 1024;
			nextUnit++;
			// Stops once the index reaches the last unit. With an int input this never cuts in
			// before the value falls to 1024 or below.
			if (nextUnit == SIZE_UNITS.length - 1) {
				break;
			}
		}
		buffer.append(fileSize);
		if (nextUnit > 0) {
			// Turns the remainder into thousandths of the unit. For 1300, the remainder 276 gives
			// 269, so 2 is printed as the tenths and 6 as the hundredths: "1.26K". A zero
			// hundredths digit is left off.
			mod = mod * 1000 / 1024;
			buffer.append('.');
			buffer.append(mod / 100);
			int modMod = mod % 100 / 10;
			if (modMod > 0) {
				buffer.append(modMod);				
			}
		}
		buffer.append(SIZE_UNITS[nextUnit]);
		return buffer.toString();
	}
	
	/**
	 * Hides the badge when no message is unread. Otherwise it shows the current count.
	 */
	final void updateMessageBadge() {
		int count = UserDataDb.countUnreadMessages(MySysatoActivity.this);
		if (count > 0) {
			tabCounts[3].setVisibility(View.VISIBLE);
			tabCounts[3].setText(Integer.toString(count));
		}
		else {
			tabCounts[3].setVisibility(View.GONE);
		}		
	}
	
	final void updateFavoriteBadge() {
		int count = VideoDao.countPendingFavorites(this);
		if (count > 0) {
			tabCounts[1].setVisibility(View.VISIBLE);
			tabCounts[1].setText(Integer.toString(count));
		}
		else {
			tabCounts[1].setVisibility(View.GONE);
		}
	}
	
	/** Switch to a new tab */
	final void switchTab(int tab) {
		// Stores the tab first, even an out-of-range one, which then changes nothing else. Each
		// case deselects the button at the old currentTab2 before overwriting it, so currentTab2
		// must already be 0 to 3, and each drops the popup so it is rebuilt with "all" selected.
		AppPrefs.setLastChannel(this, tab);
		switch (tab) {
		case 0:
			filterButton.setVisibility(View.VISIBLE);
			tabButtons[currentTab2].setSelected(false);
			currentTab2 = 0;
			tabButtons[currentTab2].setSelected(true);
			filterPopup = null;
			adapter = new PlayRecordListAdapter(this, this.getApplication());
			listView.setAdapter(adapter);
			break;
		case 1:
			filterButton.setVisibility(View.VISIBLE);
			tabButtons[currentTab2].setSelected(false);
			currentTab2 = 1;
			tabButtons[currentTab2].setSelected(true);
			filterPopup = null;
			adapter = new FavoriteListAdapter(this);
			listView.setAdapter(adapter);
			break;
		case 2:
			filterButton.setVisibility(View.VISIBLE);
			tabButtons[currentTab2].setSelected(false);
			currentTab2 = 2;
			tabButtons[currentTab2].setSelected(true);
			filterPopup = null;
			adapter = new DownloadListAdapter(this);
			listView.setAdapter(adapter);
			// Only the downloads tab posts refreshRunnable here.
			handler.postDelayed(refreshRunnable, refreshInterval);
			break;
		case 3:
			// The messages tab has no type filter, so its filter button is hidden.
			filterButton.setVisibility(View.GONE);
			tabButtons[currentTab2].setSelected(false);
			currentTab2 = 3;
			tabButtons[currentTab2].setSelected(true);
			filterPopup = null;
			adapter = new MessageListAdapter(this);
			listView.setAdapter(adapter);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		if (listView != null) {
			// Captures the scroll position into the static fields before the adapter is detached
			// below.
			savedScrollPosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(0);
			if (view != null) {
				savedScrollOffset = view.getTop();
			}
		}
		// Removes any pending refreshRunnable so it cannot run after the screen is gone.
		handler.removeCallbacks(refreshRunnable);
		if (listView != null) {
			// Detaches the adapter from this ListView. The same adapter may be handed to the next
			// instance through onRetainNonConfigurationInstance.
			listView.setAdapter(null);
		}
		unregisterSafely(downloadReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		if (adapter != null) {
			// Reloads the current list each time the screen resumes, so changes made elsewhere
			// show up.
			adapter.refresh();
		}
		super.onResume();
	}
	
	@Override
    public Object onRetainNonConfigurationInstance() {
        // The adapter returned here is what onCreate reads back after a configuration change, to
        // keep the list without rebuilding it.
        return adapter;
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
