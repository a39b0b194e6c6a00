/*
 * Returns the shared DownloadTask for a url and path. It creates the task on the first request and
 * refreshes its byte counts from disk whenever no download job holds it. For an m3u8 url the given
 * path is replaced by the playlist path that M3u8File builds for the current course. reinit later
 * turns the parsed playlist into one child task per segment file in that folder.
 */
package utils.main.util.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elearning.common.App;
import utils.main.player.parser.Playlist;
import utils.main.player.streammediaplayer.model.M3u8File;

/**
 * Keeps one DownloadTask per url and path, so rows built again share the running task, and reads
 * what is already on disk into it.
 */
public class DownloadTaskManager {
    /**
     * One instance for the process; the context argument is not used.
     */
    private static DownloadTaskManager instance;
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (instance == null) instance = new DownloadTaskManager();
        return instance;
    }

    /** An m3u8 url keeps its playlist in the M3u8File folder of the current course. */
    public synchronized DownloadTask init(String url, String filePath) {
        // Any url containing ".m3u8", in any case, is treated as a playlist.
        boolean m3u8 = url != null && url.toLowerCase().contains(".m3u8");
        String courseId = m3u8 ? App.getCurCourseId() : null;
        if (m3u8) filePath = new M3u8File(courseId, url).getAbsolutePath();
        // The lookup uses the same key DownloadTask builds, after the path swap, so repeated calls
        // for one url reach one task.
        DownloadTask task = tasks.get(url + "|" + filePath);
        if (task == null) {
            task = new DownloadTask(url, filePath);
            task.courseId = courseId;
            task.isInit = m3u8;
            tasks.put(task.key, task);
        }
        // A running job owns the counts, so disk is read only when no job is registered for the
        // key.
        if (!DownloadUtil.isRunning(task)) {
            // If the playlist file is gone, the old segment tasks are dropped and isInit is set
            // again, so the playlist is fetched anew.
            if (m3u8 && !new File(filePath).exists()) {
                task.childDownloadTasks = null;
                task.isInit = true;
            }
            readDisk(task);
        }
        return task;
    }

    /** Builds the segment tasks of an m3u8 task from its parsed playlist (null leaves it as is). */
    public synchronized DownloadTask reinit(DownloadTask task, M3u8File file, Playlist playlist) {
        if (playlist == null) return task;
        List<DownloadTask> children = new ArrayList<>();
        for (String uri : playlist.getSegments()) {
            String url;
            try {
                // Segment URIs are resolved against the playlist url, so relative names work; ones
                // that cannot form a URL are skipped.
                url = new URL(new URL(task.url), uri).toString();
            } catch (MalformedURLException e) {
                continue;
            }
            DownloadTask child = new DownloadTask(url, file.getFolderPath() + "/" + Uri.parse(url).getLastPathSegment());
            child.courseId = task.courseId;
            // Segments use the parent's course id and cookies.
            child.cookieCache = task.cookieCache;
            readDisk(child);
            children.add(child);
        }
        // Replaces any earlier segment list.
        task.childDownloadTasks = children;
        return task;
    }

    private static void readDisk(DownloadTask task) {
        File file = new File(task.filePath);
        if (file.exists()) {
            // A finished file sets both counts to its length. Otherwise only the bytes in ".part"
            // count (0 when that file is missing too), and totalSize keeps its earlier value.
            task.totalSize = task.hasDownloadSize = file.length();
        } else {
            task.hasDownloadSize = new File(task.filePath + DownloadUtil.PART).length();
        }
        if (task.childDownloadTasks != null) {
            for (DownloadTask c : task.childDownloadTasks) readDisk(c);
        }
    }
}
