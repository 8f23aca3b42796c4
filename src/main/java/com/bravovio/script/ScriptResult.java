/*
 * Parallel arrays indexed by segment: urls[i] and durations[i] describe the same segment, while
 * headers alternates names and values.
 */
package com.bravovio.script;

import org.mozilla.javascript.Scriptable;

/**
 * What a site script yields: one url per segment (an entry may be "{{PENDING}}" until
 * ScriptUtils.resolveUrl fills it), the headers as name, value pairs (or null) and the segment
 * durations in ms.
 */
public class ScriptResult {
    public String[] urls;
    public String[] headers;
    public int[] durations;
    /** The script's globals, kept for resolveUrl until release. */
    Scriptable scope;
}
