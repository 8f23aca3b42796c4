package com.sysato.kankan.util;

/**
 * 占位类。
 * 
 */
class CachePlaceholder {

}
