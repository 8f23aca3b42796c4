package com.inmobi.monetization;

/*
 * Stand-in for the InMobi ad SDK (not rebuilt): the members the app calls, loading no ad; every
 * request is answered, on the main thread, with no fill.
 */
public enum IMErrorCode {
    NO_FILL
}
