/*
 * The XmlPull counterpart of JsonDocumentParser: implementations read from a parser the caller
 * supplies and return one typed result, whose ServiceResult subtype is fixed by the type
 * parameter.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.exception.ParseException;
import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.types.ServiceResult;

import org.xmlpull.v1.XmlPullParser;

/**
 * Typed XML parser contract. It returns a ServiceResult subtype and reports failures as
 * RequestException or ParseException.
 */
public interface XmlDocumentParser<T extends ServiceResult> {

    T parse(XmlPullParser parser) throws RequestException, ParseException;
}
