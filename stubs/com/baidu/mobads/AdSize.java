package com.baidu.mobads;

/*
 * Stand-in for the Baidu ad SDK (not rebuilt): the members the app calls, loading no ad; every
 * request is answered, on the main thread, with no fill.
 */
public enum AdSize {
    Banner
}
