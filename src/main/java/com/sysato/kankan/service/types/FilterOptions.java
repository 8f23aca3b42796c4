package com.sysato.kankan.service.types;

import java.util.HashMap;

/**
 * The lite configuration. AdConfigParser fills it: hasAd → allowSearch, hasImageAd → allowFilter,
 * hasExternalPlayer → hasMore, fromMarket → finished, showLogo → hot, NoAdDevices → categories,
 * AdType → labelIndex, AdInterceptMinInterval → selectedIndex, AdInterceptType → valueIndex,
 * splashes → options.
 */
public class FilterOptions extends SelectableBase {
	public boolean allowSearch;
	public boolean allowFilter;
	public boolean hasMore;
	public boolean finished;
	public boolean hot;
	public String[] categories;
	public HashMap<String, Integer> labelIndex;
	public int selectedIndex;
	public HashMap<String, Integer> valueIndex;
	public FilterItem[] options;
	public String[] subCategories;
}
