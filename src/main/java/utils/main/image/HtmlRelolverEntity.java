package utils.main.image;

import android.os.Handler;

/** One html text to resolve; the result (a CharSequence) goes to callback as msg.obj. */
public class HtmlRelolverEntity {
    public final String html;
    public final Handler callback;
    public final HtmlReloverAction action;
    public final int textViewHeight;

    public HtmlRelolverEntity(String html, Handler callback, HtmlReloverAction action, int textViewHeight) {
        this.html = html;
        this.callback = callback;
        this.action = action;
        this.textViewHeight = textViewHeight;
    }
}
