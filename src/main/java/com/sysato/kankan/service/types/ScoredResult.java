/*
 * A ServiceResult carrying only whether scoring happened; scored starts false.
 */
package com.sysato.kankan.service.types;

public class ScoredResult implements ServiceResult {
	public boolean scored = false;
}
