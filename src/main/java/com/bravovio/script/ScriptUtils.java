/*
 * Evaluates each site script in a fresh Rhino scope that exposes httpGet, then copies the urls,
 * durations and headers globals into a ScriptResult. The scope stays in the result so a later
 * resolveUrl can call the script's resolve function, until release drops it. Both asynchronous
 * calls go through the script_task queue and post their callbacks to the main looper. init makes
 * that queue one thread wide; without it, the first submit creates it with the default of three
 * threads.
 */
package com.bravovio.script;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bravovio.web.HttpConnectUtils;
import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.IOException;

/**
 * Runs a site's script (JavaScript, by Rhino). The script may call httpGet(url), which returns
 * the body of a GET as a string and throws unless the answer is 200. It sets the globals urls
 * (one per segment; an entry may be "{{PENDING}}"), durations (ms, one per url) and optionally
 * headers (name, value, ...), and may define resolve(index), which returns the real url of a
 * pending entry. The asynchronous calls run on one background queue and call back on the main
 * thread.
 */
public class ScriptUtils {
    private static final String QUEUE = "script_task";
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Creates the queue that runs scripts; the flags are not read. */
    public static void init(boolean flag1, boolean flag2) {
        // One thread runs scripts and resolutions strictly in submission order, never two at once;
        // if the queue already exists, createQueue keeps its old size.
        TaskTracker.createQueue(QUEUE, 1);
    }

    /** Runs the script on this thread: the result, or null when it fails or sets no urls. */
    public static ScriptResult runScript(String script, boolean flag) {
        // Each enter is paired with the Context.exit in finally, because Rhino ties a Context to
        // the current thread until it exits.
        Context cx = enter();
        try {
            // A new standard scope per run keeps one script's globals out of the next.
            ScriptableObject scope = cx.initStandardObjects();
            // httpGet runs synchronously on this thread; a failed request surfaces inside the
            // script as an error it can catch, and if it is not caught the run ends with null.
            ScriptableObject.putProperty(scope, "httpGet", new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return httpGet(Context.toString(args[0]));
                }
            });
            cx.evaluateString(scope, script, "script", 1, null);
            ScriptResult result = new ScriptResult();
            result.urls = (String[]) global(scope, "urls", String[].class);
            result.durations = (int[]) global(scope, "durations", int[].class);
            result.headers = (String[]) global(scope, "headers", String[].class);
            result.scope = scope;
            // urls is the only required global; durations and headers may still be null in a
            // returned result.
            return result.urls == null ? null : result;
        } catch (RuntimeException e) {
            return null;
        } finally {
            Context.exit();
        }
    }

    /** Runs the script in the background; the callback gets the result (null on failure). */
    public static void runScript(final String script, final boolean flag, final ScriptCallback callback,
            final Bundle bundle) {
        TaskTracker.submit(QUEUE, new LoadTask() {
            @Override
            protected void doTask() {
                final ScriptResult result = runScript(script, flag);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A false return means nobody keeps the result, so its scope is dropped at
                        // once; a null result passes through release unchanged.
                        if (!callback.onScriptFinished(result, bundle))
                            release(result);
                    }
                });
            }
        });
    }

    /**
     * Calls the script's resolve(index) in the background, writes the url into result.urls[index]
     * and calls back with it (null on failure).
     */
    public static void resolveUrl(final ScriptResult result, final int index, final ScriptCallback callback,
            final Bundle bundle) {
        TaskTracker.submit(QUEUE, new LoadTask() {
            @Override
            protected void doTask() {
                // With init's one-thread queue, this waits for earlier script work, so the shared
                // scope is used by one thread at a time.
                final String url = resolve(result, index);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUrlFinished(url, bundle);
                    }
                });
            }
        });
    }

    /** Frees the script kept for resolveUrl; null is allowed. */
    public static void release(ScriptResult result) {
        if (result != null)
            result.scope = null;
    }

    private static String resolve(ScriptResult result, int index) {
        Context cx = enter();
        try {
            Scriptable scope = result.scope;
            // A missing resolve global, or one that is not a function, fails the cast and yields
            // null.
            Function resolve = (Function) ScriptableObject.getProperty(scope, "resolve");
            Object url = resolve.call(cx, scope, scope, new Object[] { index });
            if (url == null || Undefined.isUndefined(url))
                return null;
            // Writing back replaces the pending entry for later readers; e.g. index 2 holding
            // {{PENDING}} becomes whatever string resolve(2) returned, while on failure the old
            // entry stays.
            result.urls[index] = Context.toString(url);
            return result.urls[index];
        } catch (RuntimeException e) {
            return null;
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setInterpretedMode(true);   // Android loads no JVM classes made at run time
        return cx;
    }

    private static Object global(Scriptable scope, String name, Class<?> type) {
        Object value = ScriptableObject.getProperty(scope, name);
        // NOT_FOUND covers a global never set and Undefined one declared but never assigned; both
        // read as absent instead of failing the conversion.
        if (value == null || value == Scriptable.NOT_FOUND || Undefined.isUndefined(value))
            return null;
        // Converts a JavaScript array to the Java array type asked for, e.g. [1000, 2000] to an
        // int[] of length 2; a value that cannot convert throws, and the run fails.
        return Context.jsToJava(value, type);
    }

    private static String httpGet(String url) {
        try {
            // Sends no extra headers and sets no timeout, and always decodes the body as UTF-8,
            // whatever charset the server names.
            return new String(HttpConnectUtils.get(url, null, 0), "UTF-8");
        } catch (IOException e) {
            // throwAsScriptRuntimeEx throws by itself; the throw keyword only satisfies the
            // compiler, and the error reaches the script as one it can catch.
            throw Context.throwAsScriptRuntimeEx(e);
        }
    }
}
