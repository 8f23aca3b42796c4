/*
 * Shows videos for one of five channels, under one of several orderings and optional year, area or
 * tag filters, as a gallery, a grid or a list. The current channel, order, filter key, filter
 * lists and scroll position sit in static fields, so they outlive the activity, and each cache
 * call passes the same five values: channelType, orderType, filterId, filterName and filterSource.
 * onCreate picks the channel and order from the intent or from saved preferences, builds or reuses
 * an adapter, then loads the list and filter data from ApiCacheManager. Filter lists come from the
 * cache; while they are missing, a popup shows a loading view until applyFilterData swaps in real
 * rows or an error panel. Clicks, broadcasts and scrolling are handled by separate listener
 * objects that each receive this activity.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.OnGalleryClickListener;
import com.sysato.kankan.view.OnGallerySelectListener;
import com.sysato.kankan.view.QxGallery;
import com.sysato.kankanlite.R;
import com.bravovio.callback.ResultListener;
import com.bravovio.image.ImageLoadCallback;

import java.util.ArrayList;

public class ChannelsActivity extends HomeActivity {

    /**
     * Channel codes run from 0 to 4; onCreate treats an intent type of 5 or more as absent, and
     * any unmatched stored code selects the movie button.
     */
    final static int CHANNELS_MOVIE = 0;
    final static int CHANNELS_TV = 1;
    final static int CHANNELS_CARTOON = 2;
    final static int CHANNELS_VARIETY = 3;
    final static int CHANNELS_SPORT = 4;

    /**
     * ORDER_DEFAULT (3) is also the intent fallback; an intent order of 3 or more makes onCreate
     * ignore the intent values and use the stored preferences.
     */
    final static int ORDER_TOP_PLAY = 0;
    final static int ORDER_TOP_RATE = 1;
    final static int ORDER_RECENT_ADD = 2;
    final static int ORDER_DEFAULT = 3;

    /**
     * Static, so the chosen channel and order survive recreation, though onCreate overwrites both
     * each time. orderType -1 matches no order button, so the default-order button is highlighted.
     */
    static int channelType = CHANNELS_MOVIE;
    static int orderType = -1;

    /**
     * Filter key sent with every list request; resetFilterState returns it to -1 with a null name
     * and source.
     */
    static int filterId = -1;
    static String filterName = null;
    static String filterSource = null;

    static Button selectedChannelButton = null;
    static Button selectedOrderButton = null;
    /**
     * One adapter field serves every display mode; its class (gallery, grid or list) tells which
     * mode is active, and it carries selectedItem, pageNo and the lastPosition request marker.
     */
    VideoListAdapter adapter;

    Button movieButton;
    Button tvButton;
    Button cartoonButton;
    Button varietyButton;
    Button sportButton;
    Button defaultOrderButton;
    Button topPlayButton;
    Button topRateButton;
    Button recentAddButton;
    ImageView displayModeButton;
    TextView filterButton;
    LinearLayout infoBar;
    QxGallery videoGallery;
    ListView videoListView;
    GridView videoGridView;
    View galleryContainer;  // 容纳QxGallery及周围的部分
    View filterLoadingView;  // 等待过滤器条目时的View

    /**
     * Scroll position saved by onDestroy in grid and list modes and applied by the next onCreate;
     * -1 means nothing is pending.
     */
    private static int pendingPosition = -1;
    private static int pendingOffset = -1;

    static ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();

    private TextView infoTitle;
    private TextView infoType;
    private RatingBar infoRatingBar;
    private TextView infoRateText;

    /**
     * Non-null once a popup has been built; the show, loading and populate helpers skip their work
     * while it is set, so applyFilterData nulls it before rebuilding.
     */
    FilterPopupWindow filterPopup;
    /**
     * Each index is a position in its popup row: 0 is the "all" entry and n selects element n-1 of
     * the matching array.
     */
    static FilterList.FilterItem[] yearFilters;
    static FilterList.FilterItem[] areaFilters;
    static FilterList.FilterItem[] tagFilters;
    static int yearIndex;
    static int areaIndex;
    static int tagIndex;

    /**
     * Each listener receives this activity so it can reach the package-private fields and methods
     * below.
     */
    View.OnClickListener infoClickListener = new ChannelsDetailClickListener(this);
    View.OnClickListener fallbackClickListener = new ChannelRefreshClickListener(this);

    private BroadcastReceiver cacheReceiver = new ChannelCacheReceiver(this);
    Handler handler = new ChannelsHandler(this);

    private AbsListView.OnScrollListener scrollListener = new ChannelsScrollListener(this);

    private View.OnClickListener clickListener = new ChannelsTabClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ChannelsItemClickListener(this);

    DialogInterface.OnCancelListener cancelListener = new ChannelsCancelListener(this);

    private View.OnCreateContextMenuListener listContextMenuListener = new ChannelsContextMenuListener(this);
    private View.OnCreateContextMenuListener galleryContextMenuListener = new ChannelsGridContextMenuListener(this);

    private View.OnClickListener displayModeClickListener = new ChannelDisplayModeClickListener(this);

    private View.OnClickListener filterClickListener = new ChannelFilterToggleListener(this);

    /**
     * Builds one filter row: type 0 is year, 1 is area and 2 is tag. It adds one entry more than
     * the list length, with entry 0 as "all", and sets each entry's view id to its position so the
     * shared listener can tell which was clicked. The entry whose position equals the stored index
     * is painted white and registered with the listener. Example: three area filters give entries
     * 0 to 3, and areaIndex 2 highlights filters[1]. Any other type leaves the label unset and the
     * row empty.
     */
    private View createFilterView(int type, AbstractFilterClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        View view = inflater.inflate(R.layout.filter_list, null, false);

        int selectedId = 0;
        TextView name = (TextView) view.findViewById(R.id.filter_name);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.filter_list);
        FilterList.FilterItem[] filters = null;
        switch (type) {
            case 0:
                name.setText(R.string.filter_year);
                filters = yearFilters;
                selectedId = yearIndex;
                break;
            case 1:
                name.setText(R.string.filter_area);
                filters = areaFilters;
                selectedId = areaIndex;
                break;
            case 2:
                name.setText(R.string.filter_tag);
                filters = tagFilters;
                selectedId = tagIndex;
                break;
        }

        if (filters != null) {
            for (int i = 0; i < filters.length + 1; i++) {
                View filter = inflater.inflate(R.layout.filter_item, null, false);
                TextView filterText = (TextView) filter.findViewById(R.id.filter_item);
                if (i == 0) {
                    filterText.setText(R.string.filter_all);
                } else {
                    filterText.setText(filters[i - 1].name);
                }
                if (i == selectedId) {
                    filterText.setTextColor(Color.WHITE);
                    listener.setSelectedView(filterText);
                }
                filterText.setId(i);
                filterText.setOnClickListener(listener);

                list.addView(filter);
            }

        }
        return view;
    }

    /**
     * Creates the popup from the anchor's rectangle in window coordinates and stores the popup as
     * the anchor's TAG_PREVIEW tag; it is not shown here, because toggleFilterPanel does that.
     */
    private void showFilterPopup(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());

        filterPopup = new FilterPopupWindow(this, this, anchor, anchorRect);
        anchor.setTag(R.id.TAG_PREVIEW, filterPopup);
    }

    private OnGallerySelectListener gallerySelectListener = new ChannelItemEventListener(this);
    private OnGalleryClickListener galleryClickListener = new ChannelItemClickListener(this);

    private View.OnClickListener infoBarClickListener = new ChannelInfoBarClickListener(this);
    private View.OnLongClickListener infoBarLongClickListener = new ChannelLongClickListener(this);

    private View.OnClickListener retryClickListener = new ChannelRetryClickListener(this);

    ResultListener resultListener = new ChannelResultListener(this);

    ImageLoadCallback coverCallback = new ChannelImageCallback(this);

    /**
     * Acts only when no popup exists: it creates one holding just the loading view and its retry
     * button. An existing popup is left untouched.
     */
    private void showFilterLoading(View anchor) {
        if (filterPopup == null) {
            showFilterPopup(anchor);

            LayoutInflater inflater = LayoutInflater.from(getApplication());
            filterLoadingView = inflater.inflate(R.layout.filter_loading, null, false);

            Button retryButton = (Button) filterLoadingView.findViewById(R.id.loading_error_btn);
            retryButton.setOnClickListener(retryClickListener);

            filterPopup.addFilterView(filterLoadingView);
        }
    }

    /**
     * Acts only when no popup exists: it fills a new popup with filter rows. The variety channel
     * gets no year row, which matches hasFilterData. Clearing filterLoadingView makes
     * showFilterError leave this popup alone.
     */
    private void populateFilterPopup(View anchor) {
        if (filterPopup == null) {
            showFilterPopup(anchor);
            filterLoadingView = null;
            if (channelType != CHANNELS_VARIETY) {
                filterPopup.addFilterView(createFilterView(0, new SecondaryFilterClickListener(this)));
            }
            filterPopup.addFilterView(createFilterView(1, new ChannelAreaFilterClickListener(this)));
            filterPopup.addFilterView(createFilterView(2, new ChannelTagFilterClickListener(this)));
        }
    }

    /**
     * Builds the popup if needed, switches the filter button to its cancel label and shows the
     * popup centred on the anchor; an existing popup is shown with whatever it already holds.
     */
    private void toggleFilterPanel(View anchor, boolean loading) {
        if (loading) {
            showFilterLoading(anchor);
        } else {
            populateFilterPopup(anchor);
        }
        filterButton.setText(R.string.filter_cancel);
        filterPopup.showAtAnchorCenter();
    }

    /**
     * Shows the loading state when any required filter list is missing, and the filter rows
     * otherwise.
     */
    final void onFilterToggle(View anchor) {
        toggleFilterPanel(anchor, !hasFilterData());
    }

    /**
     * 播放视频；缓存中没有视频信息时先请求获取。
     * 
     * @param item 待处理的视频信息。
     */
    synchronized void playVideo(VideoInfo item) {
        // With cached info, playback starts at once. Otherwise a cancellable dialog is shown and
        // the info is requested. adapter.lastPosition records which path started the request: 1
        // here, 2 in openVideoDetail.
        if (item != null) {
            VideoInfo info = ApiCacheManager.getCachedVideoInfo(item.id);
            if (info != null) {
                VideoUtils.startPlayer(this, info);
            } else {
                showProgressDialog(R.string.get_video_info, true, cancelListener);
                adapter.selectedItem = item;
                adapter.lastPosition = 1;
                TaskFactory.newVideoInfoTask(this, item.id);
            }
        }
    }

    /**
     * Counterpart of playVideo for the detail screen: cached info opens it at once, otherwise the
     * request starts with adapter.lastPosition set to 2.
     */
    synchronized void openVideoDetail(VideoInfo item) {
        if (item != null) {
            VideoInfo info = ApiCacheManager.getCachedVideoInfo(item.id);
            if (info != null) {
                VideoUtils.openVideoDetail(this, info);
            } else {
                showProgressDialog(R.string.get_video_info, true, cancelListener);
                adapter.selectedItem = item;
                adapter.lastPosition = 2;
                TaskFactory.newVideoInfoTask(this, item.id);
            }
        }
    }

    /**
     * With fromCache, reads the list and count for the current keys and refreshes the info bar at
     * adapter.pageNo; otherwise it only puts the adapter into state 2.
     */
    void loadVideoList(boolean fromCache) {
        if (fromCache) {
            ArrayList<VideoInfo> list =
                    ApiCacheManager.getVideoList(this, channelType, orderType, filterId,
                            filterName, filterSource);
            int pageCount =
                    ApiCacheManager.getVideoCount(channelType, orderType, filterId, filterName,
                            filterSource);
            adapter.setData(list, pageCount);
            showVideoInfo(adapter.pageNo);
        } else {
            adapter.setState(2);
        }
    }

    /*
     * Show video info at the specific position.
     */
    final void showVideoInfo(int position) {
        // Only the gallery adapter drives the info bar, so grid and list modes make this a no-op.
        // The item at the position becomes adapter.selectedItem, which onContextItemSelected acts
        // on; a null item hides the bar.
        if (adapter != null && adapter instanceof ChannelsGalleryAdapter) {
            adapter.pageNo = position;
            adapter.selectedItem = (VideoInfo) adapter.getItem(position);
            if (adapter.selectedItem != null) {
                infoTitle.setText(adapter.selectedItem.title);
                infoType.setText(VideoUtils.formatDuration(adapter.selectedItem.duration));
                VideoUtils.setRatingText(infoRatingBar, infoRateText, adapter.selectedItem.rating);
                infoBar.setVisibility(View.VISIBLE);
            } else {
                infoBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds the data for the current keys, then jumps back to the first item in whichever view
     * is active.
     */
    final void reloadVideoList() {
        ArrayList<VideoInfo> list =
                ApiCacheManager.getVideoList(this, channelType, orderType, filterId, filterName,
                        filterSource);
        int pageCount =
                ApiCacheManager.getVideoCount(channelType, orderType, filterId, filterName,
                        filterSource);
        adapter.setData(list, pageCount);

        // 回到列表开头
        if (adapter instanceof ChannelListAdapter) {
            videoListView.setSelectionFromTop(0, 0);
        } else if (adapter instanceof ChannelGridAdapter) {
            videoGridView.setSelection(0);
        } else {
            // When the gallery is already at position 0 its selection does not change, so the info
            // bar is updated directly; otherwise the gallery is moved to 0.
            if (videoGallery.getSelectedItemPosition() == 0) {
                showVideoInfo(0);
            } else {
                videoGallery.selectItem(0, false);
            }
        }
    }

    /**
     * Marks the adapter as state 1, then asks ApiCacheManager to refresh the list for the current
     * channel, order and filter.
     */
    final void refreshCache() {
        adapter.setState(1);
        ApiCacheManager.refreshVideoList(this, channelType, orderType, filterId, filterName,
                filterSource);
    }

    /**
     * Clears the filter key and sets all three indexes to 0, the "all" entry of each popup row.
     */
    final void resetFilterState() {
        filterId = -1;
        filterName = null;
        filterSource = null;
        tagIndex = 0;
        yearIndex = 0;
        areaIndex = 0;
    }

    /**
     * getFilters returns the year, area and tag lists at indexes 0, 1 and 2. A null result clears
     * all three, so hasFilterData reports false and the next toggle shows the loading view.
     */
    final void loadFilterData() {
        FilterList.FilterItem[][] filters = ApiCacheManager.getFilters(this, channelType);
        if (filters != null) {
            yearFilters = filters[0];
            areaFilters = filters[1];
            tagFilters = filters[2];
        } else {
            yearFilters = null;
            areaFilters = null;
            tagFilters = null;
        }
    }

    private boolean isFilterPopupShowing() {
        return filterPopup != null && filterPopup.isShowing();
    }

    /**
     * Variety needs only the area and tag lists, because its popup has no year row.
     */
    final boolean hasFilterData() {
        return (channelType == CHANNELS_VARIETY || yearFilters != null)
                && areaFilters != null && tagFilters != null;
    }

    /**
     * Receives the outcome of a filter request. On success, a popup that is showing is dismissed,
     * dropped, rebuilt with real rows and shown again. A hidden popup is filled only if none
     * exists yet, because populateFilterPopup skips an existing one. On failure, or when the cache
     * still has no filters, the error panel is shown.
     */
    void applyFilterData(boolean success) {
        FilterList.FilterItem[][] filters = ApiCacheManager.getFilters(this, channelType);
        if (success && filters != null) {
            yearFilters = filters[0];
            areaFilters = filters[1];
            tagFilters = filters[2];

            if (isFilterPopupShowing()) {
                filterPopup.dismiss();
                filterPopup = null;
                toggleFilterPanel(filterButton, false);
            } else {
                populateFilterPopup(filterButton);
            }
        } else {
            showFilterError(filterButton);
        }
    }

    /**
     * Makes sure a popup with the loading view exists, then hides its loading part and shows its
     * error part. If the popup was already filled with filter rows, filterLoadingView is null and
     * nothing changes.
     */
    private void showFilterError(View anchor) {
        showFilterLoading(anchor);
        if (filterLoadingView != null) {
            filterLoadingView.findViewById(R.id.loading_view).setVisibility(View.GONE);
            filterLoadingView.findViewById(R.id.loading_error).setVisibility(View.VISIBLE);
            filterLoadingView.invalidate();
        }
    }

    /**
     * Menu ids 1, 2 and 3 play the item in adapter.selectedItem, add it to favourites, or remove
     * it from favourites; other ids go to the superclass. With no selected item the event is
     * reported as not handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        if (adapter != null && adapter.selectedItem != null) {
            switch (item.getItemId()) {
                case 1:
                    VideoUtils.startPlayer(this, adapter.selectedItem);
                    break;
                case 2:
                    VideoDao.saveVideoInfo(this, adapter.selectedItem, true);
                    Toast.makeText(this, R.string.favorite_add_one, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    VideoDao.removeFavorite(this, adapter.selectedItem);
                    Toast.makeText(this, R.string.favorite_del_one, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for the video-list, filter and video-info cache broadcasts; the receiver is
        // removed in onDestroy.
        IntentFilter cacheFilter = new IntentFilter();
        cacheFilter.addAction("com.sysato.kankanlite.intent.action.get_video_cache");
        cacheFilter.addAction("com.sysato.kankanlite.intent.action.get_filter_cache");
        cacheFilter.addAction("com.sysato.kankanlite.intent.action.get_video_info");
        registerReceiver(cacheReceiver, cacheFilter);

        int type = -1;
        int order = -1;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", -1);
            // Only channel codes 0 to 4 exist, so a larger type is treated as absent.
            if (type >= 5) {
                type = -1;
            }
            order = bundle.getInt("order", ORDER_DEFAULT);
        }

        AppPrefs.setStartActivity(this, 1);
        setContentView(R.layout.channels);

        // set listener for five channel buttons
        movieButton = (Button) findViewById(R.id.movie);
        movieButton.setOnClickListener(clickListener);
        tvButton = (Button) findViewById(R.id.tv);
        tvButton.setOnClickListener(clickListener);
        cartoonButton = (Button) findViewById(R.id.cartoon);
        cartoonButton.setOnClickListener(clickListener);
        varietyButton = (Button) findViewById(R.id.variety);
        varietyButton.setOnClickListener(clickListener);
        sportButton = (Button) findViewById(R.id.sport);
        sportButton.setOnClickListener(clickListener);

        // set listener for four order buttons
        defaultOrderButton = (Button) findViewById(R.id.default_order);
        defaultOrderButton.setOnClickListener(clickListener);
        topPlayButton = (Button) findViewById(R.id.top_play);
        topPlayButton.setOnClickListener(clickListener);
        topRateButton = (Button) findViewById(R.id.top_rate);
        topRateButton.setOnClickListener(clickListener);
        recentAddButton = (Button) findViewById(R.id.recent_add);
        recentAddButton.setOnClickListener(clickListener);

        // set listener for display mode toggle button
        displayModeButton = (ImageView) findViewById(R.id.display_mode_btn);
        displayModeButton.setOnClickListener(displayModeClickListener);

        // set listener for filter button
        filterButton = (TextView) findViewById(R.id.filter_btn);
        filterButton.setOnClickListener(filterClickListener);

        setupTabs(R.id.channels);

        // Intent values apply only with a known channel and a concrete order below 3, and they are
        // then saved as the new defaults. Example: type 1 with no order extra reads ORDER_DEFAULT
        // (3) and fails the test, so the stored channel and order are used and the type is ignored
        // too.
        if ((type >= 0) && (order < 3)) {
            channelType = type;
            AppPrefs.setLastToplistCategory(this, channelType);
            orderType = order;
            AppPrefs.setLastToplistType(this, orderType);
        } else {
            channelType = AppPrefs.getLastToplistCategory(this);
            orderType = AppPrefs.getLastToplistType(this);
        }

        if (channelType == CHANNELS_MOVIE) {
            selectedChannelButton = movieButton;
        } else if (channelType == CHANNELS_TV) {
            selectedChannelButton = tvButton;
        } else if (channelType == CHANNELS_CARTOON) {
            selectedChannelButton = cartoonButton;
        } else if (channelType == CHANNELS_VARIETY) {
            selectedChannelButton = varietyButton;
        } else if (channelType == CHANNELS_SPORT) {
            selectedChannelButton = sportButton;
        } else {
            selectedChannelButton = movieButton;
        }
        selectedChannelButton.setSelected(true);

        if (orderType == ORDER_TOP_PLAY) {
            selectedOrderButton = topPlayButton;
        } else if (orderType == ORDER_TOP_RATE) {
            selectedOrderButton = topRateButton;
        } else if (orderType == ORDER_RECENT_ADD) {
            selectedOrderButton = recentAddButton;
        } else {
            // Also reached for orderType -1 or 3.
            selectedOrderButton = defaultOrderButton;
        }
        selectedOrderButton.setSelected(true);

        videoListView = (ListView) findViewById(R.id.video_list_view);
        videoListView.setOnItemClickListener(itemClickListener);
        videoListView.setOnCreateContextMenuListener(listContextMenuListener);
        videoListView.setOnScrollListener(scrollListener);

        galleryContainer = findViewById(R.id.gallery_container);
        videoGallery = (QxGallery) findViewById(R.id.video_gallery_view);
        videoGallery.setOnItemSelectedListener(gallerySelectListener);
        videoGallery.setOnItemClickListener(galleryClickListener);
        videoGallery.setOnCreateContextMenuListener(galleryContextMenuListener);

        infoBar = (LinearLayout) findViewById(R.id.info_bar);
        infoBar.setOnClickListener(infoBarClickListener);
        infoBar.setOnLongClickListener(infoBarLongClickListener);
        infoBar.setOnCreateContextMenuListener(galleryContextMenuListener);
        infoTitle = (TextView) findViewById(R.id.info_title);
        infoType = (TextView) findViewById(R.id.info_type);
        infoRatingBar = (RatingBar) findViewById(R.id.video_ratingBar);
        infoRateText = (TextView) findViewById(R.id.video_rate_text);

        videoGridView = (GridView) findViewById(R.id.video_grid_view);
        videoGridView.setOnItemClickListener(itemClickListener);
        videoGridView.setOnCreateContextMenuListener(listContextMenuListener);
        videoGridView.setOnScrollListener(scrollListener);

        // The grid splits the screen width into numColumns + 1 slices. Example: a 720-pixel
        // portrait screen with 2 columns gets a column width of 720/3 = 240, spacing of 240/3 = 80
        // and side margins of 40 each; a 1280-pixel landscape screen with 4 columns gets 256, 51
        // and 25.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int numColumns;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numColumns = 4;
        } else {
            numColumns = 2;
        }
        int gridWidth = screenWidth / (numColumns + 1);
        videoGridView.setColumnWidth(gridWidth);
        videoGridView.setNumColumns(numColumns);
        int gridMargin = gridWidth / (numColumns + 1);
        videoGridView.setHorizontalSpacing(gridMargin);
        ViewGroup.LayoutParams lp = videoGridView.getLayoutParams();
        // Margins can be set only on these margin-capable parameter types; any other parent leaves
        // the grid's margins unchanged.
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).setMargins(gridMargin / 2, 0, gridMargin / 2, 0);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).setMargins(gridMargin / 2, 0, gridMargin / 2, 0);
        }
        videoGridView.setLayoutParams(lp);

        // Style 0 is the gallery, 1 the grid, and anything else the list. Each branch casts the
        // retained adapter to its own class, so an adapter retained from another style would make
        // the cast throw.
        if (AppPrefs.getToplistStyle(this) == 0) {
            displayModeButton.setImageResource(R.drawable.display_mode_list);
            videoListView.setVisibility(View.GONE);
            videoGridView.setVisibility(View.GONE);
            infoBar.setVisibility(View.GONE);
            videoGallery.setVisibility(View.VISIBLE);

            // A retained adapter keeps its data, so only a fresh adapter triggers reloadVideoList;
            // the gallery returns to the stored pageNo.
            adapter = (ChannelsGalleryAdapter) getLastNonConfigurationInstance();
            if (adapter != null) {
                videoGallery.setAdapter(adapter);
                videoGallery.setSelection(adapter.pageNo);
            } else {
                adapter = new ChannelsGalleryAdapter(this);
                videoGallery.setAdapter(adapter);

                reloadVideoList();
            }
        } else if (AppPrefs.getToplistStyle(this) == 1) {
            displayModeButton.setImageResource(R.drawable.display_mode_cover);
            videoListView.setVisibility(View.GONE);
            if (galleryContainer != null) {
                galleryContainer.setVisibility(View.GONE);
            }
            videoGallery.setVisibility(View.GONE);
            infoBar.setVisibility(View.GONE);
            videoGridView.setVisibility(View.VISIBLE);

            adapter = (ChannelGridAdapter) getLastNonConfigurationInstance();
            if (adapter != null) {
                videoGridView.setAdapter(adapter);
            } else {
                adapter = new ChannelGridAdapter(this);
                videoGridView.setAdapter(adapter);

                reloadVideoList();
            }
            // Applies the position saved by onDestroy once, then clears it so later creations do
            // not reuse it.
            if (pendingPosition >= 0) {
                videoGridView.setSelection(pendingPosition);
                pendingPosition = -1;
            }
        } else {
            displayModeButton.setImageResource(R.drawable.display_mode_grid);
            videoGridView.setVisibility(View.GONE);
            if (galleryContainer != null) {
                galleryContainer.setVisibility(View.GONE);
            }
            videoGallery.setVisibility(View.GONE);
            infoBar.setVisibility(View.GONE);
            videoListView.setVisibility(View.VISIBLE);

            adapter = (ChannelListAdapter) getLastNonConfigurationInstance();
            if (adapter != null) {
                videoListView.setAdapter(adapter);
            } else {
                adapter = new ChannelListAdapter(this);
                videoListView.setAdapter(adapter);

                reloadVideoList();
            }
            if (pendingPosition >= 0) {
                // Restores both the first visible item and its pixel offset from the top.
                videoListView.setSelectionFromTop(pendingPosition, pendingOffset);
                pendingPosition = -1;
            }
        }

        // Reads the filter lists for the channel chosen above.
        loadFilterData();
    }

    @Override
    public void onDestroy() {
        // Saves the first visible item and its top offset into the static pending fields so the
        // next instance can scroll back; pendingOffset keeps its old value when no child is laid
        // out. Each view is then detached from its adapter, which may be handed on to the next
        // instance.
        if (adapter instanceof ChannelListAdapter) {
            pendingPosition = videoListView.getFirstVisiblePosition();
            View firstView = videoListView.getChildAt(0);
            if (firstView != null) {
                pendingOffset = firstView.getTop();
            }

            videoListView.setAdapter(null);
        } else if (adapter instanceof ChannelGridAdapter) {
            pendingPosition = videoGridView.getFirstVisiblePosition();
            View firstView = videoGridView.getChildAt(0);
            if (firstView != null) {
                pendingOffset = firstView.getTop();
            }
            videoGridView.setAdapter(null);
        } else {
            videoGallery.setAdapter(null);
        }

        unregisterSafely(cacheReceiver);

        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return adapter;
    }
}
