/*
 * Static helpers shared by the app's screens. They cover lenient number parsing, display text for
 * durations, tags, years, episodes and play records, and credit lines with tappable names. They
 * also start activities for main tabs, video detail, playback and people. The detail and player
 * helpers store the VideoInfo in ApiCacheManager and pass only its id in the intent extras. The
 * class also holds the API host failover state: hostIndex steps through hosts on each failure
 * reported to switchHost and is pinned once a success is reported.
 */
package com.sysato.kankan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysato.kankan.ChannelsActivity;
import com.sysato.kankan.ExternalPlayerActivity;
import com.sysato.kankan.HomePageActivity;
import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.MoreActivity;
import com.sysato.kankan.MySysatoActivity;
import com.sysato.kankan.PeopleDetailActivity;
import com.sysato.kankan.PlayerActivity;
import com.sysato.kankan.AppPrefs;
import com.sysato.kankan.VideoDetailActivity;
import com.sysato.kankan.VideoSearchActivity;
import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.PeopleList;
import com.sysato.kankan.service.types.TagInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoInfo.Person;
import com.sysato.kankanlite.R;

import java.text.DecimalFormat;

public class VideoUtils {

	/**
	 * Always prints one decimal place and at least one integer digit. For example, 7 shows as
	 * "7.0" and 0.5 as "0.5".
	 */
	private static DecimalFormat scoreFormat = new DecimalFormat("#0.0");

	/**
	 * Fallback hosts, taken in order by switchHost. The first failure reported selects entry 0.
	 */
	private static final String[] hosts = new String[] {
		"api.video.example",
		"203.0.113.10"
	};

	/**
	 * -1 means no switch has happened yet, so KankanApi keeps its own host. Values from 0 to
	 * hosts.length - 1 name the host in use. hosts.length means switching has been stopped.
	 */
	private static int hostIndex = -1;

	public static float parseFloat(String s) {
		return parseFloat(s, 0);
	}

	/**
	 * Null never reaches Float.parseFloat, so only malformed text needs catching. For example,
	 * "8.5" gives 8.5f and "n/a" gives defaultValue.
	 */
	public static float parseFloat(String s, float defaultValue) {
		float f = defaultValue;
		if (s != null) {
			try {
				f = Float.parseFloat(s);
			} catch (NumberFormatException e) {
				f = defaultValue;
			}
		}
		return f;
	}

	/**
	 * 查找给定剧集ID所在的位置。如果存在，则返回其索引，否则返回-1.
	 */
	public static int findEpisodeIndex(VideoInfo video, int idEpisode) {
		// Matches on each episode's id field, not on its position. A null episodes array returns
		// -1, the same as a miss.
		EpisodeInfo[] episodes = video.episodes;
		if (episodes != null) {
			for (int i = 0; i < episodes.length; ++i) {
				if (episodes[i].id == idEpisode) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for bad text, so both
	 * cases return defaultValue.
	 */
	public static int parseInt(String str, int defaultValue) {
		int n = defaultValue;
		try {
			n = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			n = defaultValue;
		}
		return n;
	}

	public static Spanned formatCredits(HomeActivity mainTabActivity, int titleResId,
			Person[] persons, PeopleList people) {
		SpannableStringBuilder builder;
		// The title resource is formatted with an empty argument, and that text starts the credit
		// line.
		builder = new SpannableStringBuilder(mainTabActivity.getString(titleResId, ""));
		if (persons != null && persons.length > 0) {
			Bitmap sinaIcon = BitmapFactory.decodeResource(mainTabActivity.getResources(),
					R.drawable.user_icon);
			// Converts 8 dp to pixels for the current screen density, for example 16 px at density
			// 2.0. This sets the icon's square bounds.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					8, mainTabActivity.getResources().getDisplayMetrics());
			BitmapDrawable leftDrawable = new BitmapDrawable(sinaIcon);
			leftDrawable.setBounds(0, 0, size, size);
			// Each person adds their name and a space. Names whose id appears in people also get
			// an icon and a link span.
			for (Person person : persons) {
				boolean contains = containsPerson((int)person.id, people);
				if (contains) {
					String weibo = person.weibo;

					int start = builder.length();
					// "@img" is placeholder text. The ImageSpan over these four characters draws
					// the icon in their place.
					builder.append("@img");
					builder.setSpan(new ImageSpan(leftDrawable, ImageSpan.ALIGN_BASELINE),
							start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

					start = builder.length();
					builder.append(person.name).append(' ');
					// The span ends one character before the builder's end, so the trailing space
					// is not part of the link. The link target is built from the person's weibo
					// field.
					builder.setSpan(new PersonLinkSpan("kankanweibo://WeiboActivity/" + weibo, mainTabActivity, person),
							start, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					builder.append(person.name).append(' ');
				}
			}
			// Every loop pass ended with a space, so this drops the last one. It runs only when
			// persons was non-empty.
			builder.delete(builder.length() - 1, builder.length());
		}
		return builder;
	}

	/**
	 * Takes milliseconds and truncates them to whole seconds. 3725000 gives 3725 s, which is h=1,
	 * m=2, s=5 and prints "01:02:05". 125000 prints "02:05" because a zero hour is left out.
	 */
	public static String formatDuration(long duration) {
		String result;
		if (duration == 0) {
			result = "00:00";
		} else {
			int n = (int)(duration / 1000);
			int h = n / 3600;
			int m = (n % 3600) / 60;
			n = n % 60;
			if (h != 0) {
				result = String.format("%02d:%02d:%02d", h, m, n);
			} else {
				result = String.format("%02d:%02d", m, n);
			}
		}
		return result;
	}

	/**
	 * When episodes > 0, only the episode count is shown. Otherwise duration is split by 60: 135
	 * gives duration_hour with 2 and 15, and 45 gives duration with 45.
	 */
	public static String formatEpisodeDuration(Context context, int episodes, int duration) {
		String result;
		if (episodes > 0) {
			result = context.getResources().getString(R.string.episode_num, episodes);
		} else {
			int h = duration / 60;
			int m = duration % 60;
			if (h > 0) {
				result = context.getResources().getString(R.string.duration_hour, h, m);
			} else {
				result = context.getResources().getString(R.string.duration, m);
			}
		}
		return result;
	}

	/**
	 * Null or empty tags format an empty argument. Otherwise the names are joined with single
	 * spaces, and the trailing space is removed before formatting.
	 */
	public static String formatTags(Context context, int resId, TagInfo[] tags) {
		String result;
		if (tags == null || tags.length == 0) {
			result = context.getResources().getString(resId, "");
		} else {
			StringBuilder builder = new StringBuilder();
			for (TagInfo info : tags) {
				builder.append(info.name).append(' ');
			}
			builder.deleteCharAt(builder.length() - 1);
			result = context.getResources().getString(
					resId, builder.toString());
		}
		return result;
	}

	public static String formatYear(Context context, VideoInfo video) {
		String result;
		String year = video.publicDate;
		if (year == null) {
			result = context.getResources().getString(R.string.year, "");
		} else if (year.length() > 4) {
			result = context.getResources().getString(R.string.year, year.substring(0, 4));
		} else {
			result = context.getResources().getString(R.string.year, year);
		}
		return result;
	}

	/**
	 * If idEpisode matches an episode id, that episode's own title is returned. Otherwise
	 * idEpisode is treated as zero-based, so 4 shows as episode 5 alongside the video title.
	 * Videos with no episode count get their plain title.
	 */
	public static String episodeTitle(Context context, VideoInfo video, int idEpisode) {
		if (video == null) {
			return "";
		} else if (video.episodeCount > 0) {
			EpisodeInfo[] episodes = video.episodes;
			if (episodes != null) {
				int index = findEpisodeIndex(video, idEpisode);
				if (index >= 0) {
					return episodes[index].title;
				}
			}
			return context.getResources().getString(R.string.video_title_episode, video.title, idEpisode + 1);
		} else {
			return video.title;
		}
	}

	public static String playRecordText(Context context, VideoInfo video,
			int idEpisode, int position) {
		String result;
		// A negative position means the video was played to the end, so the "finished" text is
		// used instead of a time.
		if (position < 0) {
			result = context.getResources().getString(R.string.play_record_finish);
		} else {
			// Integer division drops seconds. For example, 5430000 ms gives 90 minutes, which is
			// hour 1 and minute 30.
			position = position / (1000 * 60); // minutes
			int hour = position / 60;
			int minute = position % 60;
			// Types 1 and 2 show an episode number and types 3 and 4 show an episode title. Every
			// other type shows only the time.
			if (video.type == 1 || video.type == 2) {
				// A negative episode id is shown as the first episode.
				if (idEpisode < 0) {
					idEpisode = 0;
				}
				if (hour > 0) {
					result = context.getResources().getString(R.string.play_record_tv_hour, (idEpisode + 1), hour, minute);
				} else if (minute > 0) {
					result = context.getResources().getString(R.string.play_record_tv_minute, (idEpisode + 1), minute);
				} else {
					result = context.getResources().getString(R.string.play_record_tv, (idEpisode + 1));
				}
			} else if (video.type == 3
					|| video.type == 4) {
				String title = "";
				// findEpisode falls back to a position or the first entry when no id matches, so a
				// title is found whenever episodes is non-null.
				EpisodeInfo episode = findEpisode(video, idEpisode);
				if (episode != null) {
					title = episode.title;
				} else {
					title = "";
				}
				
				if (hour > 0) {
					result = context.getResources().getString(R.string.play_record_variety_hour, title, hour, minute);
				} else if (minute > 0) {
					result = context.getResources().getString(R.string.play_record_variety_minute, title, minute);
				} else {
					result = context.getResources().getString(R.string.play_record_variety, title);
				}
			} else {
				if (hour > 0) {
					result = context.getResources().getString(R.string.play_record_movie_hour, hour, minute);
				} else if (minute > 0) {
					result = context.getResources().getString(R.string.play_record_movie_minute, minute);
				} else {
					result = context.getResources().getString(R.string.play_record_movie);
				}
			}
		}
		return result;
	}

	public static String joinTagNames(TagInfo[] tags) {
		String names;
		if (tags == null || tags.length == 0) {
			names = "";
		} else {
			StringBuilder builder = new StringBuilder();
			for (TagInfo info : tags) {
				builder.append(info.name).append(' ');
			}
			builder.deleteCharAt(builder.length() - 1);
			names = builder.toString();
		}
		return names;
	}

	public static void openMainTab(Activity activity, int id) {
		Intent intent = new Intent();
		// Ids not listed here return before any intent is built, so the current activity stays
		// open.
		switch (id) {
		case R.id.home_page:
			intent.setClass(activity, HomePageActivity.class);
			break;
		case R.id.channels:
			intent.setClass(activity, ChannelsActivity.class);
			break;
		case R.id.my_sysato:
			intent.setClass(activity, MySysatoActivity.class);
			break;
        case R.id.search:
        	intent.setClass(activity, VideoSearchActivity.class);
        	break;
        case R.id.more:
        	intent.setClass(activity, MoreActivity.class);
        	break;
        default:
        	return;
		}
		// If the target is already in the task, CLEAR_TOP closes the activities above it. This
		// activity then reports RESULT_OK, skips the transition animation and finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.setResult(Activity.RESULT_OK);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}

    public static void openVideoDetail(Activity activity, VideoInfo video) {
        // A null video does nothing. Otherwise the video is cached and only its id is sent, with
        // request code 15, the same code startPlayer uses.
        if (video != null) {
        	ApiCacheManager.cacheVideoInfo(video);
        	Intent intent = new Intent(activity, VideoDetailActivity.class);
        	Bundle bundle = new Bundle();
        	bundle.putInt("video_id", video.id);
        	intent.putExtras(bundle);
        	activity.startActivityForResult(intent, 15);
        }
    }

    /**
     * 开始播放给定视频的给定剧集
     */
    public static void startPlayer(Activity activity, VideoInfo video, int idEpisode) {
    	VideoUtils.startPlayer(activity, video, idEpisode, null);
    }

    public static void startPlayer(Activity activity, VideoInfo video) {
    	VideoUtils.startPlayer(activity, video, -1, null);
    }
    
    public static void startPlayer(Activity activity, VideoInfo video, int idEpisode, String site) {
        if (video != null) {
        	Intent intent;
        	// The external player is used only when it is supported and the user has chosen it.
        	if (AppPrefs.isSupportExternalPlayer(activity)
        			&& AppPrefs.isExternalPlayer(activity)) {
        		intent = new Intent(activity, ExternalPlayerActivity.class);
        	} else {
        		intent = new Intent(activity, PlayerActivity.class);
        	}
        	ApiCacheManager.cacheVideoInfo(video);
        	Bundle bundle = new Bundle();
        	bundle.putInt("video_id", video.id);
        	// The overload that takes only a video passes -1, which leaves episode_id out. A null
        	// site likewise leaves site_name out.
        	if (idEpisode >= 0) {
            	bundle.putInt("episode_id", idEpisode);
        	}
        	if (site != null) {
        		bundle.putString("site_name", site);
        	}
        	intent.putExtras(bundle);
        	activity.startActivityForResult(intent, 15);
        }
    }

	public static void setRatingText(RatingBar rating, TextView scoreText, float score) {
		// scoreText may be null, in which case only the rating bar is updated.
		if (scoreText != null) {
			scoreText.setText(scoreFormat.format(score));
		}
		rating.setRating(score);
	}

	/**
	 * Moves the API to the next host in the hosts list after a failure.
	 * Passing true stops any further switching.
	 */
	static void switchHost(boolean reset) {
		// Moving hostIndex past the last index makes the check below fail, so later failures leave
		// the host alone. Starting from -1, the first failure picks hosts[0], the second hosts[1],
		// and any after that do nothing.
		if (reset) {
			hostIndex = hosts.length;
		} else {
			if (hostIndex < hosts.length - 1) {
				++hostIndex;
				KankanApi.getInstance().setHost(hosts[hostIndex]);
			}
		}
	}

	/**
	 * Looks up by id first. If nothing matches, idEpisode is used as an array position when it is
	 * in range, and otherwise the first episode is taken. The result is null only when episodes is
	 * null.
	 */
	private static EpisodeInfo findEpisode(VideoInfo video, int idEpisode) {
		EpisodeInfo episode = null;
		EpisodeInfo[] episodes = video.episodes;
		if (episodes != null) {
			for (EpisodeInfo item : episodes) {
				if (item.id == idEpisode) {
					episode = item;
					break;
				}
			}
			if (episode == null) {
				if (idEpisode >= 0 && idEpisode < episodes.length) {
					episode = episodes[idEpisode];
				} else {
					episode = episodes[0];
				}
			}
		}
		return episode;
	}

	private static boolean containsPerson(int id, PeopleList people) {
		boolean contains = false;
		// A negative id, a null list or a null people array all return false without scanning.
		// Null items inside the array are skipped.
		if (id >= 0 && people != null && people.people != null) {
			for (PeopleList.PeopleBriefInfo item : people.people) {
				if (item != null) {
					// An item matches when its id string parses to the given id. Unparsable
					// values become -1, which never matches because negative ids are rejected
					// above.
					int personId = VideoUtils.parseInt(item.id, -1);
					if (personId == id) {
						contains = true;
						break;
					}
				}
			}
		}
		return contains;
	}

	/**
	 * Catches any exception, not only NumberFormatException, and maps it to 0. Null input also
	 * gives 0.
	 */
	public static int parseIntOrZero(String s) {
		int value;
		try {
			value = Integer.parseInt(s);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	/**
	 * Follows the same rule as formatEpisodeDuration, but reads episodeCount and duration from the
	 * video itself.
	 */
	public static String formatEpisodeCount(Context context, VideoInfo mVideo) {
		String result;
		if (mVideo.episodeCount > 0) {
			result = context.getResources().getString(R.string.episode_num, mVideo.episodeCount);
		} else {
			int hours = mVideo.duration / 60;
			int minutes = mVideo.duration % 60;
			if (hours > 0) {
				result = context.getResources().getString(R.string.duration_hour, hours, minutes);
			} else {
				result = context.getResources().getString(R.string.duration, minutes);
			}
		}
		return result;
	}

	/**
	 * Works like episodeTitle without the video title. A matched episode gives its own title, and
	 * otherwise video_episode is shown with idEpisode + 1. A null video or zero episodeCount gives
	 * an empty string.
	 */
	public static String episodeName(Context context, VideoInfo video, int idEpisode) {
		String result = "";
		if (video != null && video.episodeCount > 0) {
			EpisodeInfo[] episodes = video.episodes;
			if (episodes != null) {
				int index = findEpisodeIndex(video, idEpisode);
				if (index >= 0) {
					return episodes[index].title;
				}
			}
			result = context.getResources().getString(R.string.video_episode, idEpisode + 1);
		}
		return result;
	}

	/**
	 * Opens PeopleDetailActivity for the given person.
	 */
	static void openPeopleDetail(PeopleDetailInfo peopleDetailInfo,Activity activity) {
		// The intent is built from the application context. The person's details travel as a
		// Parcelable under detail_people instead of through ApiCacheManager.
		Intent intentPeople = new Intent(activity.getApplicationContext(),PeopleDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("detail_people", peopleDetailInfo);
		intentPeople.putExtras(bundle);
		activity.startActivity(intentPeople);
	}
}
