package com.sysato.kankan.service.types;

/**
 * One splash of the lite configuration. AdConfigParser fills it: id → id, url → label, weight →
 * value, type → icon, interval → order.
 */
public class FilterItem {
	public int id;
	public String label;
	public int value;
	public String icon;
	public int order;
}
