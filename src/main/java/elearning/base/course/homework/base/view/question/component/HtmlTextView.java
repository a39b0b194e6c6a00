package elearning.base.course.homework.base.view.question.component;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** The text view of a question's resolved html, with its links tappable. */
public class HtmlTextView extends TextView {
    public HtmlTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
