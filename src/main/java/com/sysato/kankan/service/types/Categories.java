package com.sysato.kankan.service.types;

/**
 * A category result: a count plus items, each with an id, a name and an image path.
 */
public class Categories extends ServiceResultBase {
	public int totalCount;
	public CategoryItem[] items;

	public static class CategoryItem {
		public int id;
		public String name;
		public String imagePath;
	}
}
