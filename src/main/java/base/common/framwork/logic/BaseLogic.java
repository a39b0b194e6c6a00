/*
 * Base for logics. asynReq hands named work to the shared ThreadProvider. sendMessage sends a
 * result to every handler a screen registered, and each handler handles it on its own looper.
 * Screens add their handler when they take the logic and remove it when destroyed.
 */
package base.common.framwork.logic;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

/**
 * Runs requests on workers and sends each result to every handler added by a live screen.
 */
public abstract class BaseLogic implements ILogic {
    /**
     * A copy-on-write list lets screens add or remove handlers while a delivery loop is iterating.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void addHandler(Handler handler) {
        // Duplicates are skipped, so a screen that takes the same logic twice still gets each
        // result once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    protected void asynReq(String name, WorkerTask task) {
        ThreadProvider.getInstance().scheduleTask(name, task);
    }

    protected void sendMessage(final int what, final Object obj) {
        ThreadProvider.afterTask(new Runnable() {
            public void run() {
                for (Handler h : handlers) {
                    // Each handler gets its own Message, because one Message object can be queued
                    // only once.
                    h.sendMessage(Message.obtain(h, what, obj));
                }
            }
        });
    }

    protected void sendEmptyMessage(int what) {
        sendMessage(what, null);
    }
}
