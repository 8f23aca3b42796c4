package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.exception.ParseException;
import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML的解析助手。<br/>
 * A utility class that simplifies parsing the xml response blobs coming back
 * from the service.
 */
public abstract class XmlResponseParser<T extends ServiceResult>
        implements XmlDocumentParser<T> {

    /**
     * Created once, when the class loads. A failure aborts class initialisation, and every parser
     * here depends on this factory.
     */
    private static XmlPullParserFactory factory;

    /*
     * We need a parser to parse the xml to an object
     */
    static {
        try {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Could not create a factory");
        }
    }

    /**
     * Returns a float given a String, or if the String cannot be
     * read it returns the default.
     *
     * @param element The String to parse
     * @param fallback The value to return if the element cannot be read
     * @return The float
     */
    protected static float parseFloatOr(String element, float fallback) {
        // Null or unparseable text returns the fallback, e.g. "1.5" gives 1.5f and "abc" gives the
        // fallback.
        float result = fallback;

        // parse as a float
        if (element != null) {
            try {
                result = Float.parseFloat(element);
            } catch (NumberFormatException e) {
                result = fallback;
            }
        }
        return result;
    }

    /**
     * 解析成数字
     *
     * @param s
     * @return int
     */
    protected static int parseInt(String s) {
        return parseIntOr(s, 0);
    }

    /**
     * Null, empty or non-numeric text, or a value outside the int range, returns def. For example,
     * "12" gives 12 and "12.0" gives def.
     */
    protected static int parseIntOr(String s, int def) {
        int result = 0;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            result = def;
        }
        return result;
    }

    /**
     * Creates a XmlPullParser that has been initalized to read from the stream.
     *
     * @param stream InputStream
     * @return XmlPullParser
     */
    public static XmlPullParser createParser(InputStream stream) {
        XmlPullParser parser;
        try {
            parser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(stream, null);

        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException();
        }
        return parser;
    }

    /**
     * 解析真假
     *
     * @param s String
     * @return boolean
     */
    protected static boolean parseBooleanOr(String s, boolean def) {
        // Only "true", in any letter case, gives true. Everything else, null included, gives
        // false.
        boolean result = false;
        try {
            result = Boolean.parseBoolean(s);
        } catch (NumberFormatException e) {
            result = def;
        }

        return result;
    }

    /**
     * Returns a float given a String, or if the String cannot be
     * read it returns 0.
     *
     * @param element The String to parse
     * @return The float
     */
    protected static float parseFloat(String element) {
        return parseFloatOr(element, 0);
    }

    /**
     * Skips the current tag and all of its children, both closed and unclosed
     * tags. The pull parser should be pointing at the current tag when it is
     * called and the pull parser will be at the matching end tag when it
     * returns.
     *
     * @param parser XmlPullParser
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static void skipElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Must start on a START_TAG, or require throws. For <a><b/></a> the count goes 1, then 2
        // at <b>, 1 at </b>, and 0 at </a>, stopping on the matching end tag.
        parser.require(XmlPullParser.START_TAG, null, null);
        int numStartTags = 1;

        // while the number of open tags is greater than close tags
        while (numStartTags > 0) {
            if (parser.next() == XmlPullParser.END_TAG) {
                numStartTags--;
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                numStartTags++;
            }
        }
    }

    /**
     * Parses a boolean value
     *
     * @param s String
     * @return boolean
     */
    protected static boolean parseBoolean(String s) {
        return parseBooleanOr(s, false);
    }

    /**
     * 子类只要实现这一个足够了。
     *
     * @param parser XmlPullParser
     * @return ServiceResult
     * @throws IOException
     * @throws XmlPullParserException
     */
    protected abstract T parseBody(XmlPullParser parser)
            throws IOException, XmlPullParserException;

    /**
     * Do not implement this, implement parseBody, which reads the information
     * between the open and closing tags.
     *
     * @param parser XmlPullParser
     * @return ServiceResult
     * @throws RequestException, ParseException
     */
    @Override
    public final T parse(XmlPullParser parser)
            throws RequestException, ParseException {
        T result;
        try {
            // at the start of the document, check for an error response
            if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
                parser.nextTag(); // read the root tag
                if (parser.getName().equals("error")) {
                    throw new RequestException(parser.nextText());
                }
            }

            // let the subclass parse the body
            result = parseBody(parser);
        } catch (IOException e) {
            throw new ParseException(e.getMessage());
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new ParseException(e.getMessage());
        }

        // return the result set by the subclass
        return result;
    }


}
