/*
 * Plain fields with no behaviour; success comes from ServiceResultBase and is separate from
 * forceUpdate.
 */
package com.sysato.kankan.service.types;

/**
 * The latest version. VersionParser fills it: versioncode, version (its name), downurl (the APK's
 * url), whatisnew → description, forceupdate.
 */
public class VersionInfo extends ServiceResultBase {
	public int versionCode;
	public String versionName;
	public String downloadUrl;
	public String description;
	public boolean forceUpdate;
}
