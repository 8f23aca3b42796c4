/*
 * Reads a JSON response envelope into a result object that each subclass creates through
 * getInstance. parseBody hands the parser to parseObject, which walks the fields of the current
 * object until its END_OBJECT. It fills the shared status, message, timestamp and error code
 * fields itself. It passes the data value to parseData and every other key to parseField. Keys
 * that parseField does not claim are skipped, so a subclass only has to handle the fields it
 * knows.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class BaseJsonParser<T extends JsonType> extends JsonResponseParser {

    private static final String TAG = BaseJsonParser.class.getName();

    @Override
    protected ServiceResult parseBody(JsonParser parser) throws IOException {
        return parseObject(parser);
    }

    /**
     * Supplies the fresh target that parseObject fills; parseObject calls it once per call.
     */
    protected abstract T getInstance();

    /**
     * Called with the parser on the first token of the data value, which is never VALUE_NULL here.
     * It must consume the whole value so that the next nextToken lands on the following field
     * name.
     */
    protected abstract void parseData(JsonParser parser, T target) throws IOException;

    /**
     * Called with the parser on the field name. Returning false makes parseObject skip the value,
     * so an implementation that returns true must consume the value itself.
     */
    protected abstract boolean parseField(JsonParser parser, T target, String key) throws IOException;

    protected T parseObject(JsonParser parser) throws  IOException {
        T item = getInstance();
        JsonToken token;

        // Each pass starts on a field name of this object, and the loop ends at its END_OBJECT.
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();

            if ("status".equals(key)) {
                parser.nextToken();
                item.status = parser.getText();
            } else if ("message".equals(key)) {
                parser.nextToken();
                item.message = parser.getText();
            } else if ("data".equals(key)) {
                // A null data value is a single token, so nothing is left to skip and parseData is
                // not called.
                token = parser.nextToken();
                if (token != JsonToken.VALUE_NULL)
                    parseData(parser, item);
            } else if ("timestamp".equals(key)) {
                parser.nextToken();
                item.timestamp = parser.getLongValue();
            } else if ("error_code".equals(key)) {
                parser.nextToken();
                item.errorCode = parser.getIntValue();
            } else if (!parseField(parser, item, key))
                skipValue(parser);
        }

        return item;
    }

}
