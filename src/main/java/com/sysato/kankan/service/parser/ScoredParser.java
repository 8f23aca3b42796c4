package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.ScoredResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the single "scored" flag of the response body.
 */
public class ScoredParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseScored(parser);
    }

    protected ScoredResult parseScored(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        parser.require(XmlPullParser.START_TAG, null, null);
        ScoredResult result = new ScoredResult();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            // If the tag repeats, the last value wins. If the tag is absent, scored is never
            // assigned here.
            if ("scored".equals(name)) {
                String value = parser.nextText();
                result.scored = parseBoolean(value);
            } else {
                skipElement(parser);
            }
        }
        return result;
    }
}
