/*
 * Runs downloads on a two-thread pool per queue key. A shared jobs map, keyed by task key, marks
 * tasks as queued or running and blocks a second job for the same task across all queues.
 * downloadFile registers a Job and submits it. The Job marks itself started, fetches the task's
 * file or each segment in turn, then unregisters and sends a final report. stopDownload sets a
 * flag that the running fetch checks after each block, or removes a job that has not started.
 */
package utils.main.util.download;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import utils.main.util.download.DownloadIndicator.State;

/**
 * A download queue per key: two files at a time over HttpURLConnection, the rest wait. A file is
 * written to "path.part" (resumed with a Range request) and renamed to its path when complete.
 */
public class DownloadUtil {
    static final String PART = ".part";
    /**
     * One DownloadUtil per queue key, created on first request and kept for the process.
     */
    private static final Map<String, DownloadUtil> utils = new HashMap<>();
    /** Jobs of every queue by task key, so a task is never fetched twice at once. */
    private static final Map<String, Job> jobs = new HashMap<>();
    /**
     * Core and maximum are both 2 with an unbounded queue, so extra jobs wait their turn; idle
     * threads end after 60 seconds because core timeout is allowed.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private DownloadUtil() {
        pool.allowCoreThreadTimeOut(true);
    }

    public static synchronized DownloadUtil getInstance(String key) {
        DownloadUtil util = utils.get(key);
        if (util == null) utils.put(key, util = new DownloadUtil());
        return util;
    }

    static boolean isRunning(DownloadTask task) {
        synchronized (jobs) {
            // True from downloadFile until the job ends or is removed while waiting;
            // DownloadTaskManager uses it to leave a live task's counts alone.
            return jobs.containsKey(task.key);
        }
    }

    public boolean isDownloading(DownloadTask task) {
        synchronized (jobs) {
            Job job = jobs.get(task.key);
            // started is set under the jobs lock when run begins, which is what tells running from
            // queued here.
            return job != null && job.started;
        }
    }

    public boolean isWaitingForDownload(DownloadTask task) {
        synchronized (jobs) {
            Job job = jobs.get(task.key);
            return job != null && !job.started;
        }
    }

    public void downloadFile(DownloadTask task, IDownloadIndicator indicator) {
        Job job = new Job(task, indicator);
        synchronized (jobs) {
            // A task already queued or running in any queue is ignored, with no report.
            if (jobs.containsKey(task.key)) return;
            jobs.put(task.key, job);
        }
        // Reported before submit, so ADD_TO_QUEUE always comes before the worker's START.
        job.report(State.ADD_TO_QUEUE, "等待下载", "");
        job.future = pool.submit(job);
    }

    /** A running task pauses at its next block; a waiting one leaves the queue at once. */
    public void stopDownload(DownloadTask task) {
        Job job;
        synchronized (jobs) {
            job = jobs.get(task.key);
            if (job == null) return;
            job.stopped = true;
            // A started job is only flagged; its worker notices after the next block and ends with
            // PAUSE through run's own final report.
            if (job.started) return;
            jobs.remove(task.key);
        }
        // cancel(false) drops the queued job. If run begins anyway, it sees stopped under the lock
        // and returns without reporting.
        job.future.cancel(false);
        // PAUSE when the task's own count shows bytes on disk, CANCLE when it shows none.
        job.report(task.hasDownloadSize > 0 ? State.PAUSE : State.CANCLE, "已暂停", "");
    }

    /** Replies to handler with what = the length in bytes (0 when unknown) and obj = url. */
    public void getFileLength(String key, final String url, final Handler handler, Context context) {
        // Runs on a new thread named after key, not on the pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int length = 0;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setRequestMethod("HEAD");
                    c.setConnectTimeout(10000);
                    // Only a 200 reply counts, and a missing Content-Length (-1) becomes 0.
                    if (c.getResponseCode() == 200) length = Math.max(0, c.getContentLength());
                    c.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent on failure too, then with 0.
                handler.obtainMessage(length, url).sendToTarget();
            }
        }, key).start();
    }

    private static class Job implements Runnable {
        final DownloadTask task;
        final IDownloadIndicator indicator;
        volatile boolean started, stopped;
        Future<?> future;
        /**
         * Starts at -1 so the first block always reports.
         */
        int lastProgress = -1;

        Job(DownloadTask task, IDownloadIndicator indicator) {
            this.task = task;
            this.indicator = indicator;
        }

        void report(State state, String stateStr, String errorStr) {
            // Runs on the calling thread: the caller of downloadFile or stopDownload, or the pool
            // worker.
            indicator.onProgressChanged(new DownloadIndicator(state, task, stateStr, errorStr));
        }

        @Override
        public void run() {
            synchronized (jobs) {
                // stopped is checked and started set under the lock stopDownload uses, so a job
                // either is removed there or runs to its own final report, never both.
                if (stopped) return;
                started = true;
            }
            report(State.START, "开始下载", "");
            State end = State.FINISHED;
            String error = "";
            try {
                // A plain task, or an m3u8 task before reinit, fetches its own file; once segments
                // exist, only they are fetched, one after another.
                List<DownloadTask> files = task.childDownloadTasks == null || task.childDownloadTasks.isEmpty()
                        ? Collections.singletonList(task) : task.childDownloadTasks;
                for (DownloadTask file : files) {
                    fetch(file);
                }
            } catch (InterruptedException e) {
                end = State.PAUSE;
            } catch (Exception e) {
                end = State.ERROR;
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            synchronized (jobs) {
                // The job is removed before the final report, so a listener can start the task
                // again from inside it.
                jobs.remove(task.key);
            }
            report(end, end == State.FINISHED ? "下载完成" : end == State.PAUSE ? "已暂停" : "下载失败", error);
        }

        private void fetch(DownloadTask file) throws IOException, InterruptedException {
            File target = new File(file.filePath), part = new File(file.filePath + PART);
            // A completed file is never fetched again, which also skips finished segments on
            // resume.
            if (target.exists()) {
                file.hasDownloadSize = file.totalSize = target.length();
                return;
            }
            target.getParentFile().mkdirs();
            long from = part.length();
            HttpURLConnection c = (HttpURLConnection) new URL(file.url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            // Resumes from what is in the part file: with 4096 bytes there, the request sends
            // "Range: bytes=4096-".
            if (from > 0) c.setRequestProperty("Range", "bytes=" + from + "-");
            if (file.cookieCache != null) file.cookieCache.load(c);
            int code = c.getResponseCode();
            if (file.cookieCache != null) file.cookieCache.save(c);
            // A 200 means the whole file is coming, so the part file is rewritten from the start;
            // a 206 keeps appending; any other code fails.
            if (code == 200) {
                from = 0;
            } else if (code != 206) {
                c.disconnect();
                throw new IOException("服务器返回 " + code);
            }
            int length = c.getContentLength();
            // Content-Length covers only the bytes sent, so the offset is added: 4096 on disk plus
            // 6000 sent gives 10096. An unknown length leaves totalSize at 0.
            file.totalSize = length < 0 ? 0 : from + length;
            file.hasDownloadSize = from;
            InputStream in = c.getInputStream();
            // Appends only when resuming.
            OutputStream out = new FileOutputStream(part, from > 0);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Checked after each read, so a pause takes effect within one 8 KB block, and
                    // bytes already written stay in the part file for the next resume.
                    if (stopped) throw new InterruptedException();
                    out.write(buf, 0, n);
                    file.hasDownloadSize += n;
                    // Progress is for the whole task, so a segment download reports the combined
                    // share, and only when the whole percent changes.
                    int progress = task.getProgress();
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        report(State.DOWNLOADING, "下载中", "");
                    }
                }
            } finally {
                out.close();
                in.close();
                c.disconnect();
            }
            // The file appears under its final name only when complete, which is how fetch and
            // readDisk tell finished from partial.
            if (!part.renameTo(target)) throw new IOException("无法保存文件");
            file.hasDownloadSize = file.totalSize = target.length();
        }
    }
}
