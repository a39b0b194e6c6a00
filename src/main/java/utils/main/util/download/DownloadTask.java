/*
 * Holds one download's url, target path and byte counts, which DownloadTaskManager fills from disk
 * and DownloadUtil's worker updates. For an m3u8 task with segments, sizes and progress are summed
 * over the child tasks instead of its own fields.
 */
package utils.main.util.download;

import java.util.List;

import elearning.common.cookie.manager.CookieCache;

/**
 * One file to fetch from url into filePath. An m3u8 task downloads its playlist while isInit, and
 * its segments (childDownloadTasks) once DownloadTaskManager.reinit has built them.
 */
public class DownloadTask {
    public String url;
    public String filePath;
    public String key;
    public String fileName;
    public String type;
    public String courseId;
    public String folderPath;
    public boolean canDownload = true;
    public boolean isSysOpen;
    public boolean isInit;
    /**
     * Volatile because the download thread writes these while views read them.
     */
    public volatile long totalSize;
    public volatile long hasDownloadSize;
    public List<DownloadTask> childDownloadTasks;
    CookieCache cookieCache;

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        // The key joins url and path with "|", the same form DownloadTaskManager looks up and
        // DownloadUtil uses to tell jobs apart.
        this.key = url + "|" + filePath;
    }

    public void setCookieCache(CookieCache cookieCache) {
        this.cookieCache = cookieCache;
    }

    /** 0-100; 100 only when every byte (of every segment) is on disk. */
    public int getProgress() {
        long total = sum(true), has = sum(false);
        // A total of zero or less means no size is known yet, so progress reads 0.
        if (total <= 0) return 0;
        boolean done = has >= total;
        if (childDownloadTasks != null) {
            // With segments, every child must itself reach 100; a segment whose size is still 0
            // keeps the whole task below 100.
            for (DownloadTask c : childDownloadTasks) done &= c.getProgress() == 100;
        }
        // Short of completion the value is capped at 99. For example, 1500 of 3000 bytes gives 50,
        // and a full byte count with one segment unfinished still gives 99.
        return done ? 100 : (int) Math.min(99, has * 100 / total);
    }

    private long sum(boolean total) {
        List<DownloadTask> children = childDownloadTasks;
        // Without segments the task's own fields count; with them, the parent's fields are
        // ignored.
        if (children == null || children.isEmpty()) return total ? totalSize : hasDownloadSize;
        long n = 0;
        for (DownloadTask c : children) n += total ? c.totalSize : c.hasDownloadSize;
        return n;
    }

    public boolean isDownloadFinished() {
        return getProgress() == 100;
    }

    public String getTotalSizeStr() {
        return FileUtil.formatSize(sum(true));
    }

    public String getHasDownloadSizeStr() {
        return FileUtil.formatSize(sum(false));
    }
}
