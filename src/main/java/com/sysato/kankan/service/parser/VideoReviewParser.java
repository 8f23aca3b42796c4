/*
 * Fills the reviews of a given VideoInfo from an XML list of review elements. The VideoInfo passed
 * to the constructor is the object that parseBody returns. parseVideoInfo reads each review child
 * of the root with parseReview and replaces the info's reviews array with the results. Children
 * that are not reviews are skipped.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.DoubanReview;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoReviewParser extends XmlResponseParser {

    /**
     * Target that parseVideoInfo fills and returns; when it is null, parsing returns null without
     * reading anything.
     */
    private VideoInfo videoInfo;

    public VideoReviewParser(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Reads one review element into a new DoubanReview. Child elements not listed here are skipped.
     */
    private static DoubanReview parseReview(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        DoubanReview result = new DoubanReview();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();

            if ("id".equals(name))
                result.id = parseInt(parser.nextText());
            else if ("author_icon".equals(name))
                result.authorIcon = parser.nextText();
            else if ("author_name".equals(name))
                result.authorName = parser.nextText();
            else if ("update_at".equals(name))
                result.updatedAt = parser.nextText();
            else if ("rating".equals(name)) {
                String tmp = parser.nextText();
                // An empty or missing rating text gives 0 instead of being passed to parseInt.
                if (tmp != null && tmp.length() > 0)
                    result.rating = parseInt(tmp);
                else
                    result.rating = 0;
            }
            else if ("title".equals(name))
                result.title = parser.nextText();
            else if ("summary".equals(name))
                result.summary = parser.nextText();
            else
                skipElement(parser);
        }

        return result;
    }

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseVideoInfo(parser);
    }

    protected VideoInfo parseVideoInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
        // With no VideoInfo, the parser is left where it is and the body result is null.
        if (videoInfo == null)
            return null;

        parser.require(XmlPullParser.START_TAG, null, null);

        ArrayList<DoubanReview> reviews = new ArrayList<DoubanReview>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("review".equals(parser.getName())) {
                DoubanReview item = parseReview(parser);
                reviews.add(item);
            }
            else
                skipElement(parser);
        }

        // reviews is always replaced, and becomes a zero-length array when no review is found, so
        // any reviews already on this VideoInfo are dropped.
        videoInfo.reviews = new DoubanReview[reviews.size()];
        reviews.toArray(videoInfo.reviews);

        return videoInfo;
    }
}
