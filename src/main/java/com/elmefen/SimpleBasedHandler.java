/*
 * Subclasses implement update and call updateByURL with their root type. The document is fetched
 * whole, the parser is moved to the root start tag, and bind fills objects by reflection. Bound
 * fields must be public, since getField finds only public fields, and every bound type needs a
 * public no-argument constructor for newInstance.
 */
package com.elmefen;

import android.content.Context;
import android.util.Xml;

import com.bravovio.ad.AdHttp;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

/*
* Downloads an xml document and binds it to a new object of the given type:
* each child element sets the field of its name, and an element that holds
* elements fills a new object of its field's type the same way
*/
public abstract class SimpleBasedHandler<T> {

	public abstract T update() throws ParameterNeededException;

	protected T updateByURL(Class<T> type, Context ctx, String url) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(AdHttp.fetch(url)), null);
		// This moves the parser to the root start tag, which bind expects.
		parser.nextTag();
		return bind(parser, type);
	}

	// the parser stands on the start tag of the element that the object is made of
	private static <O> O bind(XmlPullParser parser, Class<O> type) throws Exception {
		O object = type.newInstance();
		// nextTag returns END_TAG at this element's close, which ends the loop. Non-whitespace
		// text between child tags makes nextTag throw.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			Field field;
			try {
				field = type.getField(parser.getName());
			} catch (NoSuchFieldException e) {
				// An element with no matching field is skipped along with everything nested in it.
				skip(parser);
				continue;
			}
			Class<?> fieldType = field.getType();
			if (fieldType == String.class) {
				// nextText leaves the parser on the element's end tag, so the next nextTag moves
				// to the following sibling.
				field.set(object, parser.nextText().trim());
			} else if (fieldType == int.class) {
				String text = parser.nextText().trim();
				// Empty text gives 0, and any non-numeric text throws NumberFormatException.
				field.setInt(object, text.length() == 0 ? 0 : Integer.parseInt(text));
			} else if (fieldType == boolean.class) {
				// Only "true", in any letter case, gives true; all other text gives false.
				field.setBoolean(object, Boolean.parseBoolean(parser.nextText().trim()));
			} else {
				// The recursive call also ends on this element's end tag, so the loop continues
				// with the next sibling.
				field.set(object, bind(parser, fieldType));
			}
		}
		return object;
	}

	private static void skip(XmlPullParser parser) throws Exception {
		// Starts at depth 1 on a start tag. For <a><b/></a>, the b start gives 2, the b end gives
		// 1 and the a end gives 0.
		for (int depth = 1; depth > 0; ) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
