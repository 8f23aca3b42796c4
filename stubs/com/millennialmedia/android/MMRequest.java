package com.millennialmedia.android;

/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): the members the app calls, loading no
 * ad; every request is answered, on the main thread, with no fill.
 */
public class MMRequest {
}
