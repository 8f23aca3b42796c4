/*
 * Adds nothing beyond RequestCallback, so an instance also serves as an HttpResultListener.
 */
package com.bravovio.web;

public interface RequestListener extends RequestCallback {
}
