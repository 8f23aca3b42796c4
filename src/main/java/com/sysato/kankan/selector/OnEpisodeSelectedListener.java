/*
 * Callbacks from EpisodeSelectorPopup; onClose follows every dismissal, including one that comes
 * after a pick.
 */
package com.sysato.kankan.selector;

/**
 * Told by EpisodeSelectorPopup which episode id was picked, and when the popup closes.
 */
public interface OnEpisodeSelectedListener {
	void onClose();

	void onEpisodeSelected(int num);
}
