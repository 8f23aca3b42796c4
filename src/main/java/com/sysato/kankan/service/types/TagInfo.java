/*
 * One tag as a numeric id and a display name.
 */
package com.sysato.kankan.service.types;

public class TagInfo {
	public long id;
	public String name;
}
