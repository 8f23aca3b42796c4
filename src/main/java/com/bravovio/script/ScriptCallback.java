/*
 * Both methods carry the Bundle the caller handed to ScriptUtils, so replies can be matched to
 * their requests.
 */
package com.bravovio.script;

import android.os.Bundle;

/**
 * Gets ScriptUtils' results on the main thread with the caller's bundle; null on failure. Returns
 * false when the result is stale (no longer wanted).
 */
public interface ScriptCallback {
    boolean onScriptFinished(ScriptResult result, Bundle bundle);

    boolean onUrlFinished(String url, Bundle bundle);
}
