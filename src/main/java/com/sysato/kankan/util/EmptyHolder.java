/*
 * Declares a package-private class with no fields or methods.
 */
package com.sysato.kankan.util;

class EmptyHolder {
}
