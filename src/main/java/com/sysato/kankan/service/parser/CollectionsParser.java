/*
 * Builds a Collections result from an XML response that holds collection elements under a
 * collections element. parseCollections walks from the root start tag, calls parseCollection for
 * each collection, and skips every other element. parseCollection takes the id from an attribute
 * or a child element, the name from a child, and image and click URLs from the attributes of image
 * elements inside images. The two URL lists are filled separately, so their positions line up only
 * when each image carries both attributes.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.Collections.Collection;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionsParser extends XmlResponseParser {

    private Collection parseCollection(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        // The attribute count is taken on the collection's start tag, before nextTag moves the
        // parser away from it.
        final int attCount = parser.getAttributeCount();
        Collection result = new Collection();
        ArrayList<String> imageUrls = new ArrayList<String>();
        ArrayList<String> clickUrls = new ArrayList<String>();

        for (int i=0; i<attCount; i++) {
            String key = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("id".equals(key))
                result.id = parseInt(value);
        }

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();

            // An id child element is read after the attributes, so it overrides an id attribute;
            // for example, id="3" together with a child id of 5 gives 5.
            if ("id".equals(name))
                result.id = parseInt(parser.nextText());
            else if ("name".equals(name))
                result.name = parser.nextText();
            else if ("images".equals(name)) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    if ("image".equals(parser.getName())) {
                        // An image adds to imageUrls only if it has url and to clickUrls only if
                        // it has click_url. For example, if the first image has only url and the
                        // second has both, the second image's click URL lands at index 0.
                        final int attc = parser.getAttributeCount();
                        for (int i=0; i<attc; i++) {
                            String key = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if ("url".equals(key))
                                imageUrls.add(value);
                            else if ("click_url".equals(key))
                                clickUrls.add(value);
                        }

                        // Ends on the image's end tag, so the loop's nextTag goes on to the next
                        // sibling.
                        skipElement(parser);
                    }
                    else
                        skipElement(parser);
                }
            }
            else
                skipElement(parser);
        }

        // Empty lists leave the arrays unset instead of creating zero-length ones; the same holds
        // for items below.
        if (!imageUrls.isEmpty()) {
            result.imageUrls = new String[imageUrls.size()];
            imageUrls.toArray(result.imageUrls);
        }
        if (!clickUrls.isEmpty()) {
            result.clickUrls = new String[clickUrls.size()];
            clickUrls.toArray(result.clickUrls);
        }

        return result;
    }

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseCollections(parser);
    }

    /**
     * Requires a start tag. Collection elements outside a collections element are skipped with
     * their parent rather than parsed.
     */
    protected Collections parseCollections(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        Collections result = new Collections();
        ArrayList<Collection> tmpCol = new ArrayList<Collection>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("collections".equals(parser.getName())) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    if ("collection".equals(parser.getName())) {
                        Collection item = parseCollection(parser);
                        tmpCol.add(item);
                    }
                    else
                        skipElement(parser);
                }
            }
            else
                skipElement(parser);
        }

        if (!tmpCol.isEmpty()) {
            result.items = new Collection[tmpCol.size()];
            tmpCol.toArray(result.items);
        }

        return result;
    }
}
