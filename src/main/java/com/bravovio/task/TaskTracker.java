/*
 * Keeps a process-wide map from queue name to a fixed thread pool whose daemon threads all carry
 * the queue's name. A queue's size is settled once: the first createQueue or submit for a name
 * wins, and later sizes are ignored. Queues are never shut down, and their daemon threads do not
 * hold the process open.
 */
package com.bravovio.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Named queues, each running its tasks on background threads. A queue not created beforehand is
 * created on first use with the default size.
 */
public class TaskTracker {
    private static final int DEFAULT_THREADS = 3;
    /**
     * A plain HashMap, kept consistent because every access goes through the synchronized methods.
     */
    private static final Map<String, ExecutorService> queues = new HashMap<String, ExecutorService>();

    /** Creates the named queue with n threads (n <= 0: the default) unless it exists. */
    public static synchronized void createQueue(final String group, int n) {
        if (!queues.containsKey(group)) {
            // E.g. n = 1 gives one thread that runs tasks in submission order; n = 0 or -1 gives
            // three threads, so tasks may finish out of order.
            queues.put(group, Executors.newFixedThreadPool(n > 0 ? n : DEFAULT_THREADS,
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, group);
                            thread.setDaemon(true);
                            return thread;
                        }
                    }));
        }
    }

    public static void init(String group, int n) {
        createQueue(group, n);
    }

    public static synchronized void submit(String group, LoadTask task) {
        // Going through createQueue first guarantees that get below finds a pool; -1 asks for the
        // default size.
        createQueue(group, -1);
        // execute only queues the task; it runs later on a pool thread, after this method has
        // released the lock.
        queues.get(group).execute(task);
    }

    public static void addTask(String group, LoadTask task) {
        submit(group, task);
    }
}
