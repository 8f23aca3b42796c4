/*
 * Fills a SearchResult from a Jackson token stream through hooks of BaseJsonParser. newResult
 * supplies the empty SearchResult, parseData reads the main item array, and parseField handles the
 * related, people and total_count names. Both item arrays are built by calling parseSearchItem for
 * each element; it consumes one object up to its END_OBJECT. parsePeople does the same for the
 * single people object, and unmatched fields go to the inherited skipValue.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.SearchResult;
import com.sysato.kankan.service.types.SearchResult.SearchItem;
import com.sysato.kankan.service.types.SearchResult.SearchPeople;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SearchResultParser extends BaseJsonParser {
    private static final String TAG = SearchResultParser.class.getName();

    protected JsonType newResult() {
        return getInstance();
    }

    protected SearchResult getInstance() {
        return new SearchResult();
    }

    @Override
    protected boolean parseField(JsonParser jp, JsonType store, String field) throws IOException {
        // Both overrides cast the store, so a store that is not a SearchResult throws
        // ClassCastException.
        return parseField(jp, (SearchResult) store, field);
    }

    @Override
    protected void parseData(JsonParser jp, JsonType store) throws IOException {
        parseItems(jp, (SearchResult) store);
    }

    private static SearchItem parseSearchItem(JsonParser jp) throws IOException {
        SearchItem searchItem = new SearchItem();
        // The parser must stand on START_OBJECT on entry; each loop nextToken then lands on a
        // field name, and the nextXValue calls step onto its value.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String field = jp.getCurrentName();
            if ("title".equals(field)) {
                // nextTextValue gives null when the value is not a JSON string, such as a number
                // or null.
                searchItem.title = jp.nextTextValue();
            } else if ("image_url".equals(field)) {
                searchItem.coverUrl = jp.nextTextValue();
            } else if ("url".equals(field)) {
                searchItem.url = jp.nextTextValue();
            } else if ("play_url".equals(field)) {
                searchItem.playUrl = jp.nextTextValue();
            } else if ("line1_type".equals(field)) {
                // nextIntValue(-1) returns -1 unless the value is an integer token, so a quoted
                // "3" yields -1.
                searchItem.firstInfoType = jp.nextIntValue(-1);
            } else if ("line1_value".equals(field)) {
                searchItem.firstInfoValue = jp.nextTextValue();
            } else if ("line2_type".equals(field)) {
                searchItem.secondInfoType = jp.nextIntValue(-1);
            } else if ("line2_value".equals(field)) {
                searchItem.secondInfoValue = jp.nextTextValue();
            } else {
                skipValue(jp);
            }
        }
        return searchItem;
    }

    private static SearchPeople parsePeople(JsonParser jp) throws IOException {
        SearchPeople searchPeople = new SearchPeople();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String field = jp.getCurrentName();
            if ("id".equals(field)) {
                searchPeople.id = jp.nextIntValue(-1);
            } else if ("name".equals(field)) {
                searchPeople.name = jp.nextTextValue();
            } else if ("weibo_id".equals(field)) {
                // weibo_id is read as a long with -1L for a non-integer value, so ids beyond int
                // range survive.
                searchPeople.weiboId = jp.nextLongValue(-1L);
            } else {
                skipValue(jp);
            }
        }
        return searchPeople;
    }

    protected void parseItems(JsonParser jp, SearchResult searchResult) throws IOException {
        ArrayList<SearchItem> searchItems = new ArrayList<SearchItem>();
        // Expects the parser on START_ARRAY; each element's START_OBJECT is where parseSearchItem
        // starts.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            SearchItem si = parseSearchItem(jp);
            searchItems.add(si);
        }
        // An empty array leaves items unassigned rather than zero-length.
        if (searchItems.size() > 0) {
            searchResult.items = new SearchItem[searchItems.size()];
            searchItems.toArray(searchResult.items);
        }
    }

    protected boolean parseField(JsonParser jp, SearchResult searchResult, String fieldName)
            throws IOException {
        if ("related".equals(fieldName)) {
            JsonToken token = jp.nextToken();
            // A JSON null leaves related unassigned; otherwise the token is taken as the array
            // start.
            if (token != JsonToken.VALUE_NULL) {
                ArrayList<SearchItem> searchItems = new ArrayList<SearchItem>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    searchItems.add(parseSearchItem(jp));
                }
                if (searchItems.size() > 0) {
                    searchResult.related = new SearchItem[searchItems.size()];
                    searchItems.toArray(searchResult.related);
                }
            }
        } else if ("people".equals(fieldName)) {
            JsonToken token = jp.nextToken();
            if (token != JsonToken.VALUE_NULL) {
                searchResult.people = parsePeople(jp);
            }
        } else if ("total_count".equals(fieldName)) {
            // total_count becomes 0 when its value is not an integer token.
            searchResult.totalCount = jp.nextIntValue(0);
        } else {
            // Other names return false without reading any token, so their value is still
            // unconsumed.
            return false;
        }
        return true;
    }
}
