// Backend stand-in (the app's own server can't be had): an error answer. The envelope carries
// ret = result = code and msg; JsonCallback turns it into MyServerException(code, msg).
package moyubackend;

public class ApiError extends Exception {

    public static final int NOT_LOGGED_IN = 100001;
    public static final int BAD_PARAM = 100002;
    public static final int BAD_CAPTCHA = 100003;
    public static final int PHONE_TAKEN = 100005;
    public static final int BIND_PHONE = 100010;

    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
