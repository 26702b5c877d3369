// Stand-in for the app's backend (the dating API server behind IApi), which can't be had: a small
// HTTP server on 127.0.0.1 that keeps all state in memory and answers every IApi endpoint.
//
// Usage: ApiServer server = ApiServer.start(); System.setProperty("dating.api.url", server.url());
// Replies are HTTP 200 with {code, msg, result}: 1 success, 400 sign in again, 1000 blocked by me,
// 1001 blocked by the other user, 0 any other refusal. The x-access-token header names the user.
//
// Photo storage (stands in for the Qiniu upload host; needs an upToken from api/Qiniu/getUpToken):
//   POST <base>upload               multipart/form-data with fields key, token, file
//   POST or PUT <base>upload/<key>?token=<upToken>   raw bytes as the body
//   both answer {"key":"<key>"}; a bad token gets HTTP 401, and 503 while setUploadsRefused(true).
//   GET <base>photos/<key>          the stored bytes; photo URLs in replies point here.
package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** A report kept for tests: kind is "user", "moment" or "feedback". */
    public static final class Report {
        public final String kind, reporterId, userId, versesId, content;
        public final List<String> photos;
        public final long time;

        Report(String kind, String reporterId, String userId, String versesId, String content, List<String> photos) {
            this.kind = kind;
            this.reporterId = reporterId;
            this.userId = userId;
            this.versesId = versesId;
            this.content = content;
            this.photos = Collections.unmodifiableList(new ArrayList<>(photos));
            this.time = State.now();
        }
    }

    interface Handler {
        JsonElement handle(State.Req r);
    }

    /** Paths answered without a token; Login/Reset too, as forgotten passwords are reset signed out. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("api/Qiniu/getUpToken",
            "api/open/sendSingle", "api/open/sendEmail", "api/v3/reg/checkEmailRegistered",
            "api/v3/reg/checkPhoneNumRegistered", "api/v3/reg", "api/v3/login", "api/v3/Login/Reset"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();

    private ApiServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.state = new State("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        AccountApi.register(state, routes);
        SocialApi.register(state, routes);
    }

    public static ApiServer start() {
        return start(0);
    }

    /** Binds 127.0.0.1 on the given port, or on a free one for 0. */
    public static ApiServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-api");
                t.setDaemon(true);
                return t;
            });
            ApiServer server = new ApiServer(http, pool);
            http.createContext("/", server::serve);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stand-in API server", e);
        }
    }

    /** Base URL ending in "/", to set as dating.api.url. */
    public String url() {
        return state.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to a phone number (as sent, without area code) or email. */
    public String lastCode(String phoneOrEmail) {
        synchronized (state) {
            return state.codes.get(phoneOrEmail.contains("@") ? phoneOrEmail.toLowerCase() : phoneOrEmail);
        }
    }

    public List<Report> reports() {
        synchronized (state) {
            return new ArrayList<>(state.reports);
        }
    }

    /** A user's last position sent through updatePosition as {lat, lng}, or null before any. */
    public double[] position(String userId) {
        synchronized (state) {
            State.User u = state.users.get(userId);
            return u == null || u.lat == null ? null : new double[]{u.lat, u.lng};
        }
    }

    /** Whether googleVerify accepts purchases; off by default, so the premium answer stays unpaid. */
    public void setPaidVerification(boolean paid) {
        synchronized (state) {
            state.paidVerification = paid;
        }
    }

    /** Whether the photo upload host refuses every upload (as a storage outage would); off by default. */
    public void setUploadsRefused(boolean refused) {
        synchronized (state) {
            state.uploadsRefused = refused;
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("photos/") && "GET".equals(method)) {
                byte[] data = state.files.get(path.substring("photos/".length()));
                if (data == null) {
                    send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
                    send(ex, 200, type == null ? "application/octet-stream" : type, data);
                }
            } else if ((path.equals("upload") || path.startsWith("upload/")) && !"GET".equals(method)) {
                upload(ex, path, body);
            } else {
                Handler handler = routes.get(method + " " + path);
                if (handler == null) {
                    send(ex, 404, "text/plain", ("no endpoint " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject reply = call(handler, path, ex.getRequestHeaders().getFirst("x-access-token"),
                            params(ex.getRequestURI().getRawQuery(), body));
                    send(ex, 200, "application/json;charset=UTF-8", State.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject call(Handler handler, String path, String token, JsonObject params) {
        JsonObject reply = new JsonObject();
        synchronized (state) {
            State.User me = token == null ? null : state.users.get(state.tokens.get(token));
            try {
                if (me == null && !OPEN.contains(path)) {
                    throw new State.Fail(State.CODE_SIGN_IN, "Please sign in again");
                }
                if (me != null) me.activeTime = State.now();
                JsonElement result = handler.handle(new State.Req(params, me));
                reply.addProperty("code", State.CODE_OK);
                reply.addProperty("msg", "success");
                if (result != null) reply.add("result", result);
            } catch (State.Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            }
        }
        return reply;
    }

    /** Query parameters and the JSON body in one object; the body wins on a shared key. */
    private static JsonObject params(String rawQuery, byte[] body) {
        JsonObject p = new JsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                p.addProperty(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        }
        return p;
    }

    private void upload(HttpExchange ex, String path, byte[] body) throws IOException {
        String key, token;
        byte[] data;
        if (path.startsWith("upload/")) {
            key = path.substring("upload/".length());
            JsonObject query = params(ex.getRequestURI().getRawQuery(), new byte[0]);
            token = query.has("token") ? query.get("token").getAsString() : null;
            data = body;
        } else {
            Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : "";
            token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
            data = form.get("file");
        }
        boolean valid, refused;
        synchronized (state) {
            Long expires = token == null ? null : state.upTokens.get(token);
            valid = expires != null && expires >= State.now();
            refused = state.uploadsRefused;
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        if (refused) {
            status = 503;
            reply.addProperty("error", "uploads are refused");
        } else if (!valid) {
            status = 401;
            reply.addProperty("error", "invalid or expired upload token");
        } else if (key.isEmpty() || data == null || data.length == 0) {
            status = 400;
            reply.addProperty("error", "key and file are required");
        } else {
            state.files.put(key, data);
            reply.addProperty("key", key);
        }
        send(ex, status, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start > body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
