/*
 * Reads application update information. parseVersion walks the children of the current element and
 * copies versioncode, version, downurl, whatisnew and forceupdate into a VersionInfo. Only
 * versioncode and forceupdate are converted, through the inherited parseInt and parseBoolean.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseVersion(parser);
    }

    /**
     * whatisnew is read into description. Other tags are skipped.
     */
    protected VersionInfo parseVersion(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        // The parser must stand on a start tag, or require throws XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, null);
        VersionInfo info = new VersionInfo();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            // For a repeated tag, the last occurrence wins. Fields whose tags are absent keep the
            // defaults of a fresh VersionInfo.
            if ("versioncode".equals(name)) {
                info.versionCode = parseInt(parser.nextText());
            } else if ("version".equals(name)) {
                info.versionName = parser.nextText();
            } else if ("downurl".equals(name)) {
                info.downloadUrl = parser.nextText();
            } else if ("whatisnew".equals(name)) {
                info.description = parser.nextText();
            } else if ("forceupdate".equals(name)) {
                info.forceUpdate = parseBoolean(parser.nextText());
            } else {
                skipElement(parser);
            }
        }
        // A VersionInfo is returned even when no child matched, so callers always get an object
        // here.
        return info;
    }
}
