/*
 * Reads a list of feedback entries from XML into a FeedbackList. parseFeedbackList goes from the
 * root start tag into each feedbacks element and hands each feedback element to parseFeedback,
 * skipping everything else. parseFeedback sets the resolved flag first from a type attribute and
 * then from a reply child, and also reads the creation time and message text. Feedback from all
 * feedbacks elements is collected into a single array.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.FeedbackList.FeedbackInfo;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackListParser extends XmlResponseParser {

    private FeedbackInfo parseFeedback(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        FeedbackInfo item = new FeedbackInfo();

        // parse attributes
        int attCount = parser.getAttributeCount();
        for (int i=0; i<attCount; i++) {
            String key = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            // resolved becomes true only for type "-1"; any other type value sets it to false.
            if ("type".equals(key))
                item.resolved = value.equals("-1");
        }

        // parse elements
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            // A reply child is read after the attributes, so when both are present its value
            // replaces what the type attribute set.
            if ("reply".equals(name))
                item.resolved = parseBoolean(parser.nextText());
            else if ("created_at".equals(name))
                item.createdAt = parser.nextText();
            else if ("message".equals(name))
                item.message = parser.nextText();
            else
                skipElement(parser);
        }

        return item;
    }

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseFeedbackList(parser);
    }

    protected FeedbackList parseFeedbackList(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        FeedbackList result = new FeedbackList();
        ArrayList<FeedbackInfo> buf = new ArrayList<FeedbackInfo>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("feedbacks".equals(parser.getName())) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    if ("feedback".equals(parser.getName())) {
                        FeedbackInfo item = parseFeedback(parser);
                        buf.add(item);
                    }
                    else
                        skipElement(parser);
                }
            }
            else
                skipElement(parser);
        }

        // When no feedback element is found, feedbacks is left unset rather than given a
        // zero-length array.
        if (buf.size() > 0) {
            result.feedbacks = new FeedbackInfo[buf.size()];
            buf.toArray(result.feedbacks);
        }

        return result;
    }
}
