package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.Selectable;
import com.sysato.kankan.service.types.SelectableBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the outcome of a write from the root element's status attribute.
 */
public class StatusResultParser extends XmlResponseParser {

    @Override
    protected Selectable parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseStatus(parser);
    }

    protected SelectableBase parseStatus(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        SelectableBase result = new SelectableBase();
        final int attCount = parser.getAttributeCount();

        for (int i=0; i<attCount; i++) {
            String key = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

            // success is true only for "success", ignoring case. A missing status attribute
            // leaves the default.
            if ("status".equals(key))
                result.success = "success".equalsIgnoreCase(value);
        }

        // The child content is not used; this skips the rest of the root element.
        skipElement(parser);

        return result;
    }
}
