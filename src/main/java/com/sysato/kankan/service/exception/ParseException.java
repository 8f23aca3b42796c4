/*
 * Thrown when a response body cannot be read into a result.
 */
package com.sysato.kankan.service.exception;

/**
 * Parsing service exception.
 */
public class ParseException extends ServiceException {

    public ParseException(String message) {
        super(message);
    }

}
