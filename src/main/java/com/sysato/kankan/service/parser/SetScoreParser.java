/*
 * Reads the response to a score submission. parseSetScore walks the children of the current
 * element. For each video child it copies the id, avg_score and score_count attributes into a
 * SetScoreResult, then skips the element's content. Every other child is skipped whole.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.SetScoreResult;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetScoreParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseSetScore(parser);
    }

    /**
     * If <video> appears more than once, later values overwrite earlier ones.
     */
    protected SetScoreResult parseSetScore(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        SetScoreResult result = new SetScoreResult();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if ("video".equals(name)) {
                // Only the attributes of <video> are read; its content is skipped.
                int attrCount = parser.getAttributeCount();

                // Attributes are matched by name, so their order does not matter; unmatched
                // attributes are ignored.
                for (int i = 0; i < attrCount; i++) {
                    String attrName = parser.getAttributeName(i);
                    String attrValue = parser.getAttributeValue(i);
                    if ("id".equals(attrName)) {
                        // Long.parseLong throws NumberFormatException for an empty or non-numeric
                        // id such as "12a".
                        result.videoId = Long.parseLong(attrValue);
                    } else if ("avg_score".equals(attrName)) {
                        result.averageScore = parseFloat(attrValue);
                    }
                    else if ("score_count".equals(attrName)) {
                        result.scoreCount = parseInt(attrValue);
                    }
                }

                // The attributes must be read first, because they are only available while the
                // parser stands on the start tag; skipElement moves past it to the end tag.
                skipElement(parser);

            } else {
                skipElement(parser);
            }
        }
        return result;
    }

}
