/*
 * Coordinates image loads between the main thread and worker tasks. request serves memory hits at
 * once. Otherwise it binds the target to its newest node and, under taskLock, either links that
 * node into the pending task for the same key or takes a pooled task, registers it and submits it
 * to TaskTracker. A finished or removed task returns through the handler to finish, which
 * unregisters it, recycles it into the pool and serves its chain. targets holds targets weakly, so
 * a dropped view frees its node.
 */
package com.bravovio.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravovio.task.TaskTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Loads images off the UI thread into views or callbacks: a memory cache first, then an ImageTask
 * that reads the disk cache and, on a miss, the web. Equal requests (url and filter) wait on one
 * pending task; a target bound to a newer request ignores the older one. Called on the main thread.
 */
public class ImageTaskManager {
    /** Guards the pending-task table, the task pool and the task chains. */
    static final Lock taskLock = new ReentrantLock();

    /** Serves a finished task (what 65536, obj the ImageTask) to its chain on the main thread. */
    static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 65536)
                finish((ImageTask) msg.obj);
        }
    };

    /**
     * Pending tasks by key(url, filter), so a second request for the same image joins the first
     * instead of loading again.
     */
    private static final Map<String, ImageTask> tasks = new HashMap<String, ImageTask>();
    /**
     * Cleared tasks waiting for reuse by obtainTask.
     */
    private static final ArrayList<ImageTask> pool = new ArrayList<ImageTask>();
    private static final Map<Object, TaskNode> targets = new WeakHashMap<Object, TaskNode>();
    /**
     * Holds up to an eighth of the heap limit, measured in bitmap bytes. A 256 MB limit allows
     * about 32 MB of bitmaps before the least recently used are dropped.
     */
    private static final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public static void loadImage(String url, ImageView view, int defaultResId) {
        request(url, null, view, null, defaultResId);
    }

    public static void load(String url, ImageView view, int defaultResId) {
        loadImage(url, view, defaultResId);
    }

    public static void loadTransformedImage(String url, BitmapFilter filter, ImageView view, int defaultResId) {
        request(url, filter, view, null, defaultResId);
    }

    /** The callback gets the bitmap, or null when the load fails. */
    public static void loadImage(String url, ImageCallback callback) {
        request(url, null, null, callback, -1);
    }

    public static void loadImage(String url, ImageLoadCallback callback, Object target, int defaultResId) {
        request(url, null, target, callback, defaultResId);
    }

    public static void display(String url, ImageLoadCallback callback, Object target, int defaultResId) {
        loadImage(url, callback, target, defaultResId);
    }

    private static void request(String url, BitmapFilter filter, Object target, Object callback, int defaultResId) {
        TaskNode node = new TaskNode(target, callback);
        // A null or empty url skips the cache and goes straight to the placeholder and a null
        // result.
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : memory.get(key(url, filter));
        if (bitmap != null || TextUtils.isEmpty(url)) {
            // Unbinding the target stops an older pending request from overwriting this immediate
            // result.
            targets.remove(target);
            if (bitmap == null)
                node.showPlaceholder(defaultResId);
            node.show(url, bitmap);
            return;
        }
        node.showPlaceholder(defaultResId);
        if (target != null)
            targets.put(target, node);
        taskLock.lock();
        ImageTask task = tasks.get(key(url, filter));
        if (task != null) {
            task.linkNode(node);
        } else {
            task = obtainTask(url, null, filter, node);
            putTask(url, filter, task);
            TaskTracker.submit("image_task", task);
        }
        taskLock.unlock();
    }

    private static String key(String url, BitmapFilter filter) {
        // A newline separates the url from the filter's class name. No filter gives the bare url.
        return filter == null ? url : url + '\n' + filter.getClass().getName();
    }

    /**
     * Reuses the last pooled task when there is one, re-initialised for the new request.
     */
    static ImageTask obtainTask(String key, BitmapSource source, BitmapFilter filter, TaskNode listener) {
        taskLock.lock();
        try {
            if (pool.isEmpty())
                return new ImageTask(key, source, filter, listener);
            ImageTask task = pool.remove(pool.size() - 1);
            task.init(key, source, filter, listener);
            return task;
        } finally {
            taskLock.unlock();
        }
    }

    static void putTask(String key, BitmapFilter filter, ImageTask task) {
        taskLock.lock();
        tasks.put(key(key, filter), task);
        taskLock.unlock();
    }

    /** Takes a task off the table; its chain is then served null (a failed load) on the main thread. */
    static void removeTask(ImageTask task) {
        taskLock.lock();
        String key = key(task.url, task.transform);
        // The identity check leaves a newer task under the same key registered.
        if (tasks.get(key) == task)
            tasks.remove(key);
        taskLock.unlock();
        // finish then runs on the main thread and returns the task to the pool.
        handler.sendMessage(handler.obtainMessage(65536, task));
    }

    static void cacheBitmap(String url, BitmapFilter transform, Bitmap bitmap) {
        memory.put(key(url, transform), bitmap);
    }

    private static void finish(ImageTask task) {
        taskLock.lock();
        String url = task.url;
        Bitmap bitmap = task.bitmap;
        // task.node is the chain head with no request, so serving starts at its next node.
        TaskNode node = task.node.next;
        String key = key(url, task.transform);
        if (tasks.get(key) == task)
            tasks.remove(key);
        // url and bitmap are copied out first, because clearing and pooling happen under the lock
        // before the chain is served.
        task.clear();
        pool.add(task);
        taskLock.unlock();
        // A node without a target is always served. A target is served only while this node is
        // still its newest.
        for (; node != null; node = node.next) {
            if (node.target != null) {
                if (targets.get(node.target) != node)
                    continue;   // the target was bound to a newer request
                targets.remove(node.target);
            }
            node.show(url, bitmap);
        }
    }
}
