/*
 * Builds the app's background load tasks and publishes what they return. Each new...Task method
 * constructs one LoadTask subclass, registers it with TaskTracker, and hands it back to the
 * caller. The send...Broadcast helpers take a finished task's result, where null means failure,
 * together with the request task id. Where a cache entry exists, a helper first fills or cancels
 * it in ApiCacheManager and then broadcasts an action-specific intent. That intent's success flag
 * mirrors whether the result was non-null. Most helpers also put the task_id extra on the intent.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.service.types.SetScoreResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;
import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

/**
 * Creates LoadTasks and registers each under the "kankan" tracker group, then broadcasts results.
 */
public class TaskFactory {

	static {
		// This runs once, when the class loads, so the "kankan" group is set up before any factory
		// method below calls addTask on it.
		TaskTracker.init("kankan", -1);
	}

	/**
	 * A single empty FilterList, created once in the static block below and shared by the class.
	 */
	static final FilterList emptyFilters;
	static {
		emptyFilters = new FilterList();
	}

	/**
	 * Calls the API directly on the caller's thread. It returns null if getVideoInfo throws, and
	 * otherwise returns whatever getVideoInfo gave back.
	 */
	public static VideoInfo fetchVideoInfo(int videoId) {
		VideoInfo result = null;
		try {
			KankanApi api = KankanApi.getInstance();
			result = api.getVideoInfo(videoId);
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Each factory method follows this pattern: construct the task, register it under "kankan",
	 * return it. The task is registered before the caller gets it.
	 */
	public static LoadTask newCollectionsTask(Context context) {
		LoadTask task = new CollectionsTask(context);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newCollectionListTask(Context context, int collectionId) {
		LoadTask task = new CollectionListTask(context, collectionId);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newSetScoreTask(Context context, int videoId, int score) {
		LoadTask task = new SetScoreTask(context, videoId, score);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	/**
	 * The arguments pass straight through to VideoCacheTask without any checking here.
	 */
	public static LoadTask newVideoCacheTask(Context context, int type, int order, int tag, String area, String year, int page) {
		LoadTask task = new VideoCacheTask(context, type, order, tag, area, year, page);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newDoubanReviewsTask(Context context, VideoInfo video) {
		LoadTask task = new DoubanReviewsTask(context, video);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newSearchTask(Context context, String keyword, int page) {
		LoadTask task = new SearchTask(context, keyword, page);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newCategoriesTask(Context context) {
		LoadTask task = new CategoriesTask(context);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newFilterListTask(Context context, int type) {
		LoadTask task = new FilterListTask(context, type);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newAlsoLikesTask(Context context, VideoInfo video) {
		LoadTask task = new AlsoLikesTask(context, video);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newRecommendationTask(Context context) {
		LoadTask task = new RecommendationTask(context);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newCategoryVideosTask(Context context, int category) {
		LoadTask task = new CategoryVideosTask(context, category);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	/**
	 * Only the video's id goes into the intent. The full VideoInfo is stored in ApiCacheManager
	 * first. A null video yields success false and no video_id extra.
	 */
	static void sendVideoInfoBroadcast(Context context, int requestTask, VideoInfo video) {
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_video_info");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", video != null);
		if (video != null) {
			ApiCacheManager.cacheVideoInfo(video);
			bundle.putInt("video_id", video.id);
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public static LoadTask newFeedbackListTask(Context context) {
		LoadTask task = new FeedbackListTask(context);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newScoredCheckTask(Context context, int videoId) {
		LoadTask task = new CheckScoredTask(context, videoId);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	/**
	 * Follows the same steps as sendVideoInfoBroadcast under a different action. The returned
	 * video is cached again, so the cache holds the copy this task produced.
	 */
	static void sendDoubanReviewsBroadcast(Context context, int requestTask, VideoInfo video) {
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_douban_reviews_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", video != null);
		if (video != null) {
			ApiCacheManager.cacheVideoInfo(video);
			bundle.putInt("video_id", video.id);
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public static LoadTask newMessageTask(Context context) {
		LoadTask task = new MessageTask(context);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newVideoInfoTask(Context context, int videoId) {
		LoadTask task = new VideoInfoByIdTask(context, videoId);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	public static LoadTask newSearchHotWordsTask(Context context) {
		LoadTask task = new SearchHotWordsTask(context);
		TaskTracker.addTask("kankan", task);
		return task;
	}

	/**
	 * The collection_id extra is sent for both outcomes, and both cache calls receive requestTask
	 * together with collectionId.
	 */
	static void sendCollectionListBroadcast(
			Context context, int requestTask, int collectionId, CollectionList result) {
		// The cache entry is filled or cancelled before the broadcast goes out.
		if (result != null) {
			ApiCacheManager.onCollectionListResult(requestTask, collectionId, result);
		} else {
			ApiCacheManager.cancelCollectionList(requestTask, collectionId);
		}
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_collection_list_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", result != null);
		bundle.putInt("collection_id", collectionId);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	static void sendCategoryBroadcast(Context context, int requestTask,
			int category, VideoList result) {
		// On success, switchHost(true) pins the current host. On failure, the API moves to the
		// next entry in VideoUtils.hosts, if one is left, before the broadcast goes out.
		VideoUtils.switchHost(result != null);
		if (result != null) {
			ApiCacheManager.onVideoListResult(category, requestTask, result);
			// A successful list also starts a separate save task through UpdateHelper, in addition
			// to filling the cache.
			UpdateHelper.createSaveVideosTask(context, result);
		} else {
			ApiCacheManager.cancelVideoListByCategory(category, requestTask);
		}
		// Unlike most helpers here, this one sends no task_id. The extras go directly on the
		// intent and are keyed only by category.
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_video_cache");
		intent.putExtra("success", result != null);
		intent.putExtra("category", category);
		context.sendBroadcast(intent);
	}

	static void sendFilterListBroadcast(Context context, int requestTask, int type,
			FilterList[] filters) {
		if (filters != null) {
			// A non-null filters array must hold at least three entries. The items of entries 0, 1
			// and 2 are passed to the cache in that order.
			ApiCacheManager.onFilterResult(type, requestTask, filters[0].items, filters[1].items, filters[2].items);
		} else {
			ApiCacheManager.cancelFilters(type, requestTask);
		}
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_filter_cache");
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", filters != null);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	static void sendCategoriesBroadcast(Context context, int requestTask, Categories result) {
		if (result != null) {
			ApiCacheManager.onCategoriesResult(requestTask, result);
		} else {
			ApiCacheManager.cancelCategories(requestTask);
		}
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_category_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", result != null);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	static void sendCollectionsBroadcast(
			Context context, int requestTask, Collections result) {
		if (result != null) {
			ApiCacheManager.onCollectionsResult(requestTask, result);
		} else {
			ApiCacheManager.cancelCollections(requestTask);
		}

		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_home_collections_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", result != null);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Feedback, recommendation and set-score results are not cached here. The whole Parcelable
	 * result is put in the bundle, and only on success.
	 */
	static void sendFeedbackListBroadcast(Context context,
			int requestTask, FeedbackList result) {
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_feedback_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", result != null);
		if (result != null) {
			bundle.putParcelable("feedback_result", result);
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	static void sendRecommendationBroadcast(Context context,
			int requestTask, RecommendationList result) {
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_recommendation_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", result != null);
		if (result != null) {
			bundle.putParcelable("recommendation_result", result);
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * The SetScoreResult itself goes under the new_score key.
	 */
	static void sendSetScoreBroadcast(Context context, int requestTask,
			SetScoreResult result) {
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.set_score_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", result != null);
		if (result != null) {
			bundle.putParcelable("new_score", result);
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Builds the same check_scored_finish extras that CheckScoredTask builds for itself: task_id,
	 * success and scored.
	 */
	private static void sendCheckScoredBroadcast(Context context, boolean success,
			int requestTask, boolean scored) {
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.check_scored_finish");
		Bundle bundle = new Bundle();
		bundle.putInt("task_id", requestTask);
		bundle.putBoolean("success", success);
		bundle.putBoolean("scored", scored);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
