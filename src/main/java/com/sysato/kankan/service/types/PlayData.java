/*
 * A plain result with no parcel support; success is inherited from ServiceResultBase.
 */
package com.sysato.kankan.service.types;

/**
 * The play sources of one episode, one entry per site.
 */
public class PlayData extends ServiceResultBase {
	public SiteSourceItem[] entries;
}
