// Stand-in for the app's API server (the real backend cannot be had): HTTP, the AES envelope,
// generated media, SMS codes and the path -> handler map. Endpoint families register themselves.
package com.sydera.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {
    static final String AES_KEY = "YOUR_AES_KEY_16B";

    /** A refused request: answered as error 1 with this message. */
    public static class ApiError extends Exception {
        public ApiError(String msg) { super(msg); }
    }

    /** One endpoint; returns the envelope's data (a JsonObject or JsonArray). */
    public interface Handler {
        JsonElement handle(Request r) throws ApiError;
    }

    /** A family's own wire format: what its calls' bodies carry and how its answers are written. */
    interface Wire {
        /** The fields a call's body carries; null when it is a plain form. */
        default Map<String, String> fields(byte[] body) { return null; }

        byte[] answer(String json);
    }

    /** The form fields of one call plus the base URL the caller reached us at. */
    public static class Request {
        final Map<String, String> p;
        final String base;

        Request(Map<String, String> p, String base) { this.p = p; this.base = base; }

        public String opt(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        public String str(String k) throws ApiError {
            String v = opt(k);
            if (v.isEmpty()) throw new ApiError("missing " + k);
            return v;
        }

        public int num(String k) throws ApiError {
            try {
                return Integer.parseInt(str(k));
            } catch (NumberFormatException e) {
                throw new ApiError("bad " + k);
            }
        }

        /** Seed data names media as "media/x"; answers carry absolute URLs on this server. */
        public String url(String rel) {
            if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel;
            return base + rel;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Wire> wires = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, msgid}
    private final Random random = new Random();
    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final FeedApi feed;
    private final WpApi wp;
    public final OldApi old;
    private HttpServer http;
    private ExecutorService executor;
    private int msgSeq;

    private ApiServer() {
        feed = new FeedApi(this);
        wp = new WpApi(this);
        old = new OldApi(this);
    }

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        s.reset();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/api/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the seed data and forgets every change, login and SMS code. */
    public void reset() {
        JsonObject seed;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            seed = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (lock) {
            sms.clear();
            msgSeq = 0;
            feed.reset(seed.getAsJsonObject("feed"));
            wp.reset();
            old.reset();
        }
    }

    /** The code last sent to this phone, as the person would read it in the SMS; null if none. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            String[] s = sms.get(phone);
            return s == null ? null : s[0];
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    void handle(String path, Handler h) { handlers.put(path, h); }

    void handle(String path, Handler h, Wire w) {
        handle(path, h);
        wires.put(path, w);
    }

    /** Sends a new 4-digit code to the phone (replacing any earlier one); returns its msgid. */
    String issueSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        String msgid = String.valueOf(100000 + ++msgSeq);
        sms.put(phone, new String[]{code, msgid});
        return msgid;
    }

    /** True when code and msgid are the ones issued to the phone; a matching code is used up. */
    boolean takeSmsCode(String phone, String code, String msgid) {
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(code) || !s[1].equals(msgid)) return false;
        sms.remove(phone);
        return true;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            if (path.startsWith("media/")) {
                media(ex, path.substring("media/".length()));
                return;
            }
            Wire wire = wires.get(path);
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> own = wire == null ? null : wire.fields(body);
            if (own != null) params.putAll(own);
            else parseForm(new String(body, StandardCharsets.UTF_8), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host + "/api/";
            JsonObject env = new JsonObject();
            try {
                Handler h = handlers.get(path);
                if (h == null) throw new ApiError("unknown api");
                JsonElement data;
                synchronized (lock) {
                    data = h.handle(new Request(params, base));
                }
                env.addProperty("error", 0);
                env.addProperty("msg", "ok");
                env.add("data", data);
            } catch (ApiError e) {
                env.addProperty("error", 1);
                env.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.addProperty("error", 1);
                env.addProperty("msg", "server error: " + e);
            }
            String json = gson.toJson(env);
            send(ex, 200, "text/plain; charset=utf-8", wire == null ? encrypt(json) : wire.answer(json));
        } finally {
            ex.close();
        }
    }

    static byte[] encrypt(String json) {
        try {
            byte[] key = AES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] enc = c.doFinal(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encode(enc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void media(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_.-]+")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Random r = new Random(name.hashCode());
        if (name.endsWith(".mp4")) {
            byte[] body = new byte[4096];
            r.nextBytes(body);
            // An ISO-BMFF "ftyp" box up front, so the body at least starts like an mp4.
            byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            System.arraycopy(head, 0, body, 0, head.length);
            send(ex, 200, "video/mp4", body);
        } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(64 + r.nextInt(192), 64 + r.nextInt(192), 64 + r.nextInt(192)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (name.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk(name));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The stand-in APK served as media/name: the same bytes on every call, so an MD5 can be announced. */
    static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/" + name + ".txt");
            entry.setTime(315532800000L); // fixed, or the bytes would change with the clock
            zip.putNextEntry(entry);
            zip.write(("stand-in package " + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
