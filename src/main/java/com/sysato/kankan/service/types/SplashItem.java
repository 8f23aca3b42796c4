/*
 * Plain fields only; nothing here reads or checks weight or interval.
 */
package com.sysato.kankan.service.types;

/**
 * One splash of the lite configuration, as AdConfigParser reads it.
 */
public class SplashItem {
	public int id;
	public String url;
	public int weight;
	public String type;
	public int interval;
}
