package utils.main.util.thread;

/**
 * A piece of work run on a worker thread by ThreadProvider.
 */
public interface WorkerTask extends Runnable {
}
