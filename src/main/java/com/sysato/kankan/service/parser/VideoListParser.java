/*
 * Parses an XML video listing into a VideoList. Each video element inside a videos child is read
 * by VideoInfoXmlParser.parseVideoInfo, and total_count sets the total.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoListParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseVideoList(parser);
    }


    protected VideoList parseVideoList(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Must be on the root start tag; other root children, and non-video children of videos,
        // are skipped.
        parser.require(XmlPullParser.START_TAG, null, null);
        VideoList videoList = new VideoList();
        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            /** 视频列表。 **/
            if ("videos".equals(tag)) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    /** 单个视频 **/
                    if ("video".equals(parser.getName())) {
                        videos.add(VideoInfoXmlParser.parseVideoInfo(parser));
                    } else {
                        skipElement(parser);
                    }
                }

                /** 个数 **/
            } else if ("total_count".equals(tag)) {
                // A non-numeric total becomes 0.
                videoList.total = parseInt(parser.nextText());
            } else {
                skipElement(parser);
            }
        }
        // Videos from every videos element end up in one array; with none, the array has zero
        // length rather than being null.
        videoList.videos = videos.toArray(new VideoInfo[videos.size()]);
        return videoList;
    }


}
