// Backend stand-in (the app's own server can't be had): a small HTTPS server on port 9501 answering the
// paths the app posts to, with its state in memory (Store, seeded from stubs/backend/seed.json).
// Each area registers its routes from its own file (AuthRoutes, ...). Every answer is the app's own
// envelope, com.pelsalio.moyuapp.callback.LzyResponse, as JSON. /media/... and /pages/... are files.
// Run alone: java -cp <classes>:<gson jar> moyubackend.Backend   (from the repo root, or -Dmoyu.seed=...)
package moyubackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    public static final int PORT = 9501;
    /** Base of the URLs the backend hands out for its own files (any of the app's host names would do). */
    public static final String BASE_URL = "https://api.app.example:" + PORT;

    private static Backend instance;

    private final Store store;
    private final Path dir;
    private final File mediaDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService pool;

    private Backend() throws IOException {
        Path seed = Paths.get(System.getProperty("moyu.seed", "stubs/backend/seed.json")).toAbsolutePath();
        if (!Files.isRegularFile(seed)) {
            throw new IOException("backend seed not found: " + seed + " (run from the repo root or set -Dmoyu.seed)");
        }
        dir = seed.getParent();
        store = Store.load(seed);
        mediaDir = Files.createTempDirectory("moyu-media").toFile();
        mediaDir.deleteOnExit();
        Media.generate(mediaDir, store.media);

        // one line per area
        AuthRoutes.register(this);
        MessageRoutes.register(this);
        MeRoutes.register(this);
        CallRoutes.register(this);
        MomentRoutes.register(this);
        HomeRoutes.register(this);
    }

    /** Starts the backend on port 9501 once and returns it; later calls return the running instance. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                Backend b = new Backend();
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                b.server = https;
                b.pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "moyu-backend");
                    t.setDaemon(true);
                    return t;
                });
                b.server.setExecutor(b.pool);
                b.server.createContext("/", b::exchange);
                b.server.start();
                instance = b;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /**
     * The key and certificate the build makes for the app's host names (target/moyu-backend.p12, see pom.xml;
     * -Dmoyu.keystore names another). The tests and the start trust that certificate.
     */
    private static SSLContext tls() throws IOException {
        String password = "moyu-stand-in";
        try (FileInputStream in = new FileInputStream(System.getProperty("moyu.keystore", "target/moyu-backend.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Stops the server; the next start() begins again from the seed. */
    public void stop() {
        synchronized (Backend.class) {
            server.stop(0);
            pool.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on https://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** Registers a handler for a URL path such as "/auth/captcha/get" (any host name). */
    public synchronized void route(String path, Handler h) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (routes.put(path, h) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    public Store store() {
        return store;
    }

    /** Directory served under /media/ (the generated placeholders; an area may write files here). */
    public File mediaDir() {
        return mediaDir;
    }

    public static String mediaUrl(String name) {
        return BASE_URL + "/media/" + name;
    }

    /** The last captcha made for phone (what the SMS would have carried), or null. */
    public String lastCaptcha(String phone) {
        return store.lastCaptcha(phone);
    }

    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                File f = file(mediaDir.toPath(), path.substring(7));
                if (f == null) {
                    f = file(dir.resolve("media"), path.substring(7));
                }
                sendFile(ex, f);
            } else if (path.startsWith("/pages/")) {
                sendFile(ex, file(dir.resolve("pages"), path.substring(7)));
            } else {
                api(ex);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Req r = new Req(this, ex);
        Handler h;
        synchronized (this) {
            h = routes.get(r.path);
        }
        LzyResponse<Object> resp = new LzyResponse<>();
        int status = 200;
        int code = LzyResponse.SUCCESS;
        String msg = "ok";
        if (h == null) {
            status = 404;
            code = 404;
            msg = "no such endpoint: " + r.path;
        } else {
            try {
                synchronized (store) {
                    r.session = store.sessionUser(r.token) != null ? r.token
                            : store.sessionUser(r.cookie) != null ? r.cookie : null;
                    r.user = store.sessionUser(r.session);
                    resp.data = h.handle(r);
                }
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                resp.data = null;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                code = 500;
                msg = "server error: " + e;
                resp.data = null;
            }
        }
        resp.ret = code;
        resp.result = code;
        resp.msg = msg;
        for (String c : r.setCookies) {
            ex.getResponseHeaders().add("Set-Cookie", c);
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(resp).getBytes(StandardCharsets.UTF_8));
    }

    /** The file name under base, or null when absent or outside base. */
    private static File file(Path base, String name) {
        Path p = base.resolve(name).normalize();
        if (name.isEmpty() || !p.startsWith(base.normalize()) || !Files.isRegularFile(p)) {
            return null;
        }
        return p.toFile();
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".aac")) return "audio/aac";
        if (n.endsWith(".m4a") || n.endsWith(".mp4")) return "audio/mp4";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }
}
