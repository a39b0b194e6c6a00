package elearning.base.course.common;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

/**
 * A named queue of tasks run one after another on a worker thread.
 */
public class TaskRunner {
	private static final Map<String, TaskRunner> runners = new HashMap<String, TaskRunner>();
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private boolean running;

	public static synchronized TaskRunner getInstance(String name) {
		TaskRunner runner = runners.get(name);
		if (runner == null) {
			runner = new TaskRunner();
			runners.put(name, runner);
		}
		return runner;
	}

	public synchronized void addTask(Runnable task) {
		tasks.add(task);
	}

	/** Starts the queue unless it is running already (then the added tasks run after the others). */
	public synchronized void run() {
		if (running || tasks.isEmpty()) {
			return;
		}
		running = true;
		ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
			public void run() {
				Runnable task;
				while ((task = next()) != null) {
					try {
						task.run();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private synchronized Runnable next() {
		running = !tasks.isEmpty();
		return running ? tasks.removeFirst() : null;
	}
}
