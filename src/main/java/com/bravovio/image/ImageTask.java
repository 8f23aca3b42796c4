/*
 * Loads one image for a group of waiting listeners. With no source set, it looks the url up in
 * BitmapCache. On a hit it applies the optional filter, caches the result through ImageTaskManager
 * and posts message 65536 to ImageTaskManager.handler with the task as obj. On a miss it passes
 * its listeners to a new task backed by WebBitmapSource and submits that task as "web_image_task".
 * Listeners form a doubly linked list that hangs off an empty head node, which init, linkNode and
 * clear rewire through its next link.
 */
package com.bravovio.image;

import android.graphics.Bitmap;
import android.os.Message;

import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

class ImageTask extends LoadTask {
    public String url;
    public BitmapSource source;
    public BitmapFilter transform;
    public Bitmap bitmap;
    public TaskNode node;

    public ImageTask(String url, BitmapSource source, BitmapFilter transform, TaskNode listener) {
        // The head is created once per task and never replaced; init and clear change only
        // head.next, so a reused task keeps the same head.
        node = new TaskNode();   // an empty head node
        init(url, source, transform, listener);
    }

    @Override
    protected void load() {
        if(source == null) {
            bitmap = BitmapCache.getInstance().getBitmap(url);
            if(bitmap != null) {
                bitmap = transform == null ? bitmap : transform.round(bitmap);
                // The filter gave no bitmap, so the task is dropped and its listeners get null.
                if (bitmap == null) {
                    ImageTaskManager.removeTask(this);
                    return;
                }
                ImageTaskManager.cacheBitmap(url, transform, bitmap);
                Message msg = ImageTaskManager.handler.obtainMessage(65536);
                msg.obj = this;
                ImageTaskManager.handler.sendMessage(msg);
            } else {
                // not cached: hand the listeners over to a new task that loads from the web
                String key = url;
                BitmapFilter filter = transform;
                TaskNode chain = node.next;
                // The chain is cut from the head before removeTask, so this task no longer holds
                // the listeners; they move to the replacement task built below.
                node.next = null;
                ImageTaskManager.removeTask(this);
                // The lock is held while the replacement is obtained, registered and submitted, so
                // other holders of taskLock see those three steps together.
                ImageTaskManager.taskLock.lock();
                ImageTask imageTask = ImageTaskManager.obtainTask(key, WebBitmapSource.getInstance(), filter, chain);
                ImageTaskManager.putTask(key, filter, imageTask);
                TaskTracker.submit("web_image_task", imageTask);
                ImageTaskManager.taskLock.unlock();
            }
        } else {
            bitmap = source.getBitmap(url);
            // The filter runs only on a non-null bitmap; a null from either the source or the
            // filter leads to removal just below.
            bitmap = bitmap != null && transform != null ? transform.round(bitmap) : bitmap;
            if(bitmap == null) {
                ImageTaskManager.removeTask(this);
                return;
            }
            ImageTaskManager.cacheBitmap(url, transform, bitmap);
            Message msg = ImageTaskManager.handler.obtainMessage(65536);
            msg.obj = this;
            ImageTaskManager.handler.sendMessage(msg);
        }
    }

    /**
     * Inserts right after the head, so the newest listener comes first; null is ignored. Example:
     * head→A, linking B gives head→B→A with A.prev = B and B.prev = head.
     */
    public void linkNode(TaskNode listener) {
        if(listener == null)
            return;
        listener.next = node.next;
        node.next = listener;
        listener.prev = node;
        if(listener.next != null)
            listener.next.prev = listener;
    }

    /**
     * Replaces the whole chain with the given node, which may be null; the old nodes' own links
     * are left as they were.
     */
    public void init(String url, BitmapSource source, BitmapFilter transform, TaskNode node) {
        this.url = url;
        this.source = source;
        this.transform = transform;
        this.node.next = node;
        if(node != null)
            node.prev = this.node;
    }

    /**
     * Drops all references and detaches the chain; the head node stays so init can reuse it.
     */
    public void clear() {
        url = null;
        source = null;
        transform = null;
        bitmap = null;
        node.next = null;
    }
}
