package utils.main.util.thread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on worker threads. A named task is not started while one of the same name is
 * still queued or running; what it hands to afterTask runs once its name is free, so a screen
 * answered by it can ask again at once.
 */
public class ThreadProvider {
    private static final ThreadProvider instance = new ThreadProvider();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<String> running = new HashSet<>();
    private static final ThreadLocal<List<Runnable>> afterTask = new ThreadLocal<>();

    public static ThreadProvider getInstance() {
        return instance;
    }

    /** Runs r once the named task on this thread has ended and its name is free again; elsewhere at once. */
    public static void afterTask(Runnable r) {
        List<Runnable> after = afterTask.get();
        if (after != null) {
            after.add(r);
        } else {
            r.run();
        }
    }

    public void scheduleTask(WorkerTask task) {
        executor.execute(task);
    }

    public void scheduleTask(final String name, final WorkerTask task) {
        synchronized (running) {
            if (!running.add(name)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            public void run() {
                List<Runnable> after = new ArrayList<>();
                afterTask.set(after);
                try {
                    task.run();
                } finally {
                    afterTask.remove();
                    synchronized (running) {
                        running.remove(name);
                    }
                    for (Runnable r : after) {
                        r.run();
                    }
                }
            }
        });
    }
}
