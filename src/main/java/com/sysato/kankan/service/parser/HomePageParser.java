/*
 * Reads a home page JSON response whose data value is an array of item objects. BaseJsonParser
 * handles the envelope and calls parseData on the array. parseData builds one HomePageItem per
 * object from the known keys, skipping all others, and stores the items as an array. parseField
 * claims no keys, so every other envelope field is skipped.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.HomePage;
import com.sysato.kankan.service.types.HomePage.HomePageItem;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class HomePageParser extends BaseJsonParser<HomePage> {

    private static final String TAG = HomePageParser.class.getCanonicalName();

    @Override
    protected HomePage getInstance() {
        return new HomePage();
    }

    @Override
    protected void parseData(JsonParser parser, HomePage target) throws IOException {
        ArrayList<HomePageItem> items = new ArrayList<HomePageItem>();

        // Starts on START_ARRAY, and each pass begins on an object's START_OBJECT.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            HomePageItem item = new HomePageItem();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();

                // An id that is not an integer token gives -1. isAd is true only for a JSON true;
                // false, null or any other type gives false.
                if ("id".equals(key))
                    item.itemId = parser.nextIntValue(-1);
                else if ("is_ad".equals(key))
                    item.isAd = Boolean.TRUE.equals(parser.nextBooleanValue());
                else if ("image_path".equals(key))
                    item.coverUrl = parser.nextTextValue();
                else if ("retina_image_path".equals(key))
                    item.wideCoverUrl = parser.nextTextValue();
                else if ("click_url".equals(key))
                    item.infoUrl = parser.nextTextValue();
                else
                    skipValue(parser);
            }

            items.add(item);
        }

        // Always assigned, so an empty data array gives a zero-length items array rather than
        // null.
        target.items = new HomePageItem[items.size()];
        items.toArray(target.items);
    }

    @Override
    protected boolean parseField(JsonParser parser, HomePage target, String key) {
        return false;
    }
}
