/*
 * Turns an XML response into a CollectionList of items. parseBody calls parseList on the root
 * start tag. parseList descends through collection and then items elements and calls parseItem for
 * each item, skipping any other element at every level. parseItem copies the text of known
 * children into a CollectionItem and reads a type attribute from line1 and line2. Items from every
 * collection and items element are gathered into one array, which is left unset when none is
 * found.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.CollectionList.CollectionItem;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionListParser extends XmlResponseParser {

    /**
     * Requires the parser on the item's start tag and returns with it on the item's end tag, so
     * the caller's nextTag moves on to the next sibling. Children other than the listed ones are
     * skipped whole, including their nested content.
     */
    private CollectionItem parseItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        CollectionItem item = new CollectionItem();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();

            if ("title".equals(name))
                item.title = parser.nextText();
            else if ("image".equals(name))
                item.coverUrl = parser.nextText();
            else if ("detail_url".equals(name))
                item.infoUrl = parser.nextText();
            else if ("play_url".equals(name))
                item.linkUrl = parser.nextText();
            else if ("line1".equals(name)) {
                // Attributes have to be read while the parser is still on the line1 start tag,
                // because nextText then moves it through to the end tag. line2 below follows the
                // same order.
                final int attCount = parser.getAttributeCount();
                for (int i=0; i<attCount; i++) {
                    String key = parser.getAttributeName(i);
                    String value = parser.getAttributeValue(i);
                    if ("type".equals(key))
                        item.line1Type = parseInt(value);
                }
                item.line1Value = parser.nextText();
            }
            else if ("line2".equals(name)) {
                final int attCount = parser.getAttributeCount();
                for (int i=0; i<attCount; i++) {
                    String key = parser.getAttributeName(i);
                    String value = parser.getAttributeValue(i);
                    if ("type".equals(key))
                        item.line2Type = parseInt(value);
                }
                item.line2Value = parser.nextText();
            }
            else
                skipElement(parser);
        }

        return item;
    }

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseList(parser);
    }

    protected CollectionList parseList(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Throws unless the parser sits on a start tag. Item elements are only recognised inside
        // items inside collection; an item anywhere else is skipped with its parent.
        parser.require(XmlPullParser.START_TAG, null, null);

        CollectionList result = new CollectionList();
        ArrayList<CollectionItem> buf = new ArrayList<CollectionItem>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("collection".equals(parser.getName())) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    if ("items".equals(parser.getName())) {
                        while (parser.nextTag() != XmlPullParser.END_TAG) {
                            if ("item".equals(parser.getName())) {
                                CollectionItem item = parseItem(parser);
                                buf.add(item);
                            }
                            else
                                skipElement(parser);
                        }
                    }
                    else
                        skipElement(parser);
                }
            }
            else
                skipElement(parser);
        }

        // With no items, result.items is not assigned at all rather than set to a zero-length
        // array.
        if (buf.size() > 0) {
            result.items = new CollectionItem[buf.size()];
            buf.toArray(result.items);
        }

        return result;
    }
}
