/*
 * Gives tests one call per server that both starts it and resets its data, plus a bounded wait
 * that idles the main looper between checks of a condition.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.ads.AdServer;
import standin.api.ApiServer;

/**
 * Starts the stand-ins that tests need (README, "Stand-ins (stubs/)"). Each starts once per JVM
 * and maps its host names through the kankan.host.* properties.
 */
public final class StandIns {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private StandIns() {
    }

    /**
     * Starts the API stand-in (api.example, config.example, api.video.example and 203.0.113.10)
     * with its catalogue fresh from the data file, and returns its address "127.0.0.1:port".
     * ApiServer.set/get change and read the catalogue; ApiServer.stop takes the server down.
     */
    public static String api() {
        String address = ApiServer.start();
        // Resetting after start matters because start keeps an already running server, so data
        // changed by an earlier test through ApiServer.set would otherwise carry over.
        ApiServer.reset();
        return address;
    }

    /**
     * Starts the ad stand-in (feed.example, over HTTPS) with its ad data fresh from the data file,
     * and returns its address "127.0.0.1:port"; AdServer.set changes the data, AdServer.stop takes
     * the server down.
     */
    public static String ads() {
        String address = AdServer.start();
        AdServer.reset();
        return address;
    }

    /**
     * Idles the main looper, its clock held, until the condition holds (background work posts to
     * it); fails after 10 s.
     */
    public static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds with a 20 ms sleep each give the 10 s limit; idle runs only tasks
        // already due, because the looper clock is not advanced.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so it still passes when it only
        // became true during the last round.
        assertTrue("timed out", done.getAsBoolean());
    }
}
