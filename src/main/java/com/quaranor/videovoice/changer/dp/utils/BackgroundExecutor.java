/*
 * Runs tasks on one shared cached thread pool and files each Future under a caller-chosen id. This
 * lets cancelAll cancel every task of that id at once. Both methods are synchronized on the class,
 * which guards the map. cancelAll also removes the id's list, so tasks submitted afterwards start
 * a new group.
 */
package com.quaranor.videovoice.changer.dp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, List<Future<?>>> FUTURES = new HashMap<>();

    public static synchronized void execute(String id, Runnable task) {
        List<Future<?>> list = FUTURES.get(id);
        if (list == null) {
            list = new ArrayList<>();
            FUTURES.put(id, list);
        }
        list.add(EXECUTOR.submit(task));
    }

    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        List<Future<?>> list = FUTURES.remove(id);
        if (list != null) {
            for (Future<?> future : list) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }
}
