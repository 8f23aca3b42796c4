/*
 * Thrown by the XML request path when the server answers 401.
 */
package com.sysato.kankan.service.exception;

/**
 * 401
 */
public class UnauthorizedException extends ServiceException {

    public UnauthorizedException(String message) {
        super(message);
    }
}
