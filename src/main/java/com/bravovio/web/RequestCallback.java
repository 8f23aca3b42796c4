/*
 * Adds nothing to HttpResultListener, so an implementation fits wherever a result listener is
 * expected.
 */
package com.bravovio.web;

public interface RequestCallback extends HttpResultListener {
}
