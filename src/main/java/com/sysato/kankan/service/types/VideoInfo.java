/*
 * Describes one video with its people, tags, episodes, related videos and reviews, and maps type
 * names to codes through a fixed list.
 */
package com.sysato.kankan.service.types;

import java.util.Arrays;
import java.util.List;

/**
 * One video as the API, the database and the screens see it.
 */
public class VideoInfo extends ServiceResultBase {

	/** The type names, indexed by the type code (0 movie, 1 tv, 2 cartoon, 3 variety, 4 sport). */
	private static final List<String> TYPE_NAMES = Arrays.asList("movie", "tv", "cartoon",
			"variety", "sport");

	public int id;
	/** The type code, see TYPE_NAMES. */
	public int type;
	/**
	 * typeName and type are separate fields that nothing here keeps in step; parseType is the
	 * mapping between them.
	 */
	public String typeName;
	public String title;
	public String coverUrl;
	public String commentUrl;
	public String description;
	public String publicDate;
	public int playCount;
	public float rating;
	public int scoreCount;
	/** Minutes. */
	public int duration;
	public String[] addresses;
	public String language;
	public String region;
	public TagInfo[] tags;
	public Person[] directors;
	public Person[] writers;
	public Person[] actors;
	public int episodeCount;
	public EpisodeInfo[] episodes;
	/** Sorted 0-based indexes of the episodes that are missing. */
	public int[] lostEpisodes;
	public int latestEpisode;
	public VideoInfo[] relatedVideos;
	public DoubanReview[] reviews;

	/**
	 * The type code of a type name, or -1 for an unknown one.
	 */
	public static int parseType(String typeName) {
		// indexOf compares with equals, so matching is exact and case-sensitive: "tv" gives 1,
		// "TV" gives -1, and null gives -1 because no entry is null.
		return TYPE_NAMES.indexOf(typeName);
	}

	public static class Person {
		public long id;
		public String name;
		public String role;
		public String weibo;
	}
}
