package utils.main.connection.http;

/**
 * What the last request left: the reply's Remark, and a message when it failed.
 */
public class ResponseError {
    private static volatile String remark;
    private static volatile String errorInfo;

    static void set(String remark, String errorInfo) {
        ResponseError.remark = remark;
        ResponseError.errorInfo = errorInfo;
    }

    public static String getRemark() {
        return remark;
    }

    public static String getErrorInfo() {
        return errorInfo;
    }
}
