package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.Selectable;
import com.sysato.kankan.service.types.SelectableAltBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a single "scored" flag from the response body into the selected field.
 */
public class ScoredParser extends XmlResponseParser {

    @Override
    protected Selectable parseBody(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseScored(parser);
    }

    protected SelectableAltBase parseScored(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        parser.require(XmlPullParser.START_TAG, null, null);
        SelectableAltBase selectableAltBase = new SelectableAltBase();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            // If the tag repeats, the last value wins. If the tag is absent, selected is never
            // assigned here.
            if ("scored".equals(name)) {
                String value = parser.nextText();
                selectableAltBase.selected = parseBoolean(value);
            } else {
                skipElement(parser);
            }
        }
        return selectableAltBase;
    }
}
