/*
 * Turns an XML ad-configuration element into an AdConfig. parseBody hands the current start tag to
 * parseAdConfig, which walks that element's direct children and dispatches each one by tag name.
 * Flags and the interval are read as scalars, while device lists, type maps and splash entries go
 * to the static helpers. Each helper starts on a child's start tag and loops nextTag until that
 * child's end tag, so on return the outer loop resumes at the next sibling. Unmatched elements go
 * through the inherited skipElement, and fields whose tags never appear keep whatever a new
 * AdConfig holds.
 */
package com.sysato.kankan.service.parser;

import android.text.TextUtils;

import com.sysato.kankan.service.types.SplashItem;
import com.sysato.kankan.service.types.AdConfig;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the ad configuration into an AdConfig.
 */
public class AdConfigParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseAdConfig(parser);
    }

    protected AdConfig parseAdConfig(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        AdConfig adConfig = new AdConfig();
        // require throws XmlPullParserException unless the parser stands on a start tag; the loop
        // depends on this, since nextTag from a start tag steps into its children.
        parser.require(XmlPullParser.START_TAG, null, null);
        // nextTag yields START_TAG for each child and END_TAG only at the closing tag of this
        // element; non-whitespace text between children makes nextTag throw.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            if ("hasAd".equals(tag)) {
                // nextText reads the element's text and leaves the parser on the element's end
                // tag, which is what lets the next nextTag reach the following sibling.
                adConfig.hasAd = parseBoolean(parser.nextText());
            } else if ("hasImageAd".equals(tag)) {
                adConfig.hasImageAd = parseBoolean(parser.nextText());
            } else if ("hasExternalPlayer".equals(tag)) {
                adConfig.hasExternalPlayer = parseBoolean(parser.nextText());
            } else if ("fromMarket".equals(tag)) {
                adConfig.fromMarket = parseBoolean(parser.nextText());
            } else if ("showLogo".equals(tag)) {
                adConfig.showLogo = parseBoolean(parser.nextText());
            } else if ("NoAdDevices".equals(tag)) {
                adConfig.noAdDevices = parseDevices(parser);
            } else if ("AdType".equals(tag)) {
                // AdType and AdInterceptType share parseTypeMap; a repeated tag replaces the
                // earlier map instead of merging into it.
                adConfig.adTypes = parseTypeMap(parser);
            } else if ("AdInterceptMinInterval".equals(tag)) {
                adConfig.adInterceptMinInterval = parseInt(parser.nextText());
            } else if ("AdInterceptType".equals(tag)) {
                adConfig.adInterceptTypes = parseTypeMap(parser);
            } else if ("splashes".equals(tag)) {
                adConfig.splashes = parseSplashes(parser);
            } else {
                skipElement(parser);
            }
        }
        return adConfig;
    }

    private static String[] parseDevices(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        List<String> devices = new ArrayList<String>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if ("device".equals(name)) {
                // Every device entry is kept, duplicates included, in document order.
                devices.add(parser.nextText());
            } else {
                skipElement(parser);
            }
        }
        // An empty or device-less list yields null instead of a zero-length array, so readers of
        // noAdDevices must check for null.
        return devices.size() == 0 ? null : devices.toArray(new String[devices.size()]);
    }

    // Every child element becomes an entry: tag name -> integer content.
    private static HashMap<String, Integer> parseTypeMap(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String type = parser.getName();
            // nextText expects the child to hold only text; a child with nested elements makes it
            // throw.
            Integer index = parseInt(parser.nextText());
            // A repeated child name replaces the earlier entry: children a=1 then a=2 yield {a=2}.
            typeMap.put(type, index);
        }
        return typeMap;
    }

    private static SplashItem[] parseSplashes(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        List<SplashItem> splashes = new ArrayList<SplashItem>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if ("splash".equals(name)) {
                SplashItem splash = new SplashItem();
                // The inner loop begins on the splash start tag and stops on its end tag, so the
                // outer nextTag then moves on to the next sibling.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if ("id".equals(tag)) {
                        splash.id = parseInt(parser.nextText());
                    } else if ("url".equals(tag)) {
                        splash.url = parser.nextText();
                    } else if ("weight".equals(tag)) {
                        splash.weight = parseInt(parser.nextText());
                    } else if ("type".equals(tag)) {
                        splash.type = parser.nextText();
                    } else if ("interval".equals(tag)) {
                        splash.interval = parseInt(parser.nextText());
                    } else {
                        skipElement(parser);
                    }
                }
                // Splashes without a url are dropped.
                if ( !TextUtils.isEmpty(splash.url)) {
                    splashes.add(splash);
                }
            } else {
                skipElement(parser);
            }
        }
        // As with devices, no surviving splash means null rather than an empty array.
        return splashes.size() == 0 ? null : splashes.toArray(new SplashItem[splashes.size()]);
    }
}
