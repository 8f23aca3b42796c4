/*
 * Parses the bytes with the platform DOM parser, then walks the target class's public fields,
 * inherited ones included, and fills each from the elements its annotation path selects. Nested
 * @XmlClass types recurse through the same bind, so every path is relative to the element its
 * enclosing object was bound from. Target classes need a public no-argument constructor, and
 * fields that are not public are ignored.
 */
package com.bravovio.xml;

import com.bravovio.xml.annotation.XmlAttribute;
import com.bravovio.xml.annotation.XmlClass;
import com.bravovio.xml.annotation.XmlElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Binds an XML document to an @XmlClass type by its fields' @XmlElement and @XmlAttribute paths,
 * read from the root element: an array field takes every element the path reaches, any other
 * field the first; a String takes the text, an int the number in it, an @XmlClass type the
 * element itself. What the path does not reach stays at its default.
 */
public class XmlBinder {

    public static <T> T bind(byte[] xml, Class<T> type) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The default factory is not namespace aware, so tag names are matched as written, prefix
        // included.
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        return bind(root, type);
    }

    private static <T> T bind(Element element, Class<T> type) throws Exception {
        T object = type.newInstance();
        for (Field field : type.getFields()) {
            XmlElement xmlElement = field.getAnnotation(XmlElement.class);
            XmlAttribute xmlAttribute = field.getAnnotation(XmlAttribute.class);
            if (xmlElement != null) {
                List<Element> found = find(element, xmlElement.path());
                Class<?> fieldType = field.getType();
                if (fieldType.isArray()) {
                    // An array field is always set, empty when nothing matched; three matching
                    // item elements give a length-3 array, and Array.set unboxes into int
                    // components.
                    Object values = Array.newInstance(fieldType.getComponentType(), found.size());
                    for (int i = 0; i < found.size(); i++) {
                        Array.set(values, i, value(found.get(i), fieldType.getComponentType()));
                    }
                    field.set(object, values);
                } else if (!found.isEmpty()) {
                    field.set(object, value(found.get(0), fieldType));
                }
            } else if (xmlAttribute != null) {
                String path = xmlAttribute.path();
                int hash = path.lastIndexOf('#');
                // E.g. path item#id reads attribute id of the first item child, while a path with
                // no # names an attribute of this element.
                List<Element> found = find(element, hash < 0 ? "" : path.substring(0, hash));
                String name = path.substring(hash + 1);
                // A missing attribute leaves the field at its default rather than setting an empty
                // string.
                if (!found.isEmpty() && found.get(0).hasAttribute(name)) {
                    field.set(object, convert(found.get(0).getAttribute(name), field.getType()));
                }
            }
        }
        return object;
    }

    /**
     * Expands the path one name at a time over direct children only, in document order; a#b on
     * <r><a><b/><b/></a><a><b/></a></r> yields three b elements.
     */
    private static List<Element> find(Element element, String path) {
        List<Element> found = new ArrayList<Element>();
        found.add(element);
        if (path.length() == 0) {
            return found;
        }
        // split drops trailing empty strings, so a trailing # has no effect, but an empty segment
        // at the start or in the middle matches no tag and empties the result.
        for (String name : path.split("#")) {
            List<Element> next = new ArrayList<Element>();
            for (Element parent : found) {
                for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element && name.equals(((Element) child).getTagName())) {
                        next.add((Element) child);
                    }
                }
            }
            found = next;
        }
        return found;
    }

    private static Object value(Element element, Class<?> type) throws Exception {
        // The field's type decides: an @XmlClass type is bound from the element itself, anything
        // else from its text.
        if (type.isAnnotationPresent(XmlClass.class)) {
            return bind(element, type);
        }
        // getTextContent joins all descendant text, so a String field on an element with children
        // gets their text run together.
        return convert(element.getTextContent(), type);
    }

    private static Object convert(String text, Class<?> type) {
        // Whitespace is trimmed for every type, so indented text around 42 still parses as 42.
        text = text.trim();
        if (type == int.class || type == Integer.class) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // Empty or non-numeric text becomes 0 instead of failing the bind.
                return 0;
            }
        }
        // Every type other than int or Integer receives the String, so a field of another type
        // makes field.set throw IllegalArgumentException.
        return text;
    }
}
