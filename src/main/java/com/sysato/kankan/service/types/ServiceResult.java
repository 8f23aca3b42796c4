/*
 * A marker interface with no methods, implemented by every result type.
 */
package com.sysato.kankan.service.types;

public interface ServiceResult {

}
