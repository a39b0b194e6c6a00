/*
 * All three fields are final and set once in the constructor, so a message passed to another
 * thread cannot change after it is built.
 */
package utils.main.util.download.model;

import utils.main.util.download.DownloadIndicator;

/** A download report copied for a view's Handler. */
public class DownloadMessage {
    public final DownloadIndicator.State state;
    public final int progress;
    public final String errorMessage;

    public DownloadMessage(DownloadIndicator.State state, int progress, String errorMessage) {
        this.state = state;
        this.progress = progress;
        this.errorMessage = errorMessage;
    }
}
