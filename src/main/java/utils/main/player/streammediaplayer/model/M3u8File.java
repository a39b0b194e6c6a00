package utils.main.player.streammediaplayer.model;

import android.net.Uri;

import java.io.File;

import utils.main.localserver.msf.config.ResourceFactory;

/** Where an m3u8 video of a course is kept: its own folder holding the playlist and segments. */
public class M3u8File {
    private final File folder;
    private final String name;

    public M3u8File(String courseId, String url) {
        folder = new File(ResourceFactory.BASE_PATH_ON_SDCARD + "/" + courseId + "/video/" + Integer.toHexString(url.hashCode()));
        String last = Uri.parse(url).getLastPathSegment();
        name = last == null ? "index.m3u8" : last;
    }

    /** Makes the folder. */
    public void checkFile() {
        folder.mkdirs();
    }

    public String getAbsolutePath() {
        return new File(folder, name).getAbsolutePath();
    }

    public String getFolderPath() {
        return folder.getAbsolutePath();
    }
}
