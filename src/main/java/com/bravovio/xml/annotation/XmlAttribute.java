/*
 * XmlBinder reads this: path "item#id" takes attribute id from the first item child, and "id"
 * alone takes it from the bound element.
 */
package com.bravovio.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to an attribute: path is '#'-separated element names, the last segment being the
 * attribute's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlAttribute {
    String path();
}
