/*
 * XmlBinder reads this; on an array field the path gathers every match, so "list#item" collects
 * the item children of every list child.
 */
package com.bravovio.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the text (or, for an @XmlClass type, the content) of the element at path: a
 * '#'-separated chain of element names relative to the enclosing element; "" is that element.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlElement {
    String path() default "";
}
