/*
 * Makes a blocking HTTP POST of the request's body and returns the raw reply text with an ok flag.
 * As a side effect it records the remark and an error message in ResponseError. A reply is ok only
 * with HTTP 200 and an envelope whose HR is "0"; a reply that is not JSON keeps its text but is
 * not ok.
 */
package utils.main.connection.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body to the server and reads the reply envelope {"HR","Remark","Data"}.
 */
public class CSInteraction {
    private static final CSInteraction instance = new CSInteraction();

    public static CSInteraction getInstance() {
        return instance;
    }

    public ResponseInfo post(String url, ReqParams params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String body = params.getBody();
            OutputStream out = conn.getOutputStream();
            // A null body is sent as an empty body rather than failing.
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Codes 400 and above read the error stream, which can be null; both the read loop and
            // the close check for that.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            if (in != null) {
                in.close();
            }
            String text = buf.toString("UTF-8");
            String hr = null;
            String remark = null;
            try {
                JSONObject obj = new JSONObject(text);
                hr = obj.optString("HR", null);
                // A JSON null Remark becomes a Java null rather than the text "null" that
                // optString would return.
                remark = obj.isNull("Remark") ? null : obj.optString("Remark", null);
            } catch (Exception e) {
                // not an envelope
            }
            boolean ok = code == 200 && "0".equals(hr);
            // On success errorInfo is cleared. On failure it is the remark if there is one,
            // otherwise the status, for example HTTP 200 with HR "1" and no remark gives "HTTP
            // 200".
            ResponseError.set(remark, ok ? null : (remark != null ? remark : "HTTP " + code));
            return new ResponseInfo(text, ok);
        } catch (Exception e) {
            // Any connection, I/O or URL failure gives a null text, no remark and a fixed
            // network-error message.
            ResponseError.set(null, "网络状态异常，请稍后尝试");
            return new ResponseInfo(null, false);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
