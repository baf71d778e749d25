/*
 * Creates the single instance lazily with double-checked locking; volatile makes a fully built
 * instance visible to other threads.
 */
package com.ixmevex.intelligence.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work (database writes and the like).
 */
public class ThreadPoolManager {

    private static volatile ThreadPoolManager instance;

    /**
     * Example: 4 cores give 5 threads; tasks beyond those wait in the pool's unbounded queue.
     */
    private final ExecutorService executor =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
