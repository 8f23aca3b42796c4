/*
 * A static flag that AdLoader.isEnabled checks before it allows any ad type.
 */
package com.bravovio;

/**
 * The master switch for the player's ads.
 */
public class Config {
    public static boolean adEnabled;
}
