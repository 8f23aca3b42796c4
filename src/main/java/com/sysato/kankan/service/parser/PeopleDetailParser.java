/*
 * Reads a person's detail JSON into a PeopleDetailInfo. BaseJsonParser handles the envelope and
 * calls parseData, which hands the data object to parseDetail. parseField claims no keys.
 * parseDetail matches each key to a detail field, and for videos it builds a list of PeopleVideos
 * with id, title and image. The videos are stored as an array at the end, which has zero length
 * when none were read.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.PeopleDetailInfo.PeopleVideos;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PeopleDetailParser extends BaseJsonParser<PeopleDetailInfo> {

    @Override
    protected PeopleDetailInfo getInstance() {
        return new PeopleDetailInfo();
    }

    @Override
    protected void parseData(JsonParser parser, PeopleDetailInfo target) throws IOException {
        parseDetail(parser, target);
    }

    @Override
    protected boolean parseField(JsonParser parser, PeopleDetailInfo target, String key) {
        return false;
    }

    /**
     * Walks the data object until its END_OBJECT and then returns, so the envelope loop continues
     * with its next key.
     */
    protected void parseDetail(JsonParser parser, PeopleDetailInfo detail) throws IOException {
        JsonToken token;
        // Empty when no videos key is seen. A videos key starts a new list, so a second one drops
        // earlier entries.
        ArrayList<PeopleVideos> list = new ArrayList<PeopleVideos>();

        // Each listed key writes one field of detail; keys that are not listed leave detail
        // unchanged.
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();

            if ("id".equals(key))
                detail.id = parser.getText();
            else if ("name".equals(key))
                detail.name = parser.getText();
            else if ("image_url".equals(key))
                detail.imageUrl = parser.getText();
            else if ("gender".equals(key))
                detail.gender = parser.getText();
            else if ("blood_type".equals(key))
                detail.bloodType = parser.getText();
            else if ("height".equals(key))
                detail.height = parser.getText();
            else if ("birthday".equals(key))
                detail.birthday = parser.getText();
            else if ("birthplace".equals(key))
                detail.birthplace = parser.getText();
            else if ("area".equals(key))
                detail.area = parser.getText();
            else if ("job".equals(key))
                detail.occupation = parser.getText();
            else if ("constellation".equals(key))
                detail.constellation = parser.getText();
            else if ("alias".equals(key))
                detail.alias  = parser.getText();
            else if ("intro".equals(key))
                detail.biography = parser.getText();
            else if ("weibo_id".equals(key))
                detail.weiboUid = parser.getText();
            else if ("flowers_count".equals(key))
                detail.flowerCount = parser.nextIntValue(0);
            else if ("can_send_flower".equals(key))
                detail.flowerState = parser.nextBooleanValue() ? 1 : 0;
            else if ("videos".equals(key)) {
                list = new ArrayList<PeopleVideos>();

                parser.nextToken(); // START_ARRAY
                // Each pass begins on a video's START_OBJECT, and the loop ends at the array's
                // END_ARRAY.
                while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
                    PeopleVideos video = new PeopleVideos();

                    // Keys other than id, title and image leave the video unchanged.
                    while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
                        key = parser.getCurrentName();

                        if ("id".equals(key))
                            video.videoId = parser.getText();
                        else if ("title".equals(key))
                            video.title = parser.getText();
                        else if ("image".equals(key))
                            video.coverUrl = parser.getText();
                    }

                    // A video is added even when none of its keys matched, so the list has one
                    // entry per object in the array.
                    list.add(video);
                }
            }
        }

        // detail.videos is always replaced; with no videos key it becomes a zero-length array
        // rather than null.
        detail.videos = new PeopleVideos[list.size()];
        list.toArray(detail.videos);
    }
}
