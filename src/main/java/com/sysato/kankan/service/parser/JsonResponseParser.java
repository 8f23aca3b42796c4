package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.exception.ParseException;
import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class JsonResponseParser<T extends ServiceResult>
        implements JsonDocumentParser<T> {
    private final static String TAG = JsonResponseParser.class.getName();
    /**
     * One factory is shared by every parser created here.
     */
    private static JsonFactory factory = new JsonFactory();


    /**
     * Creates a JsonParser that has been initalized to read from the stream.
     *
     * @param stream InputStream
     * @return JsonParser
     */
    public static JsonParser createParser(InputStream stream) {
        // Any failure while creating the parser becomes an IllegalArgumentException without a
        // message.
        JsonParser jp = null;
        try {
            jp = factory.createJsonParser(stream);

        } catch (JsonParseException e) {
            throw new IllegalArgumentException();
        } catch (IOException e) {
            throw new IllegalArgumentException();
        }
        return jp;
    }

    /**
     * Skips the next object or array, including all nested ones of the same kind.
     */
    public static void skipValue(JsonParser p) throws IOException {
        // Reads one token. If it opens an object or array, reading continues to the matching
        // close. Only tokens of the same kind are counted: { { } } goes 1, 2, 1, 0. Any other
        // token is consumed alone.
        int numStartTags = 1;

        JsonToken token = p.nextToken();

        if (token == JsonToken.START_OBJECT) {
            while (numStartTags > 0) {
                token = p.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    numStartTags--;
                } else if (token == JsonToken.START_OBJECT) {
                    numStartTags++;
                }
            }
        } else if (token == JsonToken.START_ARRAY) {
            while (numStartTags > 0) {
                token = p.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    numStartTags--;
                } else if (token == JsonToken.START_ARRAY) {
                    numStartTags++;
                }
            }
        }
    }

    public JsonResponseParser() {
    }


    /**
     * 子类只需要实现这一个方法。
     * @throws java.io.IOException
     */
    protected abstract T parseBody(JsonParser parser)
            throws IOException;


    /**
     * Do not implement this, implement parseBody, which reads the information
     * of the top level object.
     *
     * @throws RequestException, ParseException
     */
    @Override
    public final T parse(JsonParser parser)
            throws RequestException, ParseException {
        // Moves to the first token. A body that does not open with an object, such as a bare
        // array, becomes a RequestException carrying that token's text.
        T result;
        try {
            parser.nextToken();
            // make sure we have an object
            if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
                throw new RequestException(parser.getText());
            }
            // let the subclass parse the body
            result = parseBody(parser);
            // The parser is closed only when parseBody returns normally.
            parser.close();
        } catch (JsonParseException e) {
            throw new ParseException(e.getMessage());
        } catch (IOException e) {
            throw new ParseException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new ParseException(e.getMessage());
        }
        return result;
    }
}
