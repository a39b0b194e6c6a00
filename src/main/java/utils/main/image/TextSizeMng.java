package utils.main.image;

/** Text size of quiz questions: sp for text views, percent for web views. */
public class TextSizeMng {
    public static int getSize() {
        return 16;
    }

    public static int getZoom() {
        return 100;
    }
}
