/*
 * Stores video details, favorite flags and playback positions through the Context's
 * ContentResolver, using VideoDataProvider's video-info and play-record URIs. Array fields of a
 * VideoInfo are flattened into text columns: items are joined by "##" and the fields of one item
 * by ";". The parse methods split them back when cursorToVideoInfo rebuilds a VideoInfo from a
 * row. The is_favorite column takes 0, 1 or 2: updateVideoMeta can set 2, and
 * setPendingFavoriteActive turns 2 into 1. Adding, removing and clearing favorites also queue a
 * task through UserDataDb. The play-record savers insert a row only when hasPlayRecord finds none
 * for the video; otherwise they update it.
 */
package com.sysato.kankan.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.VideoDataProvider;
import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.TagInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoInfo.Person;

import java.util.ArrayList;

public class VideoDao {

  /**
   * Reads the row the cursor is already positioned on, so the caller must move the cursor first. A
   * null cursor gives null.
   */
  private static VideoInfo cursorToVideoInfo(Cursor cur) {
    if (cur != null) {
      VideoInfo video = new VideoInfo();

      // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The
      // NumberFormatException that parseTags, parsePersons or parseIntArray throw on a bad number
      // is a subclass of it. Either way the catch below drops the whole video and the method
      // returns null.
      try {
        video.id = cur.getInt(cur.getColumnIndexOrThrow("video_id"));
        video.typeName = cur.getString(cur.getColumnIndexOrThrow("video_type"));
        // the type code is derived from video_type; the stored category column is never read back.
        video.type = VideoInfo.parseType(video.typeName);
        video.title = cur.getString(cur.getColumnIndexOrThrow("title"));
        video.coverUrl = cur.getString(cur.getColumnIndexOrThrow("image_url"));
        video.commentUrl = cur.getString(cur.getColumnIndexOrThrow("comment_url"));
        video.description = cur.getString(cur.getColumnIndexOrThrow("description"));
        video.publicDate = cur.getString(cur.getColumnIndexOrThrow("public_date"));
        video.playCount = cur.getInt(cur.getColumnIndexOrThrow("play_count"));
        video.rating = cur.getFloat(cur.getColumnIndexOrThrow("average_score"));
        video.scoreCount = cur.getInt(cur.getColumnIndexOrThrow("score_count"));
        video.duration = cur.getInt(cur.getColumnIndexOrThrow("duration"));
        video.addresses = splitToStrings(cur.getString(cur.getColumnIndexOrThrow("addresses")));
        video.language = cur.getString(cur.getColumnIndexOrThrow("language"));
        video.region = cur.getString(cur.getColumnIndexOrThrow("region"));
        video.tags = parseTags(cur.getString(cur.getColumnIndexOrThrow("tags")));
        video.directors = parsePersons(cur.getString(cur.getColumnIndexOrThrow("directors")));
        video.writers = parsePersons(cur.getString(cur.getColumnIndexOrThrow("writers")));
        video.actors = parsePersons(cur.getString(cur.getColumnIndexOrThrow("actors")));
        video.episodeCount = cur.getInt(cur.getColumnIndexOrThrow("episode_num"));
        video.episodes = parseEpisodes(cur.getString(cur.getColumnIndexOrThrow("episodes")));
        video.lostEpisodes = parseIntArray(cur.getString(cur.getColumnIndexOrThrow("lost_episodes")));

        return video;
      } catch (IllegalArgumentException ex) {
      }
    }
    return null;
  }

  /**
   * Returns the first matching play record, or null when the query fails or nothing matches. The
   * id values are compared as quoted strings in the selection.
   */
  public static PlayRecord getPlayRecord(Context context, long videoId, int episodeId) {
    String selection = "video_id=\"" + videoId + "\"";
    // A negative episodeId leaves the episode out of the filter, so any record of the video
    // matches.
    if (episodeId >= 0) {
      selection += " AND episode_index=\"" + episodeId + "\"";
    }

    Cursor cur = context.getContentResolver().query(VideoDataProvider.playRecordUri, null, selection, null, null);
    if (cur != null) {
      PlayRecord record = null;
      // Only the first row is read, even if several rows match.
      if (cur.getCount() > 0) {
        cur.moveToFirst();
        record = new PlayRecord();
        record.videoId = cur.getInt(cur.getColumnIndexOrThrow("video_id"));
        record.episodeId = cur.getInt(cur.getColumnIndexOrThrow("episode_index"));
        record.siteName = cur.getString(cur.getColumnIndexOrThrow("source_type"));
        record.position = cur.getInt(cur.getColumnIndexOrThrow("last_position"));
        record.segmentIndex = cur.getInt(cur.getColumnIndexOrThrow("last_path_index"));
        record.segmentPosition = cur.getInt(cur.getColumnIndexOrThrow("last_sub_position"));
        record.updateTime = cur.getLong(cur.getColumnIndexOrThrow("last_play_date"));
      }
      cur.close();
      return record;
    }
    return null;
  }

  /**
   * Encodes as "id;name;role", writing a null name or role as empty. For example, id 7 with name
   * "Name" and a null role gives "7;Name;". String.split drops the trailing empty field, so
   * parsePerson reads back two fields and leaves role unset.
   */
  private static String personToString(Person person) {
    if (person == null) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    buf.append(person.id).append(";");
    if (person.name != null) {
      buf.append(person.name);
    }
    buf.append(";");
    if (person.role != null) {
      buf.append(person.role);
    }
    return buf.toString();
  }

  /**
   * Encodes as "id;title;image;description;weight". StringBuilder writes a null field as the text
   * "null", and parseEpisode keeps that text as it is. A ';' inside any field shifts the fields
   * when the string is parsed back.
   */
  private static String episodeToString(EpisodeInfo episode) {
    if (episode == null) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    buf.append(episode.id).append(";")
        .append(episode.title).append(";")
        .append(episode.image).append(";")
        .append(episode.description).append(";")
        .append(episode.weight);
    return buf.toString();
  }

  /**
   * Writes "id;name", e.g. "12;Drama". A null name gives "12;", which String.split reads as a
   * single field, so parseTag returns null for it.
   */
  private static String tagToString(TagInfo tag) {
    if (tag == null) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    buf.append(tag.id).append(";");
    if (tag.name != null) {
      buf.append(tag.name);
    }
    return buf.toString();
  }

  /**
   * Joins with "##", so {3, 7, 9} becomes "3##7##9". A null or empty array gives "", which
   * parseIntArray turns back into null.
   */
  private static String intArrayToString(int[] a) {
    String ret;
    if (a != null && a.length > 0) {
      StringBuilder buf = new StringBuilder();
      buf.append(a[0]);

      for (int i = 1; i < a.length; i++) {
        buf.append("##").append(a[i]);
      }
      ret = buf.toString();
    } else {
      ret = "";
    }
    return ret;
  }

  /**
   * Joins personToString results with "##". A null person becomes an empty item, and that item
   * parses back to null.
   */
  private static String personsToString(Person[] a) {
    String ret;
    if (a != null && a.length > 0) {
      StringBuilder buf = new StringBuilder();
      buf.append(personToString(a[0]));
      for (int i = 1; i < a.length; i++) {
        buf.append("##").append(personToString(a[i]));
      }
      ret = buf.toString();
    } else {
      ret = "";
    }
    return ret;
  }

  /**
   * Needs at least "id;name" after splitting; otherwise it returns null. The id goes through
   * Long.parseLong without a catch, so a non-numeric id throws NumberFormatException.
   */
  private static Person parsePerson(String str) {
    Person person = null;
    if (str != null && str.length() > 0) {
      String[] s = str.split(";");
      if (s != null && s.length >= 2) {
        person = new Person();
        person.id = Long.parseLong(s[0]);
        // An empty name or the text "null" in any letter case becomes a null name.
        if (s[1] != null && (s[1].length() <= 0 || s[1].equalsIgnoreCase("null"))) {
          s[1] = null;
        }
        person.name = s[1];
        // The role field exists only when something follows the second ';', because split removes
        // trailing empty strings.
        if (s.length >= 3) {
          if (s[2] != null && (s[2].length() <= 0 || s[2].equalsIgnoreCase("null"))) {
            s[2] = null;
          }
          person.role = s[2];
        }
      }
    }
    return person;
  }

  /**
   * Needs all five fields; fewer gives null, and any fields past the fifth are ignored.
   */
  private static EpisodeInfo parseEpisode(String str) {
    EpisodeInfo episode = null;
    if (str != null && str.length() > 0) {
      String[] s = str.split(";");
      if (s != null && s.length >= 5) {
        episode = new EpisodeInfo();
        try {
          episode.id = Integer.parseInt(s[0]);
          episode.title = s[1];
          episode.image = s[2];
          episode.description = s[3];
          episode.weight = Integer.parseInt(s[4]);
        } catch (NumberFormatException ex) {
          episode = null;
        }
      }
    }
    return episode;
  }

  /**
   * Joins episodeToString results with "##". A null or empty array gives "".
   */
  private static String episodesToString(EpisodeInfo[] a) {
    if (a == null || a.length == 0) {
      return "";
    }

    StringBuilder buf = new StringBuilder();
    buf.append(episodeToString(a[0]));

    for (int i = 1; i < a.length; i++) {
      buf.append("##").append(episodeToString(a[i]));
    }

    return buf.toString();
  }

  /**
   * Joins tagToString results with "##". A null or empty array gives "".
   */
  private static String tagsToString(TagInfo[] a) {
    String ret;
    if (a != null && a.length > 0) {
      StringBuilder buf = new StringBuilder();
      buf.append(tagToString(a[0]));
      for (int i = 1; i < a.length; i++) {
        buf.append("##").append(tagToString(a[i]));
      }
      ret = buf.toString();
    } else {
      ret = "";
    }
    return ret;
  }

  /**
   * Writes a null element as an empty item, so {"a", null, "b"} becomes "a####b" and
   * splitToStrings restores the null. A trailing null, as in {"a", null}, gives "a##", and it
   * reads back as {"a"} only.
   */
  private static String stringArrayToString(String[] a) {
    String ret;
    if (a != null && a.length > 0) {
      StringBuilder buf = new StringBuilder();
      if (a[0] != null) {
        buf.append(a[0]);
      }
      for (int i = 1; i < a.length; i++) {
        buf.append("##");
        if (a[i] != null) {
          buf.append(a[i]);
        }

      }
      ret = buf.toString();
    } else {
      ret = "";
    }
    return ret;
  }

  /**
   * Writes an already-encoded string into the episodes column of the video's row. It changes no
   * other column.
   */
  public static void updateEpisodes(int videoId, String episodes,
      Context context) {
    ContentValues values = new ContentValues(1);
    values.put("episodes", episodes);

    String selection = "video_id=" + videoId;
    context.getContentResolver().update(VideoDataProvider.videoInfoUri,
        values, selection, null);
  }

  /**
   * Changes only rows of this video whose is_favorite is 2. It sets them to 1 and leaves
   * favorite_update_date as it is.
   */
  public static void setPendingFavoriteActive(Context context, int videoId) {
    String selection = "video_id=" + videoId + " AND is_favorite=2";
    ContentResolver cr = context.getContentResolver();
    ContentValues values = new ContentValues();
    values.put("is_favorite", 1);
    cr.update(VideoDataProvider.videoInfoUri, values, selection, null);
  }

  /**
   * Keeps one play record per video. The existence check and the write are two separate resolver
   * calls.
   */
  public static void savePlayRecord(Context context, int videoId,
                                    String siteName, int episodeId,
                                    int currentPosition, 
                                    int segmentIndex,
                                    int segmentPosition,
                                    long playedDate) {
    boolean existed = hasPlayRecord(context, videoId);
    if (!existed) {
      ContentValues values = new ContentValues(7);
      values.put("video_id", videoId);
      values.put("source_type", siteName);
      values.put("episode_index", episodeId);
      values.put("last_position", currentPosition);
      values.put("last_path_index", segmentIndex);
      values.put("last_sub_position", segmentPosition);
      values.put("last_play_date", playedDate);
      context.getContentResolver().insert(VideoDataProvider.playRecordUri, values);
    } else {
      ContentValues values = new ContentValues(6);
      values.put("source_type", siteName);
      values.put("episode_index", episodeId);
      values.put("last_position", currentPosition);
      values.put("last_path_index", segmentIndex);
      values.put("last_sub_position", segmentPosition);
      values.put("last_play_date", playedDate);
      // The update matches on the video id alone, so the episode index and all positions overwrite
      // the previous record.
      String selection = "video_id=\"" + videoId 
          + "\"";

      context.getContentResolver().update(
          VideoDataProvider.playRecordUri, values, selection, null);
    }
  }
  
  /**
   * The episode must be non-null, since its id is read in both branches. The play record is
   * written first, and then the episode list in the video row is merged.
   */
  public static void savePlayRecordWithEpisode(Context context, int videoId,
      String siteName, EpisodeInfo episode, int currentPosition, int segmentIndex,
      int segmentPosition, long playedDate) {
    boolean existed = hasPlayRecord(context, videoId);
    if (!existed) {
      ContentValues values = new ContentValues(7);
      values.put("video_id", videoId);
      values.put("source_type", siteName);
      values.put("episode_index", episode.id);
      values.put("last_position", currentPosition);
      values.put("last_path_index", segmentIndex);
      values.put("last_sub_position", segmentPosition);
      values.put("last_play_date", playedDate);
      context.getContentResolver().insert(VideoDataProvider.playRecordUri,
          values);
    } else {
      ContentValues values = new ContentValues(6);
      values.put("source_type", siteName);
      values.put("episode_index", episode.id);
      values.put("last_position", currentPosition);
      values.put("last_path_index", segmentIndex);
      values.put("last_sub_position", segmentPosition);
      values.put("last_play_date", playedDate);
      String selection = "video_id=\"" + videoId
          + "\"";

      context.getContentResolver().update(VideoDataProvider.playRecordUri,
          values, selection, null);
    }

    // Keep up to two episodes in the video row, the higher id first
    EpisodeInfo[] existedEpisodes = getEpisodes(videoId, context);
    // Any stored entry that failed to parse is null, and reading its id throws. The switch assumes
    // every stored entry parsed.
    switch (existedEpisodes == null ? 0 : existedEpisodes.length) {
    // With one stored episode of id 5, a new id 3 stores "5…##3…". A new id 8 or 5 replaces the
    // list with the new episode alone.
    case 1:
      if (existedEpisodes[0].id > episode.id) {
        EpisodeInfo[] episodes = {
            existedEpisodes[0],
            episode
        };
        updateEpisodes(videoId, episodesToString(episodes), context);
      } else {
        updateEpisodes(videoId, episodeToString(episode), context);
      }
      break;

    // The stored episode with the larger id is kept with the new one. For stored ids 4 and 9, a
    // new 6 gives [9, 6] and a new 12 gives [12, 9]. A new 9 writes nothing.
    case 2:
      if (existedEpisodes[0].id > existedEpisodes[1].id) {
        EpisodeInfo[] episodes = new EpisodeInfo[2];
        if (existedEpisodes[0].id > episode.id) {
          episodes[0] = existedEpisodes[0];
          episodes[1] = episode;
          updateEpisodes(videoId, episodesToString(episodes), context);
        } else {
          if (existedEpisodes[0].id != episode.id) {
            episodes[0] = episode;
            episodes[1] = existedEpisodes[0];
            updateEpisodes(videoId, episodesToString(episodes), context);
          }
        }
      } else {
        EpisodeInfo[] episodes = new EpisodeInfo[2];
        if (existedEpisodes[1].id > episode.id) {
          episodes[0] = existedEpisodes[1];
          episodes[1] = episode;
          updateEpisodes(videoId, episodesToString(episodes), context);
        } else {
          if (existedEpisodes[1].id != episode.id) {
            episodes[0] = episode;
            episodes[1] = existedEpisodes[1];
            updateEpisodes(videoId, episodesToString(episodes), context);
          }
        }
      }
      break;

    // When no episodes are stored, or more than two are, the episodes column is left unchanged.
    default:
      break;
    }

  }

  /**
   * Rewrites every descriptive column of a stored video, but not is_favorite or
   * favorite_update_date. A null video or one with no stored row changes nothing.
   */
  public static void updateVideoInfo(Context context, VideoInfo video) {
    if (video != null && isVideoStored(context, video.id)) {
      ContentValues values = new ContentValues(20);

      values.put("category", video.type);
      values.put("video_type", video.typeName);
      values.put("title", video.title);
      values.put("image_url", video.coverUrl);
      values.put("comment_url", video.commentUrl);
      values.put("description", video.description);
      values.put("public_date", video.publicDate);
      values.put("play_count", video.playCount);
      values.put("average_score", video.rating);
      values.put("score_count", video.scoreCount);
      values.put("duration", video.duration);
      values.put("addresses", stringArrayToString(video.addresses));
      values.put("language", video.language);
      values.put("region", video.region);
      values.put("tags", tagsToString(video.tags));
      values.put("directors", personsToString(video.directors));
      values.put("writers", personsToString(video.writers));
      values.put("actors", personsToString(video.actors));
      values.put("episode_num", video.episodeCount);
      values.put("episodes", episodesToString(video.episodes));
      values.put("lost_episodes", intArrayToString(video.lostEpisodes));

      String selection = "video_id=" + video.id;
      context.getContentResolver().update(VideoDataProvider.videoInfoUri,
          values, selection, null);
    }
  }

  /**
   * Inserts a full row when the video is not stored yet. For a stored video, it only sets the
   * favorite flag and date, and only when isFavorite is true.
   */
  public static void saveVideoInfo(Context context, VideoInfo video,
      boolean isFavorite) {
    // The UserDataDb task is queued before the row check, so it is queued even when the video is
    // already stored.
    if (isFavorite) {
      UserDataDb.addTaskWithParam1(context, 3, 0L, video.id);
    }
    
    if (!isVideoStored(context, video.id)) {
      ContentValues values = new ContentValues(24);
      values.put("video_id", video.id);
      values.put("category", video.type);
      values.put("video_type", video.typeName);
      values.put("is_favorite",
          isFavorite ? 1 : 0);
      values.put("title", video.title);
      values.put("image_url", video.coverUrl);
      values.put("comment_url",
          video.commentUrl);
      values.put("description",
          video.description);
      values.put("public_date",
          video.publicDate);
      values.put("play_count",
          video.playCount);
      values.put("average_score",
          video.rating);
      values.put("score_count",
          video.scoreCount);
      values.put("duration",
          video.duration);
      values.put("addresses",
          stringArrayToString(video.addresses));
      values.put("language",
          video.language);
      values.put("region",
          video.region);
      values.put("tags",
          tagsToString(video.tags));
      values.put("directors",
          personsToString(video.directors));
      values.put("writers",
          personsToString(video.writers));
      values.put("actors",
          personsToString(video.actors));
      values.put("episode_num",
          video.episodeCount);
      values.put("episodes",
          episodesToString(video.episodes));
      values.put("lost_episodes",
          intArrayToString(video.lostEpisodes));
      // favorite_update_date is set only for favorites, and getFavorites sorts by it.
      if (isFavorite) {
        values.put("favorite_update_date", System.currentTimeMillis());
      }
      context.getContentResolver().insert(VideoDataProvider.videoInfoUri, values);
    } else if (isFavorite){
      String selection = "video_id=" + video.id;
      ContentResolver cr = context.getContentResolver();
      ContentValues cv = new ContentValues();
      cv.put("is_favorite", 1);
      cv.put("favorite_update_date", System.currentTimeMillis());
      cr.update(VideoDataProvider.videoInfoUri, cv, selection, null);
    }
  }

  /**
   * Counts flags 1 and 2 alike, since the test is is_favorite<>0.
   */
  public static boolean hasFavorites(Context context) {
    boolean ret = false;
    Cursor cur = context.getContentResolver().query(VideoDataProvider.videoInfoUri, null, 
        "is_favorite<>0", null, null);
    if (cur != null) {
      ret = cur.getCount() > 0;
      cur.close();
    }
    return ret;
  }

  /**
   * True for flag 1 or 2. Any exception during the query gives false.
   */
  public static boolean isVideoFavorite(Context context, long videoId) {
    try {
      final String[] projection = new String[]{
          "video_id"
      };

      String selection = "video_id=" + videoId + " AND is_favorite<>0";

      Cursor cur = context.getContentResolver().query(VideoDataProvider.videoInfoUri, projection, 
          selection, null, null);
      boolean ret = false;
      if (cur != null) {
        ret = cur.getCount() > 0;
      }

      if (cur != null) {
        cur.close();
      }

      return ret;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Compares ids only. A null list gives false.
   */
  public static boolean containsVideo(ArrayList<VideoInfo> videoHistory, long videoId) {
    if (videoHistory != null) {
      for (VideoInfo videoInfo : videoHistory) {
        if (videoInfo.id == videoId) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Reads the episodes column of the first row for this id. The loop reads that same row again
   * each time, because it never moves the cursor. With no matching row, the string stays null and
   * the method returns null.
   */
  public static EpisodeInfo[] getEpisodes(int videoId, Context context) {
    String episodeStr = null;
    final String[] projection = new String[] {
      "episodes"
    };
    
    String selection = "video_id=" + videoId;

    Cursor cursor = context.getContentResolver().query(VideoDataProvider.videoInfoUri, projection,
        selection, null, null);
    
    final int count = cursor.getCount();
    cursor.moveToFirst();
    for (int i = 0; i < count; i++) {
      episodeStr = cursor.getString(cursor.getColumnIndex("episodes"));
    }
    cursor.close();
    
    return parseEpisodes(episodeStr);
  }

  /**
   * Splits on "##" and turns empty or "null" items into null. For example, "##a####null" gives
   * {null, "a", null, null}. Trailing empty items are dropped by split, and a null or empty input
   * gives null.
   */
  public static String[] splitToStrings(String str) {
    String[] ret = null;
    if (str != null && str.length() > 0) {
      ret = str.split("##");
      if (ret != null && ret.length > 0) {
        for (int i = 0; i < ret.length; i++) {
          if (ret[i] != null && (ret[i].length() <= 0 || ret[i].equalsIgnoreCase("null"))) {
            ret[i] = null;
          }
        }
      } else {
        ret = null;
      }
    }
    return ret;
  }

  /**
   * Does nothing when no row has a non-zero flag. Otherwise it queues one UserDataDb task with 1L
   * and 0L, then sets every flag to 0.
   */
  public static void clearAllFavorites(Context context) {
    if (hasFavorites(context)) {
      ContentResolver cr = context.getContentResolver();
      UserDataDb.addTaskWithParam1(context, 3, 1L, 0L);

      ContentValues values = new ContentValues();
      values.put("is_favorite", 0);
      cr.update(VideoDataProvider.videoInfoUri, values,
          "is_favorite<>0", null);
    }
  }

  /**
   * Queues the UserDataDb task with 1L and the video id before clearing the flag. Both happen even
   * when the row is absent or not a favorite.
   */
  public static void removeFavorite(Context context, VideoInfo video) {
    UserDataDb.addTaskWithParam1(context, 3, 1L, video.id);
    String selection = "video_id=" + video.id;
    ContentResolver cr = context.getContentResolver();
    ContentValues cv = new ContentValues();
    cv.put("is_favorite", 0);
    cr.update(VideoDataProvider.videoInfoUri, cv, selection, null);
  }

  /**
   * Overwrites title, play count, score, episode count and episodes. The episode list is rebuilt
   * from the first incoming episode and, at most, one stored episode.
   */
  public static void updateVideoMeta(Context context, VideoInfo videoInfo, boolean includingPendingFavorite) {
    // The empty default is written as it is when the incoming video has no episodes or none are
    // stored. The stored list is then cleared.
    String episodes = "";
    if (videoInfo.episodes != null && videoInfo.episodes.length > 0) {
      EpisodeInfo[] existedEpisodes = getEpisodes(videoInfo.id, context);
      if (existedEpisodes != null) {
        // With one stored episode of a different id, the result is [incoming, stored]. With the
        // same id, the result is the incoming episode alone.
        if (existedEpisodes.length == 1) {
          if (existedEpisodes[0].id != videoInfo.episodes[0].id) {
            EpisodeInfo[] pair = {
              videoInfo.episodes[0],
              existedEpisodes[0]
            };
            episodes = episodesToString(pair);
          } else {
            episodes = episodeToString(videoInfo.episodes[0]);
          }
        } else {
          // Pairs the incoming episode with the stored one of smaller id. For stored ids 9 and 4
          // and an incoming 11, the result is [11, 4].
          EpisodeInfo[] pair = new EpisodeInfo[2];
          if (existedEpisodes[0].id > existedEpisodes[1].id) {
            pair[0] = videoInfo.episodes[0];
            pair[1] = existedEpisodes[1];
            episodes = episodesToString(pair);
          } else {
            pair[0] = videoInfo.episodes[0];
            pair[1] = existedEpisodes[0];
            episodes = episodesToString(pair);
          }
        }
      }
    }

    String selection = "video_id=" + videoInfo.id;
    ContentValues values = new ContentValues(6);
    values.put("title", videoInfo.title);
    values.put("play_count", videoInfo.playCount);
    values.put("average_score", videoInfo.rating);
    values.put("episode_num", videoInfo.episodeCount);
    values.put("episodes", episodes);

    // Flag 2 is the state that setPendingFavoriteActive later turns into 1. When this is false,
    // the current flag is not touched.
    if (includingPendingFavorite) {
      values.put("is_favorite", 2);
    }

    context.getContentResolver().update(VideoDataProvider.videoInfoUri, values, selection,
        null);
  }

  /**
   * True when any row has this id in the video table. A failed query gives false.
   */
  public static boolean isVideoStored(Context context, long videoId) {
    boolean exists = false;
    
    final String[] projection = new String[] {
      "video_id"
    };

    String selection = "video_id=" + videoId;

    Cursor cursor = context.getContentResolver().query(VideoDataProvider.videoInfoUri, projection,
        selection, null, null);
    if (cursor != null) {
      exists = cursor.getCount() > 0;
      cursor.close();
    }

    return exists;
  }

  /**
   * Entries that fail parseTag stay in the array as null. A non-numeric id throws
   * NumberFormatException.
   */
  public static TagInfo[] parseTags(String str) {
    TagInfo[] ret = null;
    if (str != null && str.length() > 0) {
      String[] s = str.split("##");
      if (s != null && s.length > 0) {
        ret = new TagInfo[s.length];
        for (int i = 0; i < s.length; i++) {
          ret[i] = parseTag(s[i]);
        }
      }
    }

    return ret;
  }

  /**
   * Lists flag-2 rows first in the provider's default order, then flag-1 rows newest favorite
   * first. A row that cursorToVideoInfo cannot read adds a null entry.
   */
  public static ArrayList<VideoInfo> getFavorites(Context context) {
    ContentResolver cr = context.getContentResolver();
    ArrayList<VideoInfo> result = new ArrayList<VideoInfo>();
    VideoInfo favorite;
    Cursor cur = cr.query(VideoDataProvider.videoInfoUri, null, 
        "is_favorite=2", null, null);
    final int pendingCount = cur.getCount();
    cur.moveToFirst();
    for (int i=0; i<pendingCount; ++i) {
      favorite = cursorToVideoInfo(cur);
      result.add(favorite);
      cur.moveToNext();
    }
    cur.close();
    
    // The second query reuses the same variable only after the first cursor is closed.
    cur = cr.query(VideoDataProvider.videoInfoUri, null, 
        "is_favorite=1", null, "favorite_update_date DESC");
    final int count = cur.getCount();
    cur.moveToFirst();
    for (int i=0; i<count; ++i) {
      favorite = cursorToVideoInfo(cur);
      result.add(favorite);
      cur.moveToNext();
    }
    cur.close();
    
    return result;
  }
  
  /**
   * True only when the video's flag is exactly 2. Any exception during the query gives false.
   */
  public static boolean isFavoritePending(Context context, long videoId) {
    try {
      final String[] projection = new String[]{
          "video_id"
      };

      String selection = "video_id=" + videoId + " AND is_favorite=2";

      Cursor cur = context.getContentResolver().query(VideoDataProvider.videoInfoUri, projection, 
          selection, null, null);
      boolean ret = false;
      if (cur != null) {
        ret = cur.getCount() > 0;
      }

      if (cur != null) {
        cur.close();
      }

      return ret;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Uses the same split rules as parseTags; a null from parsePerson stays in the array.
   */
  public static Person[] parsePersons(String str) {
    Person[] ret = null;
    if (str != null && str.length() > 0) {
      String[] s = str.split("##");
      if (s != null && s.length > 0) {
        ret = new Person[s.length];
        for (int i = 0; i < s.length; i++) {
          ret[i] = parsePerson(s[i]);
        }
      }
    }

    return ret;
  }

  /**
   * Counts rows whose flag is exactly 2. A failed query gives 0.
   */
  public static int countPendingFavorites(Context context) {
    String selection = "is_favorite=2";

    Cursor cursor = context.getContentResolver().query(VideoDataProvider.videoInfoUri, null,
        selection, null, null);
    int ret = 0;
    if (cursor != null) {
      ret = cursor.getCount();
      cursor.close();
    }

    return ret;
  }

  /**
   * Returns null when the row is missing, the query fails, or cursorToVideoInfo rejects the row.
   */
  public static VideoInfo getVideoInfo(Context context, long videoId) {
    String selection = "video_id=" + videoId;
    Cursor cursor = context.getContentResolver().query(
        VideoDataProvider.videoInfoUri, null, selection,
        null, null);

    VideoInfo videoInfo = null;
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        videoInfo = cursorToVideoInfo(cursor);
      }
      cursor.close();
    }

    return videoInfo;
  }

  /**
   * Splits on "##" and parses each item. Entries that fail parseEpisode stay as null, and a null
   * or empty input gives null.
   */
  public static EpisodeInfo[] parseEpisodes(String str) {
    EpisodeInfo[] ret = null;
    if (str != null && str.length() > 0) {
      String[] s = str.split("##");
      if (s != null && s.length > 0) {
        ret = new EpisodeInfo[s.length];
        for (int i = 0; i < s.length; i++) {
          ret[i] = parseEpisode(s[i]);
        }
      }
    }
    return ret;
  }

  /**
   * Starts from getRecentVideos, hands that list to DownloadManager.loadVideoList, then appends
   * each favorite (flag 1 or 2) not already present by id.
   */
  public static ArrayList<VideoInfo> getFavoritesAndHistory(Context context) {
    ArrayList<VideoInfo> recentHistory = getRecentVideos(context);
    DownloadManager.loadVideoList(context, recentHistory);
    
    ContentResolver cr = context.getContentResolver();
    VideoInfo favorite;
    Cursor cur = cr.query(VideoDataProvider.videoInfoUri, null, 
        "is_favorite<>0", null, null);
    final int count = cur.getCount();
    cur.moveToFirst();
    for (int i=0; i<count; ++i) {
      // The id is read on its own, so favorites already in the list skip the full row conversion.
      long favoriteId = cur.getLong(cur.getColumnIndexOrThrow("video_id"));
      if (!VideoDao.containsVideo(recentHistory, favoriteId)) {
        favorite = cursorToVideoInfo(cur);
        recentHistory.add(favorite);
      }
      
      cur.moveToNext();
    }
    cur.close();
    
    return recentHistory;
  }

  /**
   * Matches on the quoted video id, the same form the play-record savers use for their update.
   */
  public static boolean hasPlayRecord(Context context, long videoId) {
    final String[] projection = new String[] {
      "video_id"
    };

    String selection = "video_id=\""
        + videoId + "\"";

    Cursor cursor = context.getContentResolver().query(
        VideoDataProvider.playRecordUri, projection, selection, null,
        null);

    boolean hasRecord = false;
    if (cursor != null) {
      hasRecord = cursor.getCount() > 0;
      cursor.close();
    }

    return hasRecord;
  }

  /**
   * Each "##" item goes through Integer.parseInt without a catch. An empty middle item, as in
   * "3####7", throws NumberFormatException.
   */
  public static int[] parseIntArray(String str) {
    int[] ret = null;
    if (str != null && str.length() > 0) {
      String[] s = str.split("##");
      if (s != null && s.length > 0) {
        ret = new int[s.length];
        for (int i = 0; i < s.length; i++) {
          ret[i] = Integer.parseInt(s[i]);
        }
      }
    }
    return ret;
  }

  /**
   * Only the first two fields are read, and extra ';' fields are ignored. The id goes through
   * Long.parseLong without a catch.
   */
  private static TagInfo parseTag(String str) {
    if (str != null && str.length() > 0) {
      String[] s = str.split(";");
      if (s != null && s.length >= 2) {
        TagInfo tag = new TagInfo();
        tag.id = Long.parseLong(s[0]);
        if (s[1] != null && (s[1].length() <= 0 || s[1].equalsIgnoreCase("null"))) {
          s[1] = null;
        }
        tag.name = s[1];
        return tag;
      }
    }
    return null;
  }

  /**
   * Returns up to the 20 newest records by last_play_date, each with its VideoInfo attached.
   */
  public static ArrayList<PlayRecord> getPlayHistory(Context context) {
    ArrayList<PlayRecord> videoHistory;
    final int MAX_HISTORY = 20;

    ContentResolver cr = context.getContentResolver();
    Cursor played = cr.query(VideoDataProvider.playRecordUri, null, null, null, 
        "last_play_date DESC");
    int count = played.getCount();
    if (count > MAX_HISTORY) {
      count = MAX_HISTORY;
    }
    videoHistory = new ArrayList<PlayRecord>();

    played.moveToFirst();
    for (int i=0; i<count; ++i) {
      PlayRecord record = new PlayRecord();
      record.videoId = played.getInt(
          played.getColumnIndexOrThrow("video_id"));
      // This runs one extra query per record. When the video row is missing, the record is still
      // added with a null video.
      record.video = getVideoInfo(context, record.videoId);
      record.siteName = played.getString(
          played.getColumnIndexOrThrow("source_type"));
      record.episodeId = played.getInt(played.getColumnIndexOrThrow(
          "episode_index"));
      record.position = played.getInt(played.getColumnIndexOrThrow(
          "last_position"));
      record.segmentIndex = played.getInt(played.getColumnIndexOrThrow(
          "last_path_index"));
      record.segmentPosition = played.getInt(played.getColumnIndexOrThrow(
          "last_sub_position"));
      record.updateTime = played.getLong(played.getColumnIndexOrThrow(
          "last_play_date"));

      videoHistory.add(record);
      played.moveToNext();
    }
    played.close();
    
    return videoHistory;
  }

  /**
   * Deletes every play record of this video id.
   */
  public static void deletePlayRecord(Context context, long videoId) {
    String selection = "video_id=" + videoId;
    context.getContentResolver().delete(VideoDataProvider.playRecordUri, selection, null);
  }

  /**
   * Returns the video of each of the newest 20 play records, in that order. A record whose video
   * row is missing is left out.
   */
  public static ArrayList<VideoInfo> getRecentVideos(Context context) {
    ArrayList<VideoInfo> videoHistory;
    final int MAX_HISTORY = 20;

    ContentResolver cr = context.getContentResolver();
    Cursor played = cr.query(VideoDataProvider.playRecordUri, null, null, null, 
        "last_play_date DESC");
    int count = played.getCount();
    if (count > MAX_HISTORY) {
      count = MAX_HISTORY;
    }
    videoHistory = new ArrayList<VideoInfo>();

    played.moveToFirst();
    for (int i=0; i<count; ++i) {
      long videoId = played.getLong(
          played.getColumnIndexOrThrow("video_id"));
      VideoInfo video = getVideoInfo(context, videoId);
      if (video != null) {
        videoHistory.add(video);
      }
      played.moveToNext();
    }
    played.close();
    
    return videoHistory;
  }

  /**
   * A null selection deletes every row behind the play-record URI.
   */
  public static void clearPlayHistory(Context context) {
    context.getContentResolver().delete(VideoDataProvider.playRecordUri, null, null);
  }

}
