/*
 * A checked exception with no message or extra fields, declared by SimpleBasedHandler.update.
 */
package com.elmefen;

/*
* Thrown where a handler is updated without the parameters its feed needs
*/
public class ParameterNeededException extends Exception {
	private static final long serialVersionUID = 1L;
}
