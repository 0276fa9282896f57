/*
 * Runs submitted tasks on one shared pool of four threads. Tasks beyond four wait in the pool's
 * unbounded queue.
 */
package com.fendevio.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared pool for the SDK's background requests. */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        pool.execute(task);
    }
}
