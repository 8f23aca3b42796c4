package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.PlayInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.Selectable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fills the reviews of a VideoInfo given at construction. Review elements sit directly under the
 * root.
 */
public class VideoReviewParser extends XmlResponseParser {

    /**
     * The target object. parseVideoInfo returns this same instance, not a copy.
     */
    private VideoInfo videoInfo;

    public VideoReviewParser(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Reads one review element into a new PlayInfo. Child elements not listed here are skipped.
     */
    private static PlayInfo parseReview(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        PlayInfo result = new PlayInfo();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();

            if ("id".equals(name))
                result.code = parseInt(parser.nextText());
            else if ("author_icon".equals(name))
                result.title = parser.nextText();
            else if ("author_name".equals(name))
                result.cover = parser.nextText();
            else if ("update_at".equals(name))
                result.link = parser.nextText();
            else if ("rating".equals(name)) {
                // An empty rating becomes 0 without calling parseInt.
                String tmp = parser.nextText();
                if (tmp != null && tmp.length() > 0)
                    result.total = parseInt(tmp);
                else
                    result.total = 0;
            }
            else if ("title".equals(name))
                result.author = parser.nextText();
            else if ("summary".equals(name))
                result.source = parser.nextText();
            else
                skipElement(parser);
        }

        return result;
    }

    @Override
    protected Selectable parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseVideoInfo(parser);
    }

    protected VideoInfo parseVideoInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
        // With no target, returns null before reading anything.
        if (videoInfo == null)
            return null;

        parser.require(XmlPullParser.START_TAG, null, null);

        ArrayList<PlayInfo> reviews = new ArrayList<PlayInfo>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("review".equals(parser.getName())) {
                PlayInfo item = parseReview(parser);
                reviews.add(item);
            }
            else
                skipElement(parser);
        }

        // Unlike the list parsers, reviews is always replaced. It becomes an empty array when no
        // review is found, which drops any earlier reviews.
        videoInfo.reviews = new PlayInfo[reviews.size()];
        reviews.toArray(videoInfo.reviews);

        return videoInfo;
    }
}
