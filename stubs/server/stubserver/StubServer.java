/*
 * Stand-in server, not the real back-ends. It serves, from in-memory state seeded from
 * stubs/server/data.json, what the app calls: the tutoring/QA server under all its host names
 * (MainApi), the SMS gateway (a plain stand-in that writes each code it issues to the log), the IM
 * REST and file services (ImApi) over https on 127.0.0.1:443, and the IM WebSocket (ImSocket) as
 * wss on 127.0.0.1:8082. stubs/hosts maps the host names to 127.0.0.1 and stubs/keystore.p12
 * holds the certificate. Every request is logged, one line each, to target/stub-server.log.
 * The tests start it once a run (StubServerListener); main() starts it by hand.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final int HTTPS_PORT = Integer.getInteger("stub.port", 443);
    static final int WS_PORT = Integer.getInteger("stub.wsPort", 8082);
    static final String DIR = System.getProperty("stubs.dir", "stubs");
    /** Every state read and change runs under this lock. */
    static final Object LOCK = new Object();
    static final Gson GSON = new Gson();
    static final AtomicInteger SEQ = new AtomicInteger(1000);
    static final SecureRandom RND = new SecureRandom();
    static JsonObject db;
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, String> fileExt = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    private static final byte[] SECRET = "stub-im-secret".getBytes(StandardCharsets.UTF_8);
    private static HttpsServer https;
    private static ExecutorService pool;
    static ImSocket ws;
    private static PrintStream log;
    private static boolean echo;

    public static void main(String[] args) throws Exception {
        echo = true;
        start();
        System.out.println("stub server: https://127.0.0.1:" + HTTPS_PORT + ", wss://127.0.0.1:" + WS_PORT
                + ", log target/stub-server.log");
    }

    /** True when something already listens on the https port. */
    static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void start() throws Exception {
        if (https != null) return;
        new File("target").mkdirs();
        log = new PrintStream(new FileOutputStream("target/stub-server.log", true), true, "UTF-8");
        load(new File(DIR, "server/data.json"));
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "keystore.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        pool = Executors.newCachedThreadPool();
        https.setExecutor(pool);
        https.start();
        ws = new ImSocket(WS_PORT);
        ws.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        ws.start();
        log("START", "https 127.0.0.1:" + HTTPS_PORT + ", wss 127.0.0.1:" + WS_PORT);
    }

    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0);
        pool.shutdownNow();
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        https = null;
        log("STOP", "");
        log.close();
    }

    static void load(File f) throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            db = relative(JsonParser.parseReader(r)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("files").entrySet()) {
            JsonObject v = e.getValue().getAsJsonObject();
            putFile(e.getKey(), Base64.getDecoder().decode(s(v, "data")), s(v, "ext"));
        }
    }

    private static final Pattern REL = Pattern.compile("(now|epoch|epochms)-(\\d+)");

    /** Turns the seed's relative times (now-N, epoch-N, epochms-N; N seconds ago) into values. */
    private static JsonElement relative(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(relative(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, relative(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                long t = System.currentTimeMillis() - Long.parseLong(m.group(2)) * 1000;
                String k = m.group(1);
                return k.equals("now") ? new JsonPrimitive(date(t)) : new JsonPrimitive(k.equals("epoch") ? t / 1000 : t);
            }
        }
        return e;
    }

    // ---- requests ----

    static final class Part {
        final String name, file;
        final byte[] data;

        Part(String name, String file, byte[] data) {
            this.name = name;
            this.file = file;
            this.data = data;
        }

        String ext() {
            int i = file.lastIndexOf('.');
            return i < 0 ? "" : file.substring(i + 1).toLowerCase();
        }
    }

    static final class Req {
        final HttpExchange ex;
        final String method, host, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] raw;

        Req(HttpExchange ex) {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getPath();
        }

        /** The parameter, never null. */
        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int d) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return d;
            }
        }

        List<String> headers(String k) {
            List<String> l = ex.getRequestHeaders().get(k);
            return l == null ? new ArrayList<String>() : l;
        }

        String header(String k) {
            String v = ex.getRequestHeaders().getFirst(k);
            return v == null ? "" : v;
        }

        void parse() throws IOException {
            query(ex.getRequestURI().getRawQuery(), p);
            byte[] b = readAll(ex.getRequestBody());
            String ct = header("Content-Type");
            if (ct.toLowerCase().startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (m.find()) multipart(b, m.group(1));
            } else if (ct.contains("json") && b.length > 0) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else if (b.length > 0) {
                query(new String(b, StandardCharsets.UTF_8), p);
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int i = indexOf(b, d, 0);
            while (i >= 0) {
                int s = i + d.length;
                if (s + 1 >= b.length || (b[s] == '-' && b[s + 1] == '-')) break;
                int he = indexOf(b, crlf2, s);
                if (he < 0) break;
                int next = indexOf(b, d, he + 4);
                if (next < 0) break;
                String head = new String(b, s, he - s, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null) parts.add(new Part(name, file, data));
                else if (name != null) p.put(name, new String(data, StandardCharsets.UTF_8));
                i = next;
            }
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("(?i)[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = from; i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Adds the pairs of a URL query or form body; a later value replaces an earlier one. */
    static void query(String q, Map<String, String> into) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String body;
        try {
            r.parse();
            synchronized (LOCK) {
                body = r.path.startsWith("/KwwIMCenter/") || r.path.startsWith("/KwwFileCenter/") ? ImApi.handle(r) : MainApi.handle(r);
            }
        } catch (Exception e) {
            r.code = 500;
            r.raw = null;
            body = o("SUCCESS", "0", "MSG", "服务器错误: " + e).toString();
            e.printStackTrace(log);
        }
        byte[] out = r.raw != null ? r.raw : body.getBytes(StandardCharsets.UTF_8);
        log(r.method + " " + r.host, r.path + " " + params(r) + " -> " + r.code + " " + (r.raw != null ? r.raw.length + " bytes" : cut(body, 300)));
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String params(Req r) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : r.p.entrySet()) b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(cut(e.getValue(), 40));
        for (Part f : r.parts) b.append(" [").append(f.name).append(':').append(f.file).append(' ').append(f.data.length).append(" bytes]");
        return b.toString();
    }

    private static String cut(String s, int n) {
        return s.length() > n ? s.substring(0, n) + "…" : s;
    }

    static synchronized void log(String what, String text) {
        String line = date(System.currentTimeMillis()) + " " + what + " " + text;
        if (log != null) log.println(line);
        if (echo) System.out.println(line);
    }

    // ---- SMS gateway stand-in: the code goes to the log ----

    static void sms(String mobile, String type) {
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, code);
        log("SMS", "to " + mobile + " msg_type " + type + " code " + code);
    }

    /** True, once, when code is the last one sent to mobile for this msg_type. */
    static boolean smsOk(String mobile, String type, String code) {
        String key = mobile + "/" + type;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    // ---- IM tokens: HS256 JWTs whose subject is the user account ----

    static String jwt(String account, String app) {
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        String head = e.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = e.encodeToString(o("sub", account, "app", app, "iat", secs()).toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign(head + "." + body);
    }

    /** The account a token (with or without "bearer ") was issued to, or null. */
    static String tokenUser(String tok) {
        if (tok == null) return null;
        tok = tok.trim().replaceFirst("(?i)^bearer\\s*", "");
        String[] t = tok.split("\\.");
        if (t.length != 3 || !sign(t[0] + "." + t[1]).equals(t[2])) return null;
        try {
            return s(JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[1]), StandardCharsets.UTF_8)).getAsJsonObject(), "sub");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files ----

    static void putFile(String key, byte[] data, String ext) {
        files.put(key, data);
        fileExt.put(key, ext == null ? "" : ext.toLowerCase());
    }

    /** Answers with the stored file, or 404. */
    static String sendFile(Req r, String key) {
        byte[] data = files.get(key);
        if (data == null) {
            r.code = 404;
            return o("SUCCESS", "0", "MSG", "文件不存在").toString();
        }
        String ext = fileExt.get(key);
        r.raw = data;
        r.type = ext.equals("png") || ext.equals("gif") ? "image/" + ext : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("aac") || ext.equals("amr") ? "audio/" + ext : ext.equals("mp3") ? "audio/mpeg"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        return "";
    }

    // ---- JSON and time helpers ----

    /** An object from key/value pairs; values are Strings, Numbers, Booleans or JsonElements. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v == null ? null : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return j;
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject j, String k) {
        try {
            return Integer.parseInt(s(j, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> all(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    /** The first object in db[key] whose field equals value, or null. */
    static JsonObject find(String key, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(key)) if (s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonArray array(List<?> l) {
        JsonArray a = new JsonArray();
        for (Object x : l) a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(x.toString()));
        return a;
    }

    static boolean contains(JsonArray a, String v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    /** Page p (1-based) of size n. */
    static <T> List<T> page(List<T> l, int p, int n) {
        int from = Math.max(0, (p - 1) * n);
        return from >= l.size() || n <= 0 ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String now() {
        return date(System.currentTimeMillis());
    }

    static long secs() {
        return System.currentTimeMillis() / 1000;
    }

    static String id(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }
}
