package com.telneria.base.lib.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network work off the calling thread. Requests and image downloads have their own threads,
 * because a request's parser waits for the image downloads it starts.
 */
public final class NetworkTaskManager {

    private static final ExecutorService sRequestExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "telneria-network");
        t.setDaemon(true);
        return t;
    });

    private static final ExecutorService sImageExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "telneria-image");
        t.setDaemon(true);
        return t;
    });

    private NetworkTaskManager() {
    }

    public static void execute(Runnable task) {
        sRequestExecutor.execute(task);
    }

    public static void executeImage(Runnable task) {
        sImageExecutor.execute(task);
    }
}
