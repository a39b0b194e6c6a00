package utils.main.image;

/** How HtmlRelolver prepares one kind of html: the text to show and where its images are. */
public abstract class HtmlReloverAction {
    /** Prefix of image sources that are not full URLs. */
    public abstract String getHost();

    public abstract String getHtml(String responseValue);

    public abstract String getImageUrl(String html);
}
