/*
 * Base of the results that have no JSON envelope; success stays false until something sets it.
 */
package com.sysato.kankan.service.types;

public class ServiceResultBase implements ServiceResult {
	public boolean success = false;
}
