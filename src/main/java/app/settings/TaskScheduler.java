/*
 * Runs named Runnables at a fixed rate on a shared pool of five threads and tracks each future by
 * its task name, so a task can be replaced or cancelled. The pool is created lazily. It is shut
 * down and dropped once the last tracked task is cancelled, and the next schedule call builds a
 * new pool.
 */
package app.settings;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    public static HashMap<String, ScheduledFuture> tasks = new HashMap<>();

    public static ScheduledExecutorService executor;

    public static void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(5);
        }
    }

    public static void schedule(NamedTask task, long firstMs, long howOftenMs) {
        // Rescheduling an existing name first cancels its old run; if it was the only task, the
        // pool shuts down and is rebuilt below. A null name throws in cancelTask.
        if (task.getName() == null || tasks.get(task.getName()) != null) {
            cancelTask(task);
        }

        if (executor == null || executor.isShutdown()) {
            ensureExecutor();
        }

        ScheduledFuture future = executor.scheduleAtFixedRate(task, firstMs, howOftenMs, TimeUnit.MILLISECONDS);

        tasks.put(task.getName(), future);
    }


    public static void cancelTask(NamedTask task) {
        if (task.getName() == null) {
            throw new UnsupportedOperationException("停止线程时，线程名不能为空！");
        }

        if (executor == null || executor.isShutdown()) {
            return;
        }

        if (tasks.size() > 0 && tasks.get(task.getName()) != null) {

            tasks.get(task.getName()).cancel(true);
            tasks.remove(task.getName());
        }

        // Once the map is empty, the pool is shut down.
        if (tasks.size() <= 0) {
            shutdown();
        }
    }

    public static void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            tasks.clear();
            executor.shutdownNow();
            executor = null;
        }
    }

    public interface NamedTask extends Runnable {
        String getName();
    }
}
