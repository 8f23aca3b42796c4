/*
 * Builds a RecommendationList from XML. parseBody delegates to parseRecommendationList, which
 * reads the Title text and passes each Application child to parseApplication, collecting the
 * results in a list that is then copied into the items array. parseApplication consumes one
 * Application element up to its end tag and maps its name, description, image, intent and url
 * children onto RecommendationInfo fields; every other child is skipped.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.service.types.RecommendationList.RecommendationInfo;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendationParser extends XmlResponseParser {
    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseRecommendationList(parser);
    }

    private RecommendationInfo parseApplication(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        parser.require(XmlPullParser.START_TAG, null, null);

        RecommendationInfo info = new RecommendationInfo();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if ("name".equals(name)) {
                info.name = parser.nextText();
            } else if ("description".equals(name)) {
                info.description = parser.nextText();
            } else if ("image".equals(name)) {
                // The image child feeds iconUrl and the intent child feeds uri; the names differ
                // between XML and fields.
                info.iconUrl = parser.nextText();
            } else if ("intent".equals(name)) {
                info.uri = parser.nextText();
            } else if ("url".equals(name)) {
                info.downloadUrl = parser.nextText();
            } else {
                skipElement(parser);
            }
        }
        return info;
    }

    protected RecommendationList parseRecommendationList(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        RecommendationList recommendationList = new RecommendationList();
        List<RecommendationInfo> applications = new ArrayList<RecommendationInfo>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if ("Title".equals(name)) {
                recommendationList.title = parser.nextText();
            } else if ("Application".equals(name)) {
                RecommendationInfo app = parseApplication(parser);
                // Applications are kept in document order, including those with no recognised
                // children, whose fields stay as a fresh RecommendationInfo has them.
                applications.add(app);
            } else {
                skipElement(parser);
            }
        }
        // The array stays null when no application was listed.
        if (applications.size() > 0) {
            recommendationList.items = new RecommendationInfo[applications.size()];
            // The target array already has the list's exact size, so toArray fills it in place.
            applications.toArray(recommendationList.items);
        }
        return recommendationList;
    }
}
