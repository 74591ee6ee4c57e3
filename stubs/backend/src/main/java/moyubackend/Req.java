// Backend stand-in (the app's own server can't be had): one request as a handler sees it — the form
// params (query string, urlencoded or multipart body), uploaded files, the "token" header, the session
// cookie and the user they identify.
package moyubackend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Backend backend;
    public final Store store;
    public final String method;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    /** The body as sent, when it was neither a form nor multipart (e.g. application/octet-stream). */
    public byte[] raw = new byte[0];
    /** Header "token", or null. */
    public final String token;
    /** Value of the cookie "session", or null. */
    public final String cookie;
    /** The session token that identified the user (header first, then cookie), or null. */
    public String session;
    /** The signed-in user, or null. */
    public Store.User user;

    final List<String> setCookies = new ArrayList<>();

    Req(Backend backend, HttpExchange ex) throws IOException {
        this.backend = backend;
        this.store = backend.store();
        this.method = ex.getRequestMethod();
        String p = ex.getRequestURI().getPath();
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        this.path = p;
        this.token = ex.getRequestHeaders().getFirst("token");
        this.cookie = cookieValue(ex.getRequestHeaders().get("Cookie"), "session");
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (type != null && !type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            raw = body;
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    /** The param trimmed; absent or blank -> ApiError BAD_PARAM. */
    public String need(String name) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "缺少参数 " + name);
        }
        return v.trim();
    }

    public int intParam(String name, int def) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数 " + name + " 不是数字");
        }
    }

    public double doubleParam(String name, double def) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数 " + name + " 不是数字");
        }
    }

    /** The signed-in user; none (or an ended session) -> ApiError NOT_LOGGED_IN. */
    public Store.User me() throws ApiError {
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** Opens a session for u: new token, cookie "session=<token>" on the answer. Returns the token. */
    public String login(Store.User u) {
        session = store.openSession(u);
        user = u;
        setCookies.add("session=" + session + "; Path=/; HttpOnly");
        return session;
    }

    /** Ends the session this request came with (if any) and clears the cookie. */
    public void logout() {
        if (session != null) {
            store.closeSession(session);
        }
        session = null;
        user = null;
        setCookies.add("session=; Path=/; Max-Age=0");
    }

    private static String cookieValue(List<String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (String h : headers) {
            for (String part : h.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    String v = part.substring(eq + 1).trim();
                    return v.isEmpty() ? null : v;
                }
            }
        }
        return null;
    }

    private void parseUrlEncoded(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 maps bytes 1:1 to chars, so the split keeps binary parts intact
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = part.substring(0, headEnd);
                byte[] content = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = null;
                String filename = null;
                String ctype = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = headerAttr(line, "name");
                        filename = headerAttr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    if (filename != null) {
                        filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        files.put(name, new Upload(filename, ctype, content));
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    private static String headerAttr(String line, String attr) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.startsWith(attr + "=")) {
                String v = part.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }
}
