package utils.main.util.download;

/** One report of a download: its state, the task, and the texts for the user. */
public class DownloadIndicator {
    public enum State {
        ADD_TO_QUEUE, START, DOWNLOADING, PAUSE, ERROR, FINISHED, CANCLE
    }

    public final State state;
    public final DownloadTask task;
    public final String stateStr;
    public final String errorStr;

    public DownloadIndicator(State state, DownloadTask task, String stateStr, String errorStr) {
        this.state = state;
        this.task = task;
        this.stateStr = stateStr;
        this.errorStr = errorStr;
    }
}
