/*
 * Base checked exception for service calls, holding a message and optionally a detail string such
 * as a response body.
 */
package com.sysato.kankan.service.exception;

/**
 * 服务通信异常。 <br/>
 * A generic service exception.
 */
public class ServiceException extends Exception {
    private String detail;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, String detailMessage) {
        super(message);

        this.detail = detailMessage;
    }
}
