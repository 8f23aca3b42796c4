/*
 * Handles replies whose only content is a status. The parseBody hook hands the root element to
 * parseStatus, which builds a ServiceResultBase from the root's attributes and then skips the rest
 * of the element.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.ServiceResultBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the outcome of a write from the root element's status attribute.
 */
public class StatusResultParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseStatus(parser);
    }

    protected ServiceResultBase parseStatus(XmlPullParser parser) throws IOException, XmlPullParserException {
        // require throws unless the parser is on a start tag; the null namespace and name accept
        // any root element.
        parser.require(XmlPullParser.START_TAG, null, null);

        ServiceResultBase result = new ServiceResultBase();
        final int attCount = parser.getAttributeCount();

        // Example: status="Success" gives true and status="failed" gives false. Other attributes
        // are ignored, and if status appears twice the last one wins.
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
