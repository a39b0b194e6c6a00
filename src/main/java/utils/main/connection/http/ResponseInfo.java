package utils.main.connection.http;

/**
 * A server reply: its text, and whether it came back with HTTP 200 and "HR":"0".
 */
public class ResponseInfo {
    public String responseString;
    private final boolean ok;

    public ResponseInfo(String responseString, boolean ok) {
        this.responseString = responseString;
        this.ok = ok;
    }

    public boolean isResponseOK() {
        return ok;
    }
}
