package com.sysato.kankan.service.exception;

/**
 * 从服务器返回的错误异常。
 * Any exceptions from the server.
 */
public class RequestException extends ServiceException{

    /**
     * Raised for error bodies sent by the server and, from executeJson, for wrapped I/O failures.
     */
    public RequestException(String message) {
        super(message);
    }
}
