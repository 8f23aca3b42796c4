/*
 * An empty package-private class that declares no fields or methods.
 */
package com.sysato.kankan.service.types;

class ServiceTypesPlaceholder2 {

}
