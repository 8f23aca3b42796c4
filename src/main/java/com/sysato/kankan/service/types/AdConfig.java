/*
 * A plain holder whose fields start at Java defaults, so a flag, list or map missing from the
 * reply stays false, 0 or null; sourcePriority stays null unless other code sets it.
 */
package com.sysato.kankan.service.types;

import java.util.HashMap;

/**
 * The lite configuration, as AdConfigParser reads it. sourcePriority has no element there.
 */
public class AdConfig extends ServiceResultBase {
	public boolean hasAd;
	public boolean hasImageAd;
	public boolean hasExternalPlayer;
	public boolean fromMarket;
	public boolean showLogo;
	public String[] noAdDevices;
	public HashMap<String, Integer> adTypes;
	public int adInterceptMinInterval;
	public HashMap<String, Integer> adInterceptTypes;
	public SplashItem[] splashes;
	public String[] sourcePriority;
}
