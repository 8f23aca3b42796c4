/*
 * Field holder that VideoInfoXmlParser fills from an episode element's attributes and children.
 */
package com.sysato.kankan.service.types;

/**
 * One episode. For tv and cartoon the id is the 0-based episode index.
 */
public class EpisodeInfo {
	public int id;
	public String title;
	public String image;
	public String description;
	public int weight;
}
