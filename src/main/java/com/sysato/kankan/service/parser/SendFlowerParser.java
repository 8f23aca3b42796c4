/*
 * Supplies BaseJsonParser hooks for a response whose result carries nothing. newResult gives an
 * empty SendFlowerResult, and parseField declines every name by returning false. parseData walks
 * an object's fields and skips each value.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.SendFlowerResult;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SendFlowerParser extends BaseJsonParser {
    private static final String TAG = SendFlowerParser.class.getName();

    protected JsonType newResult() {
        return getInstance();
    }

    protected SendFlowerResult getInstance() {
        return new SendFlowerResult();
    }

    @Override
    protected boolean parseField(JsonParser jp, JsonType type, String field) {
        // The cast throws ClassCastException if the store is not a SendFlowerResult.
        return parseField(jp, (SendFlowerResult) type, field);
    }

    @Override
    protected void parseData(JsonParser jp, JsonType type) throws IOException {
        parseBody(jp, (SendFlowerResult) type);
    }

    // The result carries no data; every field of the body is skipped.
    protected void parseBody(JsonParser jp, SendFlowerResult type) throws IOException {
        // The loop stops at END_OBJECT, so the parser must be positioned within an object on
        // entry.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            jp.getCurrentName();
            skipValue(jp);
        }
    }

    protected boolean parseField(JsonParser jp, SendFlowerResult type, String field) {
        return false;
    }
}
