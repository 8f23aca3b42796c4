/*
 * Shows one video's detail screen: title, cover, rating, metadata, credit lines, an episode picker
 * and a strip of related videos, with favorite, rate, comment, play and back actions handled by
 * listener objects that each receive this activity. The VideoInfo comes either from the instance
 * retained across a configuration change or from ApiCacheManager by the intent's video_id, and the
 * screen finishes at once if neither yields one. onCreate binds every field once and registers a
 * receiver for several action broadcasts; bindVideoInfo redoes that binding for whatever the video
 * field now holds, and also restores visibilities an earlier video may have changed. Episodes are
 * laid out in one of three ways: a grid of numbered buttons when only a count is known, or image
 * items (type 3) or numbered text rows when EpisodeInfo entries exist, each split into tabbed
 * pages once it is too long. Related videos come from the VideoInfo when it already has them,
 * otherwise from a task started through TaskFactory.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.PeopleList;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.PeopleCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.RelatedVideoView;
import com.sysato.kankanlite.R;
import com.bravovio.ad.AdBannerView;
import com.bravovio.image.ImageTaskManager;

public class VideoDetailActivity extends HomeActivity {

    /**
     * Number of cells per row in the episode button grid. Being static, it is shared by all
     * instances and survives activity recreation; onCreate and bindVideoInfo set it to 5 in
     * landscape and 3 in portrait, and leave it unchanged for any other orientation.
     */
    private static int episodeColumns = 3;

    /**
     * Static, so one flag is shared by every instance of this activity and outlives any single one
     * of them.
     */
    static boolean scoreCheckPending = false;

    /**
     * The video being shown. The binding methods all read it, and onRetainNonConfigurationInstance
     * hands it to the next instance after a configuration change.
     */
    VideoInfo video;

    VideoInfo videoCopy;


    /**
     * Registered in onCreate for the listed actions and unregistered in onDestroy; it holds this
     * activity so it can act on it.
     */
    private BroadcastReceiver actionReceiver = new VideoDetailReceiver(this);

    /**
     * Used to post relatedLoader, so related items are built on a later pass of the message queue
     * rather than inside loadRelatedVideos itself.
     */
    Handler handler = new VideoDetailHandler(this);

    private Runnable relatedLoader = new ShowRelatedVideosRunnable(this);
    /**
     * Shared by every related item; each item's click area carries its VideoInfo as the view tag.
     */
    private View.OnClickListener relatedClickListener = new VideoItemClickListener(this);

    /**
     * Assigned in onCreate before the first updateFavoriteButton call, which dereferences it.
     */
    private TextView favoriteButton;

    DialogInterface.OnCancelListener ratingCancelListener = new VideoDialogCancelListener(this);

    private TextView directorView;
    private TextView actorView;

    private View.OnClickListener backClickListener = new FinishClickListener(this);
    private View.OnClickListener playIndicatorListener = new DetailPlayClickListener(this);

    private LinearLayout episodeTabLayout;
    /**
     * A new listener is created each time a tab strip is built and is told which tab starts out
     * highlighted; when no tabs are needed this field is left as it was.
     */
    private EpisodeTabClickListener episodeTabListener;
    /**
     * current selected tab
     */
    int selectedTab;

    /**
     * Shared by grid buttons, image items and text rows. Grid buttons carry the 0-based episode
     * index as their view id, while both list forms carry episode.id instead.
     */
    private View.OnClickListener episodeClickListener = new EpisodePlayClickListener(this);

    private View.OnClickListener commentClickListener = new DoubanListClickListener(this);

    private TextView noRelatedView;
    private LinearLayout relatedContainer;

    private HorizontalScrollView relatedScrollView;

    /**
     * Looked up by loadRelatedVideos, hidden by bindVideoInfo before a reload, and made visible
     * only by showRelatedVideos once there is at least one item.
     */
    private View relatedView;

    /**
     * Taken from PeopleCache on each bind and passed to every formatCredits call;
     * updateActorDirector reformats the credit lines with whatever this holds at that moment.
     */
    PeopleList peopleList;

    DialogInterface.OnCancelListener commentCancelListener = new ScoreDialogCancelListener(this);

    private View.OnClickListener rateClickListener = new ScoreClickListener(this);

    DialogInterface.OnClickListener dialogClickListener = new ScoreOptionClickListener(this);



    /**
     * Inflates one grid cell. A non-negative episode is a 0-based index: the label shows index + 1
     * and the button id is the index itself, which lets fillEpisodeTable find lost episodes by id.
     */
    private View createEpisodeButton(LayoutInflater inflater, ViewGroup parent, int episode) {
        View view = inflater.inflate(R.layout.episode_btn, parent, false);
        Button button = (Button) view.findViewById(R.id.episode_btn);
        if (episode >= 0) {
            button.setText(getResources().getString(R.string.play_episode, Integer.valueOf(episode + 1)));
            button.setId(episode);
            button.setOnClickListener(episodeClickListener);
        } else {
            // Only the inner button is hidden; the inflated cell is still returned and added, so a
            // short last row keeps all of its column slots.
            button.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds one image item with cover, title and description. The clickable view's id is set to
     * episode.id, not to the list position.
     */
    private View createEpisodeItem(LayoutInflater inflater, ViewGroup parent, int position, EpisodeInfo episode) {
        View view = inflater.inflate(R.layout.episode_item, parent, false);

        ImageView cover = (ImageView) view.findViewById(R.id.video_cover);
        ImageTaskManager.loadImage(episode.image, cover, -1);

        TextView title = (TextView) view.findViewById(R.id.video_title);
        title.setText(episode.title);

        TextView description = (TextView) view.findViewById(R.id.video_description);
        description.setText(episode.description);

        View item = view.findViewById(R.id.episode_item);
        item.setId(episode.id);
        item.setOnClickListener(episodeClickListener);

        return view;
    }

    /**
     * Rebuilds the grid for 0-based indexes from begin (inclusive) to end (exclusive),
     * episodeColumns cells per row. With 3 columns, begin 0 and end 7, rows start at 0, 3 and 6;
     * the first two get 3 buttons, the last gets 1 button and 2 placeholders. Removing all views
     * first means each call replaces the page shown before.
     */
    void fillEpisodeTable(int begin, int end, int[] lostIndexes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        TableLayout table = (TableLayout) findViewById(R.id.episode_tv_list);
        table.removeAllViews();
        table.setVisibility(View.VISIBLE);
        table.setStretchAllColumns(true);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = begin; i < end; i += episodeColumns) {
            int cols;
            // When i + episodeColumns equals end, the else branch gives end - i, which is again
            // episodeColumns, so a full last row comes out the same either way.
            if (i + episodeColumns < end) {
                cols = episodeColumns;
            } else {
                cols = end - i;
            }
            TableRow row = new TableRow(this);
            int j = 0;
            for (; j < cols; ++j) {
                row.addView(createEpisodeButton(inflater, row, i + j));
            }
            for (; j < episodeColumns; ++j) {
                row.addView(createEpisodeButton(inflater, row, -1));
            }
            table.addView(row, params);
        }
        // Lost indexes are matched against button ids inside this table, so only those on the
        // current page are found; the rest return null and are skipped. Ids must be 0-based to
        // line up with the buttons.
        if (lostIndexes != null) {
            for (int i = 0; i < lostIndexes.length; ++i) {
                Button lostBtn = (Button) table.findViewById(lostIndexes[i]);
                if (lostBtn != null) {
                    lostBtn.setText(R.string.episode_lost);
                    lostBtn.setEnabled(false);
                }
            }
        }
    }


    /**
     * Splits itemCount episodes into pages of 60 behind a tab strip, but only when there are more
     * than 60; the table then shows the first page. With 60 or fewer, the tab container is hidden
     * and every episode goes into one table.
     */
    private void showEpisodeTabs(int itemCount, int[] lostIndexes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (itemCount > 60) {
            // use tab
            findViewById(R.id.episode_tab_container).setVisibility(View.VISIBLE);
            episodeTabLayout = (LinearLayout) findViewById(R.id.episode_tab);
            episodeTabLayout.removeAllViews();

            selectedTab = 0;
            episodeTabListener = new EpisodeTabClickListener(this);

            // Ceiling division: 130 items give 129 / 60 + 1 = 3 tabs, while 120 give 119 / 60 + 1
            // = 2 full pages.
            final int count = (itemCount - 1) / 60 + 1;
            for (int i = 0; i < count; ++i) {
                View tabView = inflater.inflate(R.layout.filter_item, null, false);
                TextView tab = (TextView) tabView.findViewById(R.id.filter_item);

                // The last page's label is clamped to itemCount, so 130 items give the labels
                // 1–60, 61–120 and 121–130.
                final int end = (i + 1) * 60 < itemCount ? (i + 1) * 60 : itemCount;
                tab.setText(getResources().getString(R.string.episode_tab, i * 60 + 1, end));
                // Only the first tab is drawn white and passed to the listener as the current one,
                // matching selectedTab being reset to 0 above.
                if (i == selectedTab) {
                    tab.setTextColor(Color.WHITE);
                    episodeTabListener.setCurrentTab(tab);
                }
                // The tab's view id is its 0-based page index.
                tab.setId(i);

                tab.setOnClickListener(episodeTabListener);
                episodeTabLayout.addView(tabView);
            }
        } else {
            findViewById(R.id.episode_tab_container).setVisibility(View.GONE);
            episodeTabLayout = null;
        }

        fillEpisodeTable(0, itemCount > 60 ? 60: itemCount, lostIndexes);
    }

    /**
     * The person is passed as a Parcelable under "detail_people", so the receiving activity has to
     * read that same key.
     */
    void openPeopleDetail(PeopleDetailInfo info) {
        Intent i = new Intent(getApplicationContext(), PeopleDetailActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("detail_people", info);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Same tab scheme as showEpisodeTabs but with pages of 20 image items: 45 episodes give 44 /
     * 20 + 1 = 3 tabs labelled 1–20, 21–40 and 41–45, and only the first page is filled at first.
     */
    void showVarietyTabs(EpisodeInfo episodes[]) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (episodes.length > 20) {
            // use tab
            findViewById(R.id.episode_tab_container).setVisibility(View.VISIBLE);
            episodeTabLayout = (LinearLayout) findViewById(R.id.episode_tab);
            episodeTabLayout.removeAllViews();

            selectedTab = 0;
            episodeTabListener = new EpisodeTabClickListener(this);

            final int count = (episodes.length - 1) / 20 + 1;
            for (int i = 0; i < count; ++i) {
                View tabView = inflater.inflate(R.layout.filter_item, null, false);
                TextView tab = (TextView) tabView.findViewById(R.id.filter_item);

                final int end = (i + 1) * 20 < episodes.length ? (i + 1) * 20 : episodes.length;
                tab.setText(getResources().getString(R.string.episode_tab, i * 20 + 1, end));
                if (i == selectedTab) {
                    tab.setTextColor(Color.WHITE);
                    episodeTabListener.setCurrentTab(tab);
                }
                tab.setId(i);

                tab.setOnClickListener(episodeTabListener);
                episodeTabLayout.addView(tabView);
            }
        } else {
            findViewById(R.id.episode_tab_container).setVisibility(View.GONE);
            episodeTabLayout = null;
        }

        fillVarietyList(episodes, 0, episodes.length > 20 ? 20 : episodes.length);
    }

    /**
     * Clears episode_variety_list and adds image items for episodes[begin] up to but not including
     * episodes[end]; end must not exceed episodes.length. fillTextEpisodeList fills the same
     * container, so whichever of the two runs last decides its content.
     */
    void fillVarietyList(EpisodeInfo[] episodes, int begin, int end) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout section = (LinearLayout) findViewById(R.id.episode_variety_list);
        section.removeAllViews();
        section.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = begin; i < end; i++) {
            View child = createEpisodeItem(inflater, section, i, episodes[i]);
            section.addView(child, params);
        }
    }

    private View createEpisodeTextItem(LayoutInflater inflater,
                                       ViewGroup parent, int position, EpisodeInfo episode) {
        View view = inflater.inflate(R.layout.episode_text_item, parent, false);

        TextView title = (TextView) view.findViewById(R.id.video_title);
        // The space flag and width 3 pad the number: position 0 gives "  1.  " followed by the
        // title, and position 11 gives " 12.  ".
        title.setText(String.format("% 3d.  %s", position + 1, episode.title));
        // The row's id is episode.id, so the shared episode listener sees the same kind of id as
        // it does for image items.
        title.setId(episode.id);
        title.setOnClickListener(episodeClickListener);

        return view;
    }

    /**
     * Same paging of 20 per tab as showVarietyTabs, but the pages are filled with numbered text
     * rows through fillTextEpisodeList.
     */
    void showTextEpisodeTabs(EpisodeInfo[] episodes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (episodes.length > 20) {
            // use tab
            findViewById(R.id.episode_tab_container).setVisibility(View.VISIBLE);
            episodeTabLayout = (LinearLayout) findViewById(R.id.episode_tab);
            episodeTabLayout.removeAllViews();

            selectedTab = 0;
            episodeTabListener = new EpisodeTabClickListener(this);

            final int count = (episodes.length - 1) / 20 + 1;
            for (int i = 0; i < count; ++i) {
                View tabView = inflater.inflate(R.layout.filter_item, null, false);
                TextView tab = (TextView) tabView.findViewById(R.id.filter_item);

                final int end = (i + 1) * 20 < episodes.length ? (i + 1) * 20 : episodes.length;
                tab.setText(getResources().getString(R.string.episode_tab, i * 20 + 1, end));
                if (i == selectedTab) {
                    tab.setTextColor(Color.WHITE);
                    episodeTabListener.setCurrentTab(tab);
                }
                tab.setId(i);

                tab.setOnClickListener(episodeTabListener);
                episodeTabLayout.addView(tabView);
            }
        } else {
            findViewById(R.id.episode_tab_container).setVisibility(View.GONE);
            episodeTabLayout = null;
        }

        fillTextEpisodeList(episodes, 0, episodes.length > 20 ? 20 : episodes.length);
    }


    /**
     * Same range rule and shared container as fillVarietyList, with text rows in place of image
     * items.
     */
    final void fillTextEpisodeList(EpisodeInfo[] episodes, int begin, int end) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout section = (LinearLayout) findViewById(R.id.episode_variety_list);
        section.removeAllViews();
        section.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = begin; i < end; i++) {
            View child = createEpisodeTextItem(inflater, section, i, episodes[i]);
            section.addView(child, params);
        }
    }


    /**
     * Looks up the related-section views again on every call, because showRelatedVideos uses these
     * fields. A non-null relatedVideos array, even an empty one, is shown straight from the
     * VideoInfo; only a null array starts the also-likes task.
     */
    private void loadRelatedVideos() {
        relatedView = findViewById(R.id.related_view);
        relatedContainer = (LinearLayout) findViewById(R.id.video_related_container);
        noRelatedView = (TextView) findViewById(R.id.related_no_video);
        relatedScrollView = (HorizontalScrollView) findViewById(R.id.related_video_layout);

        if (video.relatedVideos != null) {
            handler.post(relatedLoader);
        } else {
            TaskFactory.newAlsoLikesTask(this, video);
        }
    }


    /**
     * Fills the horizontal strip with one RelatedVideoView for each related video and then makes
     * the section visible.
     */
    final void showRelatedVideos() {
        VideoInfo relatedVideos[] = video.relatedVideos;
        // With nothing to show, the method returns before touching any view, so the no-video text
        // and the section's visibility stay as they were.
        if (relatedVideos == null || relatedVideos.length == 0) {
            return;
        }
        noRelatedView.setVisibility(View.GONE);

        relatedContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_little);
        params.setMargins(padding, 0, padding, padding);

        for (VideoInfo v : relatedVideos) {
            RelatedVideoView item = new RelatedVideoView(this);
            ImageTaskManager.loadImage(v.coverUrl, item.cover, R.drawable.default_cover);
            item.title.setText(v.title);
            // The VideoInfo is stored as the tag so the shared click listener can tell which item
            // was pressed.
            item.clickArea.setTag(v);
            item.clickArea.setOnClickListener(relatedClickListener);
            relatedContainer.addView(item, params);
        }
        // Scrolls back to the start so a freshly filled strip does not keep the scroll offset of
        // the previous one.
        relatedScrollView.scrollTo(0, 0);
        relatedView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds every field for the current video, using the same steps as onCreate. It relies on
     * relatedView already being set by an earlier loadRelatedVideos call, because it hides that
     * view before loadRelatedVideos runs again at the end.
     */
    final void bindVideoInfo() {
        updateFavoriteButton();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(video.title);

        ImageView cover = (ImageView) findViewById(R.id.video_cover);
        ImageTaskManager.loadImage(video.coverUrl, cover, -1);

        TextView rateText = (TextView) findViewById(R.id.video_rate_text);
        RatingBar rate = (RatingBar) findViewById(R.id.video_ratingBar);
        VideoUtils.setRatingText(rate, rateText, video.rating);

        TextView year = (TextView) findViewById(R.id.video_year);
        // A type 3 video hides the year. Other types set it visible again, because an earlier type
        // 3 video bound on this screen may have hidden it.
        if (video.type == 3) {
            year.setVisibility(View.GONE);
        } else {
            year.setVisibility(View.VISIBLE);
            year.setText(VideoUtils.formatYear(this, video));
        }

        TextView country = (TextView) findViewById(R.id.video_area);
        country.setText(getResources().getString(R.string.area, video.region));

        TextView duration = (TextView) findViewById(R.id.video_duration);
        duration.setText(VideoUtils.formatEpisodeCount(this, video));

        TextView tags = (TextView) findViewById(R.id.video_tags);
        tags.setText(VideoUtils.formatTags(this, R.string.tag, video.tags));

        TextView playCount = (TextView) findViewById(R.id.video_play_time);
        playCount.setText(getResources().getString(R.string.play_time, video.playCount));

        TextView commentUrl = (TextView) findViewById(R.id.video_comment_url);
        // Shown only for a non-null, non-empty URL; visibility is set both ways because the
        // previous video may have differed.
        if (video.commentUrl != null && video.commentUrl.length() != 0) {
            commentUrl.setVisibility(View.VISIBLE);
            commentUrl.setText(Html.fromHtml("<u>" + getResources().getString(R.string.comment_url) + "</u>"));
            commentUrl.setOnClickListener(commentClickListener);
        } else {
            commentUrl.setVisibility(View.GONE);
        }

        // Refreshed for each bind so the credit lines below use the people known for this video.
        peopleList = PeopleCache.getPeopleList(this, video);
        // Type 3 shows only the director line with the host label, type 4 shows only the actor
        // line with the athlete label, and every other type shows both lines; each branch sets
        // both visibilities so nothing carries over from the previous video.
        if (video.type == 3) {
            directorView = (TextView) findViewById(R.id.video_director);
            directorView.setVisibility(View.VISIBLE);
            directorView.setText(VideoUtils.formatCredits(this, R.string.host, video.directors, peopleList));
            directorView.setMovementMethod(LinkMovementMethod.getInstance());

            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setVisibility(View.GONE);
        } else if (video.type == 4) {
            directorView = (TextView) findViewById(R.id.video_director);
            directorView.setVisibility(View.GONE);

            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setVisibility(View.VISIBLE);
            actorView.setText(VideoUtils.formatCredits(this, R.string.athlete, video.actors, peopleList));
            actorView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            directorView = (TextView) findViewById(R.id.video_director);
            directorView.setVisibility(View.VISIBLE);
            directorView.setText(VideoUtils.formatCredits(this, R.string.director, video.directors, peopleList));
            directorView.setMovementMethod(LinkMovementMethod.getInstance());

            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setVisibility(View.VISIBLE);
            actorView.setText(VideoUtils.formatCredits(this, R.string.actor, video.actors, peopleList));
            actorView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView description = (TextView) findViewById(R.id.video_description);
        description.setText(video.description);

        // Read before the grid is built so the column count matches the current orientation.
        int cfgOrientation = getResources().getConfiguration().orientation;
        if (cfgOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            episodeColumns = 5;
        }
        if (cfgOrientation == Configuration.ORIENTATION_PORTRAIT) {
            episodeColumns = 3;
        }
        if (video.episodeCount > 0) {
            findViewById(R.id.episode_container).setVisibility(View.VISIBLE);
            if (video.episodes != null) {
                // When EpisodeInfo entries exist, the button grid is hidden so it does not linger
                // from a count-only video.
                findViewById(R.id.episode_tv_list).setVisibility(View.GONE);
                // When the count is larger than the entries on hand, a full video-info request is
                // started while the partial list is shown at once.
                if (video.episodeCount > video.episodes.length) {
                    // episode list is incomplete
                    TaskFactory.newVideoInfoTask(this, video.id);
                }
                if (video.type == 3) {
                    showVarietyTabs(video.episodes);
                } else {
                    showTextEpisodeTabs(video.episodes);
                }
            } else {
                // In the count-only case, the list container is hidden so rows from an earlier
                // video do not stay under the new grid.
                findViewById(R.id.episode_variety_list).setVisibility(View.GONE);
                showEpisodeTabs(video.episodeCount, video.lostEpisodes);
            }
        } else {
            findViewById(R.id.episode_container).setVisibility(View.GONE);
        }
        // Hidden before the reload so the previous video's related items stay out of view until
        // showRelatedVideos makes the section visible again.
        relatedView.setVisibility(View.GONE);
        // always scroll to the top
        ((ScrollView) findViewById(R.id.video_detail)).scrollTo(0, 0);

        loadRelatedVideos();
    }



    /**
     * Shows the filled icon and the unfavorite label when VideoDao reports this video as a
     * favorite, otherwise the outline icon and the favorite label.
     */
    final void updateFavoriteButton() {
        if (VideoDao.isVideoFavorite(this, video.id)) {
            Drawable[] icons = favoriteButton.getCompoundDrawables();
            Drawable d = getResources().getDrawable(R.drawable.ic_favorites);
            // Reuses the current left icon's bounds so the swap keeps the same size; with no left
            // icon, it falls back to the drawable's intrinsic size. setCompoundDrawables draws
            // with whatever bounds are set, so they must be set first.
            if (icons.length > 0 && icons[0] != null) {
                d.setBounds(icons[0].getBounds());
            } else {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            favoriteButton.setCompoundDrawables(d, null, null, null);
            favoriteButton.setText(R.string.unfavorite);
        } else {
            Drawable[] icons = favoriteButton.getCompoundDrawables();
            Drawable d = getResources().getDrawable(R.drawable.ic_favorites_rest);
            if (icons.length > 0 && icons[0] != null) {
                d.setBounds(icons[0].getBounds());
            } else {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            favoriteButton.setCompoundDrawables(d, null, null, null);
            favoriteButton.setText(R.string.favorite);
        }
    }

    /**
     * Reformats credit text from the current peopleList without changing layout: type 3 only hides
     * the actor line, type 4 updates only the actor line, and other types update both lines. It
     * relies on visibilities already set by onCreate or bindVideoInfo.
     */
    final void updateActorDirector() {
        if (video.type == 3) {
            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setVisibility(View.GONE);
        } else if (video.type == 4) {
            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setText(VideoUtils.formatCredits(this, R.string.athlete, video.actors, peopleList));
            actorView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            directorView = (TextView) findViewById(R.id.video_director);
            directorView.setText(VideoUtils.formatCredits(this, R.string.director, video.directors, peopleList));
            directorView.setMovementMethod(LinkMovementMethod.getInstance());

            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setText(VideoUtils.formatCredits(this, R.string.actor, video.actors, peopleList));
            actorView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Back is handled on key-down by finishing; returning true keeps the event from the
     * superclass, while the matching key-up and every other key go on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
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

        // The receiver is registered before the video check, so even a screen that finishes early
        // below has it registered until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sysato.kankanlite.intent.action.set_score_finish");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.check_scored_finish");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.get_video_info");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.weibo_share_video");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.weibo_bind_user");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.get_also_likes_finish");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.get_video_info");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.get_detail_people");
        intentFilter.addAction("com.sysato.kankanlite.intent.action.get_people_list");
        registerReceiver(actionReceiver, intentFilter);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // After a configuration change this returns the VideoInfo kept by
        // onRetainNonConfigurationInstance, so the cache lookup is skipped.
        video = (VideoInfo) getLastNonConfigurationInstance();
        if (video == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent, so a missing id turns into a
                // lookup for id 0.
                video = ApiCacheManager.getCachedVideoInfo(bundle.getInt("video_id"));
            }
            // Finishing and returning before setContentView means none of the view lookups below
            // run without a video.
            if (video == null) {
                finish();
                return;
            }
        }
        setContentView(R.layout.video_detail);

        AdBannerView ad = (AdBannerView) findViewById(R.id.ad_container);
        ad.setListener(adEventListener);

        Button backButton = (Button) findViewById(R.id.btn_return);
        backButton.setOnClickListener(backClickListener);
        favoriteButton = (TextView) findViewById(R.id.favorite);
        // favoriteButton must be assigned above before this call.
        updateFavoriteButton();
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(video.title);

        ImageView cover = (ImageView) findViewById(R.id.video_cover);
        ImageTaskManager.loadImage(video.coverUrl, cover, -1);

        TextView rateText = (TextView) findViewById(R.id.video_rate_text);
        RatingBar rate = (RatingBar) findViewById(R.id.video_ratingBar);
        VideoUtils.setRatingText(rate, rateText, video.rating);

        View rateLayout = findViewById(R.id.rate_btn);
        rateLayout.setOnClickListener(rateClickListener);

        TextView year = (TextView) findViewById(R.id.video_year);
        // Unlike bindVideoInfo, this only hides views: a freshly inflated layout has not been
        // changed by an earlier video.
        if (video.type == 3) {
            year.setVisibility(View.GONE);
        } else {
            year.setText(VideoUtils.formatYear(this, video));
        }

        TextView country = (TextView) findViewById(R.id.video_area);
        country.setText(getResources().getString(R.string.area, video.region));

        TextView duration = (TextView) findViewById(R.id.video_duration);
        duration.setText(VideoUtils.formatEpisodeCount(this, video));

        TextView tags = (TextView) findViewById(R.id.video_tags);
        tags.setText(VideoUtils.formatTags(this, R.string.tag, video.tags));

        TextView playCount = (TextView) findViewById(R.id.video_play_time);
        playCount.setText(getResources().getString(R.string.play_time, video.playCount));

        TextView commentUrl = (TextView) findViewById(R.id.video_comment_url);
        if (video.commentUrl != null && video.commentUrl.length() != 0) {
            commentUrl.setText(Html.fromHtml("<u>" + getResources().getString(R.string.comment_url) + "</u>"));
            commentUrl.setOnClickListener(commentClickListener);
        } else {
            commentUrl.setVisibility(View.GONE);
        }

        peopleList = PeopleCache.getPeopleList(this, video);
        if (video.type == 3) {
            TextView hostView = (TextView) findViewById(R.id.video_director);
            hostView.setText(VideoUtils.formatCredits(this, R.string.host, video.directors, peopleList));
            hostView.setMovementMethod(LinkMovementMethod.getInstance());

            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setVisibility(View.GONE);
        } else if (video.type == 4) {
            TextView director = (TextView) findViewById(R.id.video_director);
            director.setVisibility(View.GONE);

            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setText(VideoUtils.formatCredits(this, R.string.athlete, video.actors, peopleList));
            actorView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            directorView = (TextView) findViewById(R.id.video_director);
            directorView.setText(VideoUtils.formatCredits(this, R.string.director, video.directors, peopleList));
            directorView.setMovementMethod(LinkMovementMethod.getInstance());

            actorView = (TextView) findViewById(R.id.video_actor);
            actorView.setText(VideoUtils.formatCredits(this, R.string.actor, video.actors, peopleList));
            actorView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView description = (TextView) findViewById(R.id.video_description);
        description.setText(video.description);

        View playIcon = findViewById(R.id.play_indicator);
        playIcon.setOnClickListener(playIndicatorListener);

        // Same orientation rule as in bindVideoInfo, applied before any grid is built.
        int cfgOrientation = getResources().getConfiguration().orientation;
        if (cfgOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            episodeColumns = 5;
        }
        if (cfgOrientation == Configuration.ORIENTATION_PORTRAIT) {
            episodeColumns = 3;
        }
        if (video.episodeCount > 0) {
            findViewById(R.id.episode_container).setVisibility(View.VISIBLE);
            if (video.episodes != null) {
                if (video.episodeCount > video.episodes.length) {
                    // episode list is incomplete
                    TaskFactory.newVideoInfoTask(this, video.id);
                }
                if (video.type == 3) {
                    showVarietyTabs(video.episodes);
                } else {
                    showTextEpisodeTabs(video.episodes);
                }
            } else {
                showEpisodeTabs(video.episodeCount, video.lostEpisodes);
            }
        }

        // Runs last, once the rest of the screen is bound, as it does in bindVideoInfo.
        loadRelatedVideos();
    }

    @Override
    public void onDestroy() {
        // Undoes the registerReceiver call made in onCreate.
        unregisterSafely(actionReceiver);
        super.onDestroy();
    }

    /**
     * Whatever is returned here comes back from getLastNonConfigurationInstance in the next
     * onCreate, so a rotation keeps the same VideoInfo, including any episodes or related videos
     * already loaded into it.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return video;
    }
}
