/*
 * Declares an empty package-private class with no members.
 */
package com.sysato.kankan.util;

class EmptyHolder2 {
}
