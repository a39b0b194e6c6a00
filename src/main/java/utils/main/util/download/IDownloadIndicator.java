package utils.main.util.download;

/** Receives every state change of a download, on the downloader's thread. */
public interface IDownloadIndicator {
    void onProgressChanged(DownloadIndicator indicator);
}
