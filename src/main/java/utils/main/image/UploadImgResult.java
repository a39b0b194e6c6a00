package utils.main.image;

/** The server's answer to a picture upload: where the picture now is. */
public class UploadImgResult {
    private String Url;

    public String getUrl() {
        return Url;
    }
}
