package utils.main.util.thread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on worker threads. A named task is not started while one of the same name is
 * still queued or running.
 */
public class ThreadProvider {
    private static final ThreadProvider instance = new ThreadProvider();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<String> running = new HashSet<>();

    public static ThreadProvider getInstance() {
        return instance;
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
                try {
                    task.run();
                } finally {
                    synchronized (running) {
                        running.remove(name);
                    }
                }
            }
        });
    }
}
