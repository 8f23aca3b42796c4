/*
 * Collects search suggestion words from XML. parseSearchWords walks the children of the current
 * element and, for the movie, tv, variety, cartoon and people categories, calls parseWords.
 * parseWords appends the text of each word child to one shared list, so the result keeps document
 * order across categories.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.SearchWords;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchWordsParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseSearchWords(parser);
    }

    private void parseWords(XmlPullParser parser, ArrayList<String> words) throws IOException,
            XmlPullParserException {
        // Runs from the category's start tag to its end tag; only word children add text.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("word".equals(parser.getName())) {
                words.add(parser.nextText());
            }
        }
    }

    // All categories are merged into one word list; returns null when it is empty.
    protected SearchWords parseSearchWords(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        ArrayList<String> words = new ArrayList<String>();
        SearchWords searchWords = new SearchWords();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if ("movie".equals(name)) {
                parseWords(parser, words);
            } else if ("tv".equals(name)) {
                parseWords(parser, words);
            } else if ("variety".equals(name)) {
                parseWords(parser, words);
            } else if ("cartoon".equals(name)) {
                parseWords(parser, words);
            } else if ("people".equals(name)) {
                parseWords(parser, words);
            }
        }
        if (words.size() == 0) {
            return null;
        } else {
            searchWords.words = new String[words.size()];
            // The array is sized exactly to the list, so toArray fills it in place.
            words.toArray(searchWords.words);
            return searchWords;
        }
    }
}
