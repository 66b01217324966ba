// Backend replacement of the app's server: REST over HTTPS on 127.0.0.1:443 (the certificate Instagram.java makes)
// and the WebSocket on 127.0.0.1:9500, state in memory (Store). The app reaches it by its own host names through
// stubs/hosts (-Djdk.net.hosts.file).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import com.galbeto.party.constant.Api;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public static final int HTTPS_PORT = 443, SOCKET_PORT = 9500;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");
    /** A virtual participant's video (2209): an MP4 with its file type box alone. */
    private static final byte[] MP4 = Base64.getDecoder().decode("AAAAHGZ0eXBpc29tAAACAGlzb21pc28ybXA0MQ==");
    /** The answers to the app's REST calls, "path code" each, for the start to print. */
    public final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    public final Store store = new Store();
    private final Gson mGson = new Gson();
    private HttpsServer mHttp;
    private Sockets mSockets;
    private HttpServer mInstagram;

    public static void main(String[] args) throws Exception {
        new Backend().start();
        System.out.println("backend: REST on https://127.0.0.1:" + HTTPS_PORT + ", WebSocket on 127.0.0.1:" + SOCKET_PORT);
    }

    public synchronized Backend start() throws IOException {
        // the address the hosts file gives the app's backend host (127.0.0.1 in stubs/hosts)
        String host = java.net.InetAddress.getByName(java.net.URI.create(Api.getBaseUrl()).getHost()).getHostAddress();
        mHttp = HttpsServer.create(new InetSocketAddress(host, HTTPS_PORT), 0);
        mHttp.setHttpsConfigurator(new HttpsConfigurator(Instagram.context()));
        mHttp.createContext("/", this::serve);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        mHttp.start();
        // the last server may still be letting go of its port: try again until this one listens
        for (int tries = 1; ; tries++) {
            mSockets = new Sockets(store, new InetSocketAddress(host, SOCKET_PORT));
            mSockets.setDaemon(true);
            mSockets.start();
            try {
                if (mSockets.listening() || tries == 20) {
                    break;
                }
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        mInstagram = Instagram.start(mHttp);
        return this;
    }

    public synchronized void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mHttp = null;
        }
        if (mSockets != null) {
            try {
                mSockets.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mSockets = null;
        }
        if (mInstagram != null) {
            mInstagram.stop(0);
            mInstagram = null;
        }
    }

    // ---- hooks for tests and the start, to play the other person ----

    public Store.User createUser(String universalId, int type, String name, int gender, int age) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        p.put("gender", String.valueOf(gender));
        p.put("age", String.valueOf(age));
        return store.register(universalId, type, p);
    }

    /** The REST call path as user as, with form fields given as name, value, name, value... */
    public Map<String, Object> call(Store.User as, String path, String... fields) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            p.put(fields[i], fields[i + 1]);
        }
        return store.handle(path, as.auth, p, new HashMap<>(), "https://main.api.example/");
    }

    /** A socket message (e.g. "room/1on1/accept") from user as, data being the model's JSON. */
    public void socket(Store.User as, String path, String data) {
        store.socketMessage(as, path, new JsonParser().parse(data).getAsJsonObject());
    }

    /** A message the server pushes to user to's socket (e.g. 2209 a video to play), data being its JSON. */
    public void push(Store.User to, int code, String data) {
        store.push(to, code, new JsonParser().parse(data));
    }

    /** Puts user as online without a real socket; the returned queue gets every message pushed to it. */
    public BlockingQueue<String> connect(Store.User as) {
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        store.connect(as.auth, "", new Store.Session(queue::add, () -> { }));
        return queue;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] file = store.mFiles.get(path);
            if (file != null || path.matches("gift/\\d+\\.png")) {
                reply(ex, 200, "image/" + (file != null ? "jpeg" : "png"), file != null ? file : PNG);
                return;
            }
            if (path.matches("video/[\\w-]+\\.mp4")) {
                reply(ex, 200, "video/mp4", MP4);
                return;
            }
            if (path.endsWith(".html")) {
                String title = path.contains("privacy") ? "Privacy policy" : "Terms of service";
                reply(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1), p, files);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, Object> result = store.handle(path, ex.getRequestHeaders().getFirst("auth"), p, files,
                    "https://" + (host == null ? "main.api.example" : host.replaceFirst(":443$", "")) + "/");
            answers.add(path + " " + (result == null ? 404 : result.get("code")));
            if (result == null) {
                reply(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "application/json; charset=utf-8", mGson.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            reply(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the others to p. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) {
                return;
            }
            String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, next);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
