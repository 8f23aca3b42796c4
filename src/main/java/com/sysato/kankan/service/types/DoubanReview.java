/*
 * A plain field holder with no logic of its own: id and rating are ints, and the other fields are
 * strings.
 */
package com.sysato.kankan.service.types;

/**
 * One Douban review, as VideoReviewParser reads it from a review element.
 */
public class DoubanReview {
	public int id;
	public String authorIcon;
	public String authorName;
	public String updatedAt;
	public int rating;
	public String title;
	public String summary;
}
