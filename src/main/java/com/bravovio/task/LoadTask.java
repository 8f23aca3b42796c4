/*
 * Base for background jobs: each instance takes a process-wide id when constructed, can hold a
 * Context used both for work and for broadcasts, and has a cancel flag that other threads may set.
 * run calls all six hooks in a fixed order, doTask first and load last, so a subclass that
 * overrides several has each called once per run, and an exception in one skips the rest.
 */
package com.bravovio.task;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One unit of background work, run by TaskTracker or an executor. A subclass overrides one of the
 * work methods (doTask, execute, runTask, doWork, sendFlower, load); run() calls each, and the
 * ones not overridden do nothing. Tasks report through app-wide broadcasts.
 */
public abstract class LoadTask extends com.bravovio.LoadTask implements Runnable {
    /**
     * Shared by every subclass; getAndIncrement keeps ids distinct across threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    protected Context context;
    /** Sends broadcasts on the Context, so receivers registered with registerReceiver get them. */
    protected Context broadcastManager;
    /** Unique and never negative; getRequestId() returns it. */
    protected final int taskId = nextId.getAndIncrement() & Integer.MAX_VALUE;
    /**
     * volatile, so a cancel set on the UI thread is seen by the worker thread without locking.
     */
    private volatile boolean canceled;

    protected LoadTask() {
    }

    /**
     * context and broadcastManager refer to the same object; tasks made with the no-argument
     * constructor have neither.
     */
    protected LoadTask(Context context) {
        this.context = context;
        this.broadcastManager = context;
    }

    public int getRequestId() {
        return taskId;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void run() {
        doTask();
        execute();
        runTask();
        doWork();
        sendFlower();
        load();
    }

    protected void doTask() {
    }

    protected void execute() {
    }

    protected void runTask() {
    }

    protected void doWork() {
    }

    protected void sendFlower() {
    }

    protected void load() {
    }
}
