/*
 * Reads message elements found directly under the root into a MessageList. Each message takes its
 * id and type from attributes and its name, title, url and creation time from child elements. All
 * other elements are skipped at both levels. Messages nested deeper than the root's children are
 * not read.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.service.types.MessageList.Message;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageListParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseMessages(parser);
    }

    protected MessageList parseMessages(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);

        MessageList result = new MessageList();
        ArrayList<Message> tmpMessages = new ArrayList<Message>();

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            if ("message".equals(parser.getName())) {
                Message item = new Message();
                // The item is added to the list before it is filled; later assignments go through
                // the same reference.
                tmpMessages.add(item);

                // Attributes are read while the parser is still on the message start tag, before
                // the child loop moves it away.
                final int attCount = parser.getAttributeCount();
                for (int i=0; i<attCount; i++) {
                    if ("id".equals(parser.getAttributeName(i)))
                        item.id = parseInt(parser.getAttributeValue(i));
                    else if ("type".equals(parser.getAttributeName(i)))
                        item.type = parseInt(parser.getAttributeValue(i));
                }

                // This loop ends on the message's end tag, so the outer nextTag moves on to the
                // next sibling.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tmp = parser.getName();

                    if ("type_name".equals(tmp))
                        item.name = parser.nextText();
                    else if ("title".equals(tmp))
                        item.title = parser.nextText();
                    else if ("url".equals(tmp))
                        item.url = parser.nextText();
                    else if ("created_at".equals(tmp))
                        item.createTime = parser.nextText();
                    else
                        skipElement(parser);
                }
            }
            else
                skipElement(parser);
        }

        // When no message is found, messages is left unset instead of being given a zero-length
        // array.
        if (!tmpMessages.isEmpty()) {
            result.messages = new Message[tmpMessages.size()];
            tmpMessages.toArray(result.messages);
        }

        return result;
    }
}
