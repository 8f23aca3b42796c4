/*
 * Plain string fields and one flag with no behaviour; PlayData holds an array of these.
 */
package com.sysato.kankan.service.types;

/**
 * One site that can play an episode, with the script that yields its media urls.
 */
public class SiteSourceItem {
	public String type;
	public String definition;
	public String iconUrl;
	public String name;
	public String displayName;
	public boolean downloadable;
	public String displayUrl;
	public String url;
	public String source;
	public String script;
}
