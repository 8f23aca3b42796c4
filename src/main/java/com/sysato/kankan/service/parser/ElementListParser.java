/*
 * Turns a flat XML list into an AlbumInfo whose entries are SiteSourceItem objects, one for each
 * root child whose name equals the tag given to the constructor. Each item's fields come from that
 * element's attributes, plus the text of a nested script child. Other children of a matching
 * element, and root children with other names, are skipped.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.SiteSourceItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElementListParser extends XmlResponseParser {

    /**
     * Set once by the constructor and compared case-sensitively with each root child's name.
     */
    private String tagName;

    public ElementListParser(String tagName) {
        this.tagName = tagName;
    }


    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseSources(parser);
    }


    /**
     * 通用的xml解析。解析单个元素构成的列表和属性。
     */
    protected AlbumInfo parseSources(XmlPullParser parser) throws IOException, XmlPullParserException {
        AlbumInfo sourceList = null;
        ArrayList<SiteSourceItem> sourceItems;

        // With a null tag name nothing is read and the result is null, not an empty AlbumInfo.
        if (tagName != null) {
            parser.require(XmlPullParser.START_TAG, null, null);
            sourceItems = new ArrayList<SiteSourceItem>();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                String tag = parser.getName();

                if (tagName.equals(tag)) {
                    int count = parser.getAttributeCount();
                    SiteSourceItem sourceItem = new SiteSourceItem();
                    // Attributes are matched by name in any order; unknown ones are ignored and
                    // missing ones leave their field at its default.
                    for (int i = 0; i < count; i++) {
                        if ("type".equals(parser.getAttributeName(i))) {
                            sourceItem.type = parser.getAttributeValue(i);
                        } else if ("definition".equals(parser.getAttributeName(i))) {
                            sourceItem.definition = parser.getAttributeValue(i);
                        } else if ("logo".equals(parser.getAttributeName(i))) {
                            sourceItem.iconUrl = parser.getAttributeValue(i);
                        } else if ("name".equals(parser.getAttributeName(i))) {
                            sourceItem.name = parser.getAttributeValue(i);
                        } else if ("downloadable".equals(parser.getAttributeName(i))) {
                            // Any integer other than 0 counts as downloadable; a non-numeric value
                            // parses to 0 and so gives false.
                            sourceItem.downloadable = parseInt(parser.getAttributeValue(i)) != 0;
                        } else if ("web_address".equals(parser.getAttributeName(i))) {
                            sourceItem.displayUrl = parser.getAttributeValue(i);
                        } else if ("site".equals(parser.getAttributeName(i))) {
                            sourceItem.source = parser.getAttributeValue(i);
                        }
                    }
                    // After the attributes, the element's children are scanned; only script is
                    // kept, and the loop ends on this element's end tag.
                    while (parser.nextTag() != XmlPullParser.END_TAG) {
                        String tag2 = parser.getName();
                        if ("script".equals(tag2)) {
                            sourceItem.script = parser.nextText();
                        } else {
                            skipElement(parser);
                        }
                    }
                    sourceItems.add(sourceItem);

                } else {
                    skipElement(parser);
                }
            }
            sourceList = new AlbumInfo();
            // When no child matches, entries is a zero-length array rather than null.
            sourceList.entries = new SiteSourceItem[sourceItems.size()];
            sourceItems.toArray(sourceList.entries);
        }
        return sourceList;
    }
}
