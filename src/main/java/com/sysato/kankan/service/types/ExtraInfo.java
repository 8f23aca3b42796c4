package com.sysato.kankan.service.types;

/**
 * The latest version. VersionParser fills it: versioncode → level, version → url, downurl →
 * name, whatisnew → description, forceupdate → forceUpdate.
 */
public class ExtraInfo extends SelectableBase {
	public int level;
	public String url;
	public String name;
	public String description;
	public boolean forceUpdate;
}
