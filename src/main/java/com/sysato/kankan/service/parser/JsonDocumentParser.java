/*
 * Implementations read from a Jackson parser the caller supplies and build one result. The type
 * parameter ties each parser to the ServiceResult subtype it returns.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.exception.ParseException;
import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.types.ServiceResult;

import org.codehaus.jackson.JsonParser;

/**
 * Typed JSON parser contract. It returns a ServiceResult subtype and reports failures as
 * RequestException or ParseException.
 */
public interface JsonDocumentParser<T extends ServiceResult> {

    T parse(JsonParser parser) throws RequestException, ParseException;
}
