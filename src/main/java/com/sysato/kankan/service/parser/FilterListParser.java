/*
 * Reads filter options from XML children of the root whose element name is given to the
 * constructor. parseFilterList turns each matching child into one FilterItem, taking its id
 * attribute and using its text as the name. Other children are skipped. One instance serves one
 * element name.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.service.types.FilterList.FilterItem;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilterListParser extends XmlResponseParser {

    /**
     * Name of the child element that counts as one filter item; it is set once in the constructor.
     */
    private String tagName;

    public FilterListParser(String tagName) {
        this.tagName = tagName;
    }

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseFilterList(parser);
    }

    protected FilterList parseFilterList(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        FilterList result = null;

        // When the tag name is null or empty, nothing is read and null is returned, leaving the
        // parser on the root start tag.
        if (tagName != null && tagName.length() > 0) {
            result = new FilterList();
            ArrayList<FilterItem> buf = new ArrayList<FilterItem>();

            while (parser.nextTag() != XmlPullParser.END_TAG) {
                String name = parser.getName();
                if (tagName.equals(name)) {
                    FilterItem item = new FilterItem();

                    // Attributes have to be read before nextText, which consumes the element
                    // through its end tag.
                    final int attCount = parser.getAttributeCount();
                    for (int i=0; i<attCount; i++) {
                        String key = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        if ("id".equals(key))
                            item.id = parseInt(value);
                    }

                    // nextText leaves the parser on this element's end tag, so the loop's nextTag
                    // moves on to the next sibling. With no matches, items stays unset.
                    item.name = parser.nextText();
                    buf.add(item);
                }
                else
                    skipElement(parser);
            }

            if (buf.size() > 0) {
                result.items = new FilterItem[buf.size()];
                buf.toArray(result.items);
            }
        }

        return result;
    }
}
