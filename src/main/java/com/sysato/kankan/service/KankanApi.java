/*
 * Client for the video service. Each public method joins the instance's baseUrl with a relative
 * path constant, passes the result and any query or form pairs to the shared AuthHttpService, and
 * casts the parsed response to its return type. Integer codes for video type, order and category
 * are mapped to names through fixed lookup tables, and negative optional numbers become null
 * values. JSON endpoints declare only ServiceException, while XML endpoints also declare
 * IOException. The host is static and shared, but baseUrl is fixed per instance; config endpoints
 * and the home page items use hosts of their own.
 */
package com.sysato.kankan.service;

import com.sysato.kankan.service.http.HttpClientBase;
import com.sysato.kankan.service.http.AuthHttpService;
import com.sysato.kankan.service.http.HttpService;
import com.sysato.kankan.service.parser.VideoListParser;
import com.sysato.kankan.service.parser.ElementListParser;
import com.sysato.kankan.service.parser.CategoriesParser;
import com.sysato.kankan.service.parser.CollectionListParser;
import com.sysato.kankan.service.parser.CollectionsParser;
import com.sysato.kankan.service.parser.VideoReviewParser;
import com.sysato.kankan.service.parser.FeedbackListParser;
import com.sysato.kankan.service.parser.FilterListParser;
import com.sysato.kankan.service.parser.HomePageParser;
import com.sysato.kankan.service.parser.MessageListParser;
import com.sysato.kankan.service.parser.PeopleDetailParser;
import com.sysato.kankan.service.parser.PeopleListParser;
import com.sysato.kankan.service.parser.StatusResultParser;
import com.sysato.kankan.service.parser.RecommendationParser;
import com.sysato.kankan.service.parser.ScoredParser;
import com.sysato.kankan.service.parser.SearchResultParser;
import com.sysato.kankan.service.parser.SearchWordsParser;
import com.sysato.kankan.service.parser.SendFlowerParser;
import com.sysato.kankan.service.parser.AdConfigParser;
import com.sysato.kankan.service.parser.SetScoreParser;
import com.sysato.kankan.service.parser.VersionParser;
import com.sysato.kankan.service.parser.VideoInfoXmlParser;
import com.sysato.kankan.service.parser.VideoListJsonParser;
import com.sysato.kankan.service.types.ApiVideoResult;
import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.HomePage;
import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.PeopleList;
import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.service.types.SearchResult;
import com.sysato.kankan.service.types.SearchWords;
import com.sysato.kankan.service.types.SendFlowerResult;
import com.sysato.kankan.service.types.SetScoreResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.AdConfig;
import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.VideoList;
import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.service.types.ServiceResultBase;
import com.sysato.kankan.service.types.ScoredResult;

import com.sysato.kankan.service.exception.ServiceException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 视频接口生成类、服务调用者
 */
public class KankanApi {
	
	/* Video types */
	
	private static final String[] typeNames = new String[] {
		"movie",
		"tv",
		"cartoon",
		"variety",
		"sport"
	};
	
	/**
	 * Maps a type code to its name by array index, so 1 gives "tv" while -1 or 5 fall outside the
	 * table and give null.
	 */
	private static String getTypeName(int type) {
		if (type >= 0 && type < typeNames.length)
			return typeNames[type];
		return null;
	}
	
	/* Video orders */
	
	private static final String[] orderNames = new String[] {
		"top_played",
		"top_rated",
		"top_updated"
	};

	/**
	 * Same lookup for sort orders: 0 gives "top_played", 2 gives "top_updated", and anything
	 * outside 0..2 gives null.
	 */
	private static String getOrderName(int order) {
		if (order >= 0 && order < orderNames.length)
			return orderNames[order];
		return null;
	}
	
	/* Categories */
	
	private static final String[] categoryPaths = new String[] {
		"movies",
		"tvs",
		"cartoons",
		"varieties",
		"sports"
	};
	
	/**
	 * Maps a category code to its URL segment, for example 3 to "varieties". Callers treat null as
	 * an unknown category and skip the request entirely.
	 */
	private static String getCategoryPath(int category) {
		if (category >= 0 && category < categoryPaths.length)
			return categoryPaths[category];
		return null;
	}
	
	/**
	 * Negative values mean "not given" and become null; zero and above become decimal text, so 0
	 * gives "0" and 12 gives "12".
	 */
	private static String toOptionalString(int i) {
		if (i < 0) return null;
		return Integer.toString(i);
	}
	
	/**
	 * Shared by all instances and read only when a baseUrl is built, so changing it alone does not
	 * alter an existing instance's baseUrl.
	 */
	public static String host = "api.example";
	/**
	 * Fixed host used only by getHomePageItems, so that endpoint ignores setHost.
	 */
	private static String defaultHost = "api.example";
	private String baseUrl;
	
	/**
	 * 服务调用者对象
	 */
	private HttpService requester;
	
	/**
	 * Created lazily on the first getInstance call. Because the constructor is public, other
	 * instances can still exist alongside it.
	 */
	private static KankanApi instance;
	
	/**
	 * 创建单例，静态工厂方法
	 */
	public static KankanApi getInstance() {
		// The first call constructs the instance with whatever host is current, and later calls
		// return that same object.
		if (instance == null)
			instance = new KankanApi();
		return instance;
	}
	
	/**
	 * 构造方法、设置访问协议和url地址，构建服务调用者对象
	 */
	public KankanApi() {
		// Captures the static host at construction time. A later setHost on another instance
		// changes the static field but not this baseUrl.
		baseUrl = String.format("http://%s%s", host, "/video_kankan_tags/v2/api/"); 
		// All requests go through this one requester, which builds the GET and POST objects and
		// parses their responses.
		requester = new AuthHttpService(HttpClientBase.createClient());
	}
	
	/**
	 * Shared by the public video listing. It appends the relative path u to baseUrl and parses the
	 * response as JSON into an ApiVideoResult.
	 */
	private ApiVideoResult getVideos(String u, BasicNameValuePair[] queries) throws ServiceException {
		String url = String.format("%s%s", baseUrl, u);
		HttpGet get = requester.buildGet(url, queries);
		return (ApiVideoResult)requester.executeJson(get, new VideoListJsonParser());
	}
	
	/**
	 * Updates the static host for instances created later and rebuilds this instance's baseUrl. It
	 * leaves defaultHost and the absolute config URLs unchanged.
	 */
	public void setHost(String host) {
		KankanApi.host = host;
		baseUrl = String.format("http://%s%s", host, "/video_kankan_tags/v2/api/"); 
	}
	
	/**
	 * type and order go through the lookup tables. tag_id, area_id and pageNum become null when
	 * negative, and area and year pass through as given.
	 */
	public ApiVideoResult getVideos(int type, int order, int tag_id, int area_id, String area, String year, int pageNum) throws ServiceException {
		
		// 拼接完整的访问地址
		return getVideos(
				VIDEOS, 
				new BasicNameValuePair[] {
				new BasicNameValuePair("type", getTypeName(type)),
				new BasicNameValuePair("tag_id", toOptionalString(tag_id)),
				new BasicNameValuePair("area_id", toOptionalString(area_id)),
				new BasicNameValuePair("area", area),
				new BasicNameValuePair("year", year),
				new BasicNameValuePair("page", toOptionalString(pageNum)),
				new BasicNameValuePair("order", getOrderName(order)),
		});
	}
	
	/**
	 * Builds a GET on ".../search.json" with word and page parameters; a negative pageNum yields a
	 * null page value. The response is parsed as JSON.
	 */
	public SearchResult search(String keyword, int pageNum) throws ServiceException {
		
		String url = String.format("%s%s", baseUrl, SEARCH);
		HttpGet get = requester.buildGet(url, 
				new BasicNameValuePair("word", keyword),
				new BasicNameValuePair("page", toOptionalString(pageNum)));
        return (SearchResult)requester.executeJson(get, new SearchResultParser());
	}

	public SetScoreResult setVideoScore(int id, int score) throws ServiceException, IOException {
		
		// With id 42 the URL becomes baseUrl + "videos/score/42", and the score is sent as a form
		// field in a POST whose reply is parsed as XML.
		String url = String.format("%s%s/%d", baseUrl, SCORE, id);
		HttpPost post = requester.buildPost(url, new BasicNameValuePair("score", Integer.toString(score)));
		return (SetScoreResult)requester.executeXml(post, new SetScoreParser());
	}
	
	public VideoInfo getVideoInfo(int id) throws ServiceException, IOException {
		
		// VIDEO_PATH already ends in a slash, so the format has none: id 7 gives baseUrl +
		// "videos/7".
		String url = String.format("%s%s%d", baseUrl, VIDEO_PATH, id);
		HttpGet get = requester.buildGet(url);
		return (VideoInfo)requester.executeXml(get, new VideoInfoXmlParser());
	}
	
	public VideoInfo getDoubanReviews(VideoInfo video) throws ServiceException, IOException {
		// Returns null without a request when no video is given.
		if (video == null) return null;
		
		String url = String.format("%s%s%d", baseUrl, DOUBAN_REVIEWS, video.id);
		HttpGet get = requester.buildGet(url);
		// The parser receives the existing video object, and the method returns what the parser
		// produces, cast to VideoInfo.
		return (VideoInfo)requester.executeXml(get, new VideoReviewParser(video));
	}
	
	/**
	 * Some constants end in a slash because callers append an id directly; the others get a slash
	 * in the format string.
	 */
	private static final String
		VIDEOS = "videos.json",
		VIDEO_PATH = "videos/",
		SCORE = "videos/score",
		DOUBAN_REVIEWS = "videos/doubanReviews/",
		SEARCH = "search.json";
	
	public VideoList getVideoUpdates(ArrayList<VideoInfo> videos) throws ServiceException, IOException {
		// Returns null without a request for a null or empty list, which also guarantees that
		// get(0) below exists.
		if (videos == null || videos.isEmpty())
			return null;
		
		StringBuilder url = new StringBuilder();
		// The first id is written without a comma and each later one with a leading comma: ids 3,
		// 5, 8 give baseUrl + "videos/updates/3,5,8".
		url.append(baseUrl).append(VIDEO_UPDATES).append('/').append(videos.get(0).id);
		int size = videos.size();
		for (int i = 1; i < size; ++i) {
			url.append(',').append(videos.get(i).id);
		}
		
		HttpGet get = requester.buildGet(url.toString());
		return (VideoList)requester.executeXml(get, new VideoListParser());
	}
	
	public VideoList getVideosByIds(int[] ids) throws ServiceException, IOException {
		// Returns null without a request when ids is null or has fewer than two entries.
		if (ids == null || ids.length <= 1)
			return null;

		StringBuilder url = new StringBuilder();
		url.append(VIDEO_PATH).append(ids[0]);
		for (int i = 1, j = ids.length; i < j; ++i)
			url.append(',').append(ids[i]);
		
		// The relative path is built first and baseUrl is prepended afterwards, so [4, 9] gives
		// baseUrl + "videos/4,9".
		url.insert(0, baseUrl);

		HttpGet get = requester.buildGet(url.toString());
		
		return (VideoList)requester.executeXml(get, new VideoListParser());
	}
	
	private static final String VIDEO_UPDATES = "videos/updates";

	public AlbumInfo getMp4Script(int category, int videoId, int episodeId, boolean useDownloadCode) throws ServiceException, IOException {
		// An out-of-range category returns null before any request is built.
		String categoryPath = getCategoryPath(category);
		if (categoryPath == null)
			return null;
		
		// Category 1 with video 12 gives baseUrl + "tvs/mp4Script/12".
		String url = String.format("%s%s/mp4Script/%d", baseUrl, categoryPath, videoId);
		// episode_id is null when episodeId is negative, and operation is "download" only when
		// useDownloadCode is true, otherwise null.
		HttpGet get = requester.buildGet(url, 
				new BasicNameValuePair("episode_id", episodeId < 0 ? null : Integer.toString(episodeId)),
				new BasicNameValuePair("operation", useDownloadCode ? "download" : null));

		// The XML is read by an element-list parser for "mp4" elements, and its result is cast to
		// AlbumInfo.
		return (AlbumInfo)requester.executeXml(get, new ElementListParser("mp4"));
	}
	
	/**
	 * Posts the feedback fields as form pairs, with type as decimal text and message sent under
	 * the name "content". The reply carries only a status.
	 */
	public ServiceResultBase createFeedback(int type, String message, String email, String qq) throws ServiceException, IOException {
		String url = String.format("%s%s", baseUrl, FEEDBACKS_CREATE);
		HttpPost post = requester.buildPost(url,
				new BasicNameValuePair("type", Integer.toString(type)),
				new BasicNameValuePair("content", message),
				new BasicNameValuePair("email", email),
				new BasicNameValuePair("qq", qq));
		return (ServiceResultBase)requester.executeXml(post, new StatusResultParser());
	}
	
	private static final String
		FEEDBACKS_CREATE = "feedbacks/create";
	
	public CollectionList getHomePageCollection(int id) throws ServiceException, IOException {
		
		// id 5 gives baseUrl + "homePageVideoCollections/5" for a single collection;
		// getHomePageCollections uses the same path without an id.
		String url = String.format("%s%s/%d", baseUrl, HOME_PAGE_VIDEO_COLLECTIONS, id);
		HttpGet get = requester.buildGet(url);
		return (CollectionList)requester.executeXml(get, new CollectionListParser());
	}
	
	public Collections getHomePageCollections() throws ServiceException, IOException {
		String url = String.format("%s%s", baseUrl, HOME_PAGE_VIDEO_COLLECTIONS);
		HttpGet get = requester.buildGet(url);
		return (Collections)requester.executeXml(get, new CollectionsParser());
	}
	
	private static final String HOME_PAGE_VIDEO_COLLECTIONS = "homePageVideoCollections";
	
	/**
	 * Sends the given text as a single "data" form field and parses a status-only XML reply.
	 */
	public ServiceResultBase createClientAction(String info) throws ServiceException, IOException {
		String url = String.format("%s%s", baseUrl, CLIENT_ACTIONS_CREATE);
		HttpPost post = requester.buildPost(url, new BasicNameValuePair("data", info));
		return (ServiceResultBase)requester.executeXml(post, new StatusResultParser());
	}
	
	/**
	 * FEEDBACKS is the GET path used by getFeedbacks; CLIENT_ACTIONS_CREATE is the POST path used
	 * by createClientAction.
	 */
	private static final String FEEDBACKS = "feedbacks", CLIENT_ACTIONS_CREATE = "clientActions/create";
	
	public Categories getCategories() throws ServiceException, IOException {
		String url = String.format("%s%s", baseUrl, CATEGORIES);
		HttpGet get = requester.buildGet(url);
        return (Categories)requester.executeXml(get, new CategoriesParser());
	}

	/**
	 * Shared by getCategories and getCategory, which appends a numeric id to it.
	 */
	private static final String CATEGORIES = "categories";

	/**
	 * Same pattern as getAllAreas and getAllTags: category segment plus a fixed suffix, with the
	 * filter parser told which element name to collect.
	 */
	public FilterList getAllYears(int category) throws ServiceException, IOException {
		String categoryPath = getCategoryPath(category);
		if (categoryPath == null)
			return null;
		
		String url = String.format("%s%s/all_years", baseUrl, categoryPath);
		HttpGet get = requester.buildGet(url);
		
		return (FilterList)requester.executeXml(get, new FilterListParser("year"));
	}

	public PeopleList getPeople(String path) throws ServiceException {
		// path is appended as given after "people/", so any further segments or query text must
		// already be in it.
		String url = String.format("%speople/%s", baseUrl, path);
		HttpGet get = requester.buildGet(url);
		return (PeopleList)requester.executeJson(get, new PeopleListParser());
	}

	public FilterList getAllAreas(int category) throws ServiceException, IOException {
		String categoryPath = getCategoryPath(category);
		if (categoryPath == null)
			return null;

		String url = String.format("%s%s/all_areas", baseUrl, categoryPath);
		HttpGet get = requester.buildGet(url);

		return (FilterList)requester.executeXml(get, new FilterListParser("area"));
	}

	public VersionInfo getLiteVersionConfig() throws ServiceException, IOException {
		// Absolute URL on a separate configuration host, so setHost has no effect here or in the
		// other configuration getters.
		final String url = "http://config.example/api/configurations/yingshi_android_lite_version.xml";

	    HttpGet get = requester.buildGet(url);
	    return (VersionInfo)requester.executeXml(get, new VersionParser());
	}

	public FilterList getAllTags(int category) throws ServiceException, IOException {
		String categoryPath = getCategoryPath(category);
		if (categoryPath == null)
			return null;

		String url = String.format("%s%s/all_tags", baseUrl, categoryPath);
		HttpGet get = requester.buildGet(url);

		return (FilterList)requester.executeXml(get, new FilterListParser("tag"));
	}

	public AdConfig getLiteConfiguration() throws ServiceException, IOException {
		String url = "http://config.example/api/configurations/yingshi_android_lite_configuration.xml";

	    HttpGet get = requester.buildGet(url);
	    return (AdConfig)requester.executeXml(get, new AdConfigParser());
	}

	public RecommendationList getRecommendationConfig() throws ServiceException, IOException {
		String url = "http://config.example/api/configurations/yingshi_android_recommendation.xml";

	    HttpGet get = requester.buildGet(url);
	    return (RecommendationList)requester.executeXml(get, new RecommendationParser());
	}

	/**
	 * The raw number goes into the URL without the categoryPaths lookup: 2 gives baseUrl +
	 * "categories/2".
	 */
	public VideoList getCategory(int category) throws ServiceException, IOException {
		String url = String.format("%s%s/%d", baseUrl, CATEGORIES, category);
		HttpGet get = requester.buildGet(url);
		
		return (VideoList)requester.executeXml(get, new VideoListParser());
	}

	public FeedbackList getFeedbacks() throws ServiceException, IOException {
		String url = String.format("%s%s", baseUrl, FEEDBACKS);
		HttpGet get = requester.buildGet(url);

	    return (FeedbackList) requester.executeXml(get, new FeedbackListParser());
	}

	public boolean isVideoScored(int videoId) throws ServiceException, IOException {
		String url = String.format("%s%s/%d", baseUrl, VIDEO_SCORED, videoId);
		HttpGet get = requester.buildGet(url);

		// A null parse result counts as not scored, so the method returns false instead of
		// failing.
		ScoredResult result = (ScoredResult) requester.executeXml(get, new ScoredParser());
	    return result != null && result.scored;
	}

	public MessageList getMessages(int minId) throws ServiceException, IOException {
		String url = String.format("%s%s", baseUrl, MESSAGES);
		// min_id is always sent, even when negative, because it uses Integer.toString rather than
		// toOptionalString.
		HttpGet get = requester.buildGet(url, new BasicNameValuePair("min_id", Integer.toString(minId)));

		return (MessageList)requester.executeXml(get, new MessageListParser());
	}
	
	public SearchWords getSearchWords() throws ServiceException, IOException {
		// SEARCH_WORDS ends in a slash, so the URL ends in "words/".
		String url = String.format("%s%s", baseUrl, SEARCH_WORDS);
		HttpGet get = requester.buildGet(url);
		return (SearchWords) requester.executeXml(get, new SearchWordsParser());
	}
	
	public HomePage getHomePageItems() throws ServiceException {
		// Built from defaultHost, not baseUrl, so this endpoint stays on the fixed host after
		// setHost.
		String url = String.format("http://%s%s", defaultHost, "/video_kankan_tags/v2/api/homePageItemsForPhone");
		HttpGet get = requester.buildGet(url);
		return (HomePage) requester.executeJson(get, new HomePageParser());
	}

	private static final String MESSAGES = "messages";
	
	private static final String SEARCH_WORDS = "words/";
	
	private static final String VIDEO_SCORED = "videos/scored";

	public VideoList getAlsoLikes(int videoId) throws ServiceException, IOException {
		// ALSO_LIKES ends in a slash, so video 30 gives baseUrl + "videos/alsoLikes/30".
		String url = String.format("%s%s%d", baseUrl, ALSO_LIKES, videoId);
		HttpGet get = requester.buildGet(url);
		return (VideoList)requester.executeXml(get, new VideoListParser());
	}

	private static final String ALSO_LIKES = "videos/alsoLikes/";
	
	public PeopleDetailInfo getPeopleDetailInfo(int peopleId) throws ServiceException {
		// The people id is appended to "people/detailInfo/", and the reply is parsed as JSON.
		String url = String.format("%speople/detailInfo/%d", baseUrl, peopleId);
		HttpGet get = requester.buildGet(url);

		return (PeopleDetailInfo)requester.executeJson(get, new PeopleDetailParser());
	}

	public SendFlowerResult sendFlower(int peopleId) throws ServiceException {
		String url = String.format("%speople/sendFlower/%d", baseUrl, peopleId);
		// POST with no form fields; the person is identified only by the id in the path, and the
		// reply is parsed as JSON.
		HttpPost post = requester.buildPost(url);
		
		return (SendFlowerResult)requester.executeJson(post, new SendFlowerParser());
	}
}
