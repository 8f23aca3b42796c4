/*
 * Success means the envelope status equals "success" exactly; a null status gives false.
 */
package com.sysato.kankan.service.types;

public class SendFlowerResult extends JsonType {

	public boolean isSuccess() {
		return "success".equals(status);
	}
}
