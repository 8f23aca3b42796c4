package com.sysato.kankan.service.http;

import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.parser.JsonDocumentParser;
import com.sysato.kankan.service.parser.XmlDocumentParser;
import com.sysato.kankan.service.types.ServiceResult;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * A generic synchronous Http service interface. <br/>
 * 同步的http请求。
 */
public interface HttpService {

    /**
     * Create a Get method and sets the headers.
     * 返回request。
     */
    HttpGet buildGet(String url, NameValuePair... params);

    /**
     * 执行并返回响应。
     */
    ServiceResult executeXml(HttpRequestBase request, XmlDocumentParser<? extends ServiceResult> parser)
            throws ServiceException, IOException;

    /**
     * 执行并返回响应。
     */
    ServiceResult executeJson(HttpRequestBase request, JsonDocumentParser<? extends ServiceResult> parser)
            throws ServiceException;

    /**
     * Create a POST method and sets the headers.
     * 生成post。
     */
    HttpPost buildPost(String url, NameValuePair... params);
}
