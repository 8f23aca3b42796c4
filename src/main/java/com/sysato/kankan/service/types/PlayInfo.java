package com.sysato.kankan.service.types;

/**
 * One Douban review. VideoReviewParser fills it: id → code, author_icon → title, author_name →
 * cover, update_at → link, rating → total, title → author, summary → source.
 */
public class PlayInfo {
	public int code;
	public String title;
	public String cover;
	public String link;
	public int total;
	public String author;
	public String source;
}
