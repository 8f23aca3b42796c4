/*
 * Public envelope fields with no behaviour; subclasses add their payload beside them and are
 * handed around as ServiceResult.
 */
package com.sysato.kankan.service.types;

/**
 * The envelope every JSON response shares; BaseJsonParser fills these fields.
 */
public class JsonType implements ServiceResult {
	public String status;
	public String message;
	public long timestamp;
	public int errorCode;
}
