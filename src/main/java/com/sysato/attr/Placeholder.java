/*
 * Empty final class with no fields, methods or constructors of its own.
 */
package com.sysato.attr;

public final class Placeholder {
	
}
