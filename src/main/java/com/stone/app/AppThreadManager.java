package com.stone.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (file scans, network merges); results go back through handlers.
 */
public class AppThreadManager {

    private static AppThreadManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AppThreadManager() {
    }

    public static synchronized AppThreadManager getInstance() {
        if (instance == null) {
            instance = new AppThreadManager();
        }
        return instance;
    }

    public void start(Runnable runnable) {
        executor.execute(runnable);
    }
}
