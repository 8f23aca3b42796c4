package com.bravovio;

/**
 * The global switch for background loading; com.bravovio.task.LoadTask extends this class, so
 * both names reach the one flag.
 */
public abstract class LoadTask {
    /** When false, ApiCacheManager starts no task and reports failure at once. */
    public static boolean enabled = true;
}
