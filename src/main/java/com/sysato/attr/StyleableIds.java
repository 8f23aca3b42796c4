/*
 * Holds attribute id arrays, one per styleable group, and the index constants that point into
 * those arrays. An index constant is a position in its own group's array, not an attribute id.
 */
package com.sysato.attr;

public final class StyleableIds {
	public static final int[] AbsSpinner = { 0x7f010000 };

	public static final int[] Gallery = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006 };

	/**
	 * Holds the same two ids as Gallery entries 1 and 2, so QxGallery_scaleRate (0) and
	 * Gallery_scaleRate (1) both reach the same id.
	 */
	public static final int[] QxGallery = { 0x7f010002, 0x7f010003 };

	public static final int Gallery_gravity = 0;
	public static final int Gallery_scaleRate = 1;
	public static final int Gallery_volacityRate = 2;
	public static final int Gallery_animationDuration = 3;
	public static final int Gallery_spacing = 4;
	public static final int Gallery_unselectedAlpha = 5;

	public static final int AbsSpinner_entries = 0;

	public static final int QxGallery_scaleRate = 0;
	public static final int QxGallery_volacityRate = 1;

	/**
	 * The two AdView index constants point into the array declared below.
	 */
	public static final int com_google_ads_AdView_adSize = 0;

	public static final int com_google_ads_AdView_adUnitId = 1;

	public static final int com_google_ads_AdView[] = { 0x7f010007, 0x7f010008 };
}
