/*
 * Reads a JSON response whose data value is an array of people into a PeopleList. BaseJsonParser
 * handles the envelope and calls parseData with the parser on the array start. parseList builds
 * one PeopleBriefInfo per object from the name, id and image keys and stores them as an array.
 * parseField claims no keys, so all other envelope fields are skipped.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.PeopleList;
import com.sysato.kankan.service.types.PeopleList.PeopleBriefInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PeopleListParser extends BaseJsonParser<PeopleList> {

    @Override
    protected PeopleList getInstance() {
        return new PeopleList();
    }

    @Override
    protected void parseData(JsonParser parser, PeopleList target) throws IOException {
        parseList(parser, target);
    }

    @Override
    protected boolean parseField(JsonParser parser, PeopleList target, String key) {
        return false;
    }

    protected void parseList(JsonParser parser, PeopleList target) throws IOException {
        JsonToken token;
        ArrayList<PeopleBriefInfo> list = new ArrayList<PeopleBriefInfo>();

        // Each pass begins on an object's START_OBJECT, and the loop ends at the array's
        // END_ARRAY.
        while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
            PeopleBriefInfo item = new PeopleBriefInfo();

            while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
                String key = parser.getCurrentName();

                if ("name".equals(key))
                    item.name = parser.getText();
                else if ("id".equals(key))
                    item.id = parser.getText();
                else if ("image".equals(key))
                    item.imageUrl = parser.getText();
            }

            // Every object yields an item, even one with no matching keys, so the array length
            // equals the number of objects.
            list.add(item);
        }

        // An empty data array gives a zero-length people array, not null.
        PeopleBriefInfo[] arr = new PeopleBriefInfo[list.size()];
        list.toArray(arr);
        target.people = arr;
    }
}
