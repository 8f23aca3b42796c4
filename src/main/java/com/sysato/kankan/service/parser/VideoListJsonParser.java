/*
 * Fills an ApiVideoResult from a JSON response by overriding the hooks newResult, parseField and
 * parseData. parseField claims only total_count, and parseData reads an array of video objects
 * into result.videos. Each video's fields are read by name, a recent_episode object becomes a
 * one-element episode array, and unrecognised fields are passed over with skipValue.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.ApiVideoResult;
import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.VideoInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class VideoListJsonParser extends BaseJsonParser {

    /**
     * Called on the recent_episode field. Reads id and title up to the next END_OBJECT and returns
     * the single episode as a one-element array, or null when the value is not an object.
     */
    private EpisodeInfo[] parseRecentEpisodes(JsonParser jp) throws IOException {
        // The cursor is on the field name, so one step must reach START_OBJECT; any other value,
        // e.g. null, gives null.
        if (jp.nextToken() != JsonToken.START_OBJECT)
            return null;
        EpisodeInfo recentEpisodes = new EpisodeInfo();
        String filedName = null;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            filedName = jp.getCurrentName();
            if ("id".equals(filedName)) {
                // nextIntValue(0) gives 0 when the value is not a JSON integer, e.g. the string
                // "12" yields 0.
                recentEpisodes.id = jp.nextIntValue(0);
            } else if ("title".equals(filedName)) {
                recentEpisodes.title = jp.nextTextValue();
            }
        }
        return new EpisodeInfo[]{recentEpisodes};
    }

    protected ApiVideoResult getInstance() {
        return new ApiVideoResult();
    }


    protected void parseVideos(JsonParser parser, ApiVideoResult result) throws IOException {

        String filedName = null;

        ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
        VideoInfo videoInfo = null;
        // Starts just inside the array; each outer pass consumes one video's START_OBJECT, and the
        // inner loop reads that object's fields up to its END_OBJECT.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            /** 单个视频解析 **/
            videoInfo = new VideoInfo();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                filedName = parser.getCurrentName();
                if ("id".equals(filedName)) {
                    videoInfo.id = parser.nextIntValue(0);
                } else if ("type".equals(filedName)) {
                    videoInfo.typeName = parser.nextTextValue();
                    // The raw type string is kept in typeName and also converted by
                    // VideoInfo.parseType.
                    videoInfo.type = VideoInfo.parseType(videoInfo.typeName);
                } else if ("title".equals(filedName)) {
                    videoInfo.title = parser.nextTextValue();
                } else if ("image".equals(filedName)) {
                    videoInfo.coverUrl = parser.nextTextValue();
                } else if ("play_count".equals(filedName)) {
                    videoInfo.playCount = parser.nextIntValue(0);
                } else if ("avg_score".equals(filedName)) {
                    // Accepts an int or float token, so 4 becomes 4.0f, while a string such as
                    // "4.5" or null gives a rating of 0.
                    videoInfo.rating = parser.nextToken().isNumeric() ? parser.getFloatValue() : 0;
                } else if ("duration".equals(filedName)) {
                    videoInfo.duration = parser.nextIntValue(0);
                } else if ("episodes_count".equals(filedName)) {
                    videoInfo.episodeCount = parser.nextIntValue(0);
                } else if ("recent_episode".equals(filedName)) {
                    videoInfo.episodes = parseRecentEpisodes(parser);
                } else {
                    // skipValue advances one token and, for an object or array, past its matching
                    // end, keeping the cursor aligned for the next field.
                    skipValue(parser);
                }
            }
            videoList.add(videoInfo);
        }
        // The array is sized from the list, so an empty JSON array yields a zero-length array, not
        // null.
        VideoInfo[] videos = new VideoInfo[videoList.size()];
        videoList.toArray(videos);
        result.videos = videos;
    }

    @Override
    protected void parseData(JsonParser parser, JsonType result) throws IOException {

        parseVideos(parser, (ApiVideoResult) result);
    }

    @Override
    protected boolean parseField(JsonParser parser, JsonType result, String fieldName) throws IOException {

        return parseTotalCount(parser, (ApiVideoResult) result, fieldName);
    }

    /**
     * Returns true only when total_count was consumed here, so other field names are left for the
     * caller to handle.
     */
    protected boolean parseTotalCount(JsonParser parser, ApiVideoResult result, String fieldName) throws IOException {
        boolean hasRead = true;
        if ("total_count".equals(fieldName)) {
            // A non-integer total_count becomes 0.
            result.totalCount = parser.nextIntValue(0);

        } else {
            hasRead = false;
        }
        return hasRead;
    }


    /**
     * Goes through getInstance, so a subclass can override getInstance to supply another
     * ApiVideoResult.
     */
    protected JsonType newResult() {
        return getInstance();
    }
}
