/*
 * Reads a categories XML response into a Categories result. The root's total_count child becomes
 * the count, and its categories child becomes an array of items with id, name and image path.
 * Unknown elements at each level go through skipElement, which leaves the cursor on their end tag
 * so the loops continue with the next sibling.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析分类信息。
 */
public class CategoriesParser extends XmlResponseParser {

    private Categories.CategoryItem[] parseCategoryItems(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Must be on the categories start tag; the method returns with the cursor on that
        // element's end tag.
        parser.require(XmlPullParser.START_TAG, null, null);
        ArrayList<Categories.CategoryItem> categoryItems = new ArrayList<Categories.CategoryItem>();
        Categories.CategoryItem categoryItem;
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            if ("category".equals(tag)) {
                categoryItem = new Categories.CategoryItem();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag1 = parser.getName();
                    if ("id".equals(tag1)) {
                        // A missing or non-numeric id becomes 0 through parseInt.
                        categoryItem.id = parseInt(parser.nextText());
                    } else if ("name".equals(tag1)) {
                        categoryItem.name = parser.nextText();
                    } else if ("image_path".equals(tag1)) {
                        categoryItem.imagePath = parser.nextText();
                    } else {
                        skipElement(parser);
                    }

                }
                categoryItems.add(categoryItem);
            } else {
                skipElement(parser);
            }
        }
        // An empty list gives null rather than an empty array, so callers must check items for
        // null.
        return categoryItems.size() == 0 ? null : categoryItems.toArray(new Categories.CategoryItem[categoryItems.size()]);
    }

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseCategories(parser);
    }

    protected Categories parseCategories(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        Categories categories = new Categories();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            if ("total_count".equals(tag)) {
                // A non-numeric total_count falls back to 0.
                categories.totalCount = parseInt(parser.nextText());
            } else if ("categories".equals(tag)) {
                categories.items = parseCategoryItems(parser);
            } else {
                skipElement(parser);
            }
        }
        return categories;
    }
}
