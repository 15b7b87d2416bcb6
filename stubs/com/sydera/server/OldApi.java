// Stand-in for the app's API server: the older screens' family (root Constants.URL_* paths) -
// device login, columns and their videos, hot words and search, share data and share reports,
// download reports, feedback, pay orders (which stay unpaid) and the update check. Its wire
// format is the older code's: plain fields in, Base64 of the UTF-8 JSON envelope out; the pay call
// comes as a gzipped Base64 JSON body and is answered in plain JSON.
package com.sydera.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sydera.server.ApiServer.ApiError;
import com.sydera.server.ApiServer.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class OldApi {
    static final int PAGE = 6;
    static final int ALL = 3; // the column that holds every video

    /** Field names match seed_old.json. */
    static class Video {
        String id, name, create_time, xing_size;
        int column, down_count;
    }

    private static final ApiServer.Wire BASE64 = json -> Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));

    private static final ApiServer.Wire PAY = new ApiServer.Wire() {
        @Override
        public Map<String, String> fields(byte[] body) {
            Map<String, String> fields = new HashMap<>();
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                String json = new String(Base64.getDecoder().decode(out.toByteArray()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    fields.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (IOException | RuntimeException e) {
                // an unreadable body carries no fields; the call is then refused for what it lacks
            }
            return fields;
        }

        @Override
        public byte[] answer(String json) {
            return json.getBytes(StandardCharsets.UTF_8);
        }
    };

    private final Gson gson = new Gson();
    private JsonObject seed;
    private final List<Video> videos = new ArrayList<>();
    private final Map<String, String> users = new HashMap<>(); // device key -> user id
    private final List<String> shares = new ArrayList<>();     // "user package"
    private final List<String> orders = new ArrayList<>();     // "order status amount user"
    private final List<String> feedback = new ArrayList<>();   // "user contact content"

    OldApi(ApiServer s) {
        s.handle("wall/login", this::login, BASE64);
        s.handle("wall/column", this::column, BASE64);
        s.handle("wall/hot", r -> seed.get("hot_words"), BASE64);
        s.handle("wall/search", this::search, BASE64);
        s.handle("wall/share", r -> {
            JsonObject share = seed.getAsJsonObject("share").deepCopy();
            share.addProperty("icon", r.url(share.get("icon").getAsString()));
            share.addProperty("url", share.get("url").getAsString() + "?u=" + user(r.opt("a"), "10114"));
            return share;
        }, BASE64);
        s.handle("wall/share_success", r -> {
            shares.add(user(r.opt("a"), "10114") + " " + r.str("b"));
            return new JsonObject();
        }, BASE64);
        s.handle("wall/download", r -> {
            user(r.opt("a"), "10090");
            Video v = video(r.opt("b"));
            v.down_count++;
            JsonObject o = new JsonObject();
            o.addProperty("down_count", v.down_count);
            return o;
        }, BASE64);
        s.handle("wall/update", r -> {
            JsonObject version = seed.getAsJsonObject("version").deepCopy();
            version.addProperty("down_url", r.url(version.get("down_url").getAsString()));
            return version;
        }, BASE64);
        s.handle("wall/feedback", r -> {
            String user = user(r.opt("a"), "10090");
            if (r.opt("b").isEmpty()) throw new ApiError("10093");
            if (r.opt("c").isEmpty()) throw new ApiError("10094");
            feedback.add(user + " " + r.opt("c") + " " + r.opt("b"));
            return new JsonObject();
        }, BASE64);
        s.handle("wall/pay", this::pay, PAY);
    }

    void reset() {
        try (InputStream in = OldApi.class.getResourceAsStream("seed_old.json")) {
            if (in == null) throw new IllegalStateException("seed_old.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        videos.clear();
        videos.addAll(gson.<List<Video>>fromJson(seed.get("videos"), new TypeToken<List<Video>>() {}.getType()));
        users.clear();
        shares.clear();
        orders.clear();
        feedback.clear();
    }

    /** How often the video was downloaded (seed count plus reports). */
    public int downCount(String videoId) {
        return videos.stream().filter(v -> v.id.equals(videoId)).findFirst().get().down_count;
    }

    /** The share reports, as "user package". */
    public List<String> shares() {
        return new ArrayList<>(shares);
    }

    /** The feedback kept, as "user contact content". */
    public List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The pay orders, as "order status amount user". */
    public List<String> orders() {
        return new ArrayList<>(orders);
    }

    private JsonElement login(Request r) throws ApiError {
        String key = r.opt("a");
        if (key.isEmpty()) throw new ApiError("10087");
        try {
            key = new String(Base64.getDecoder().decode(key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError("10088");
        }
        String id = users.computeIfAbsent(key, k -> String.valueOf(10001 + users.size()));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        return o;
    }

    private JsonElement column(Request r) throws ApiError {
        int page = r.num("a");
        JsonObject o = new JsonObject();
        if (r.opt("b").isEmpty()) {
            o.add("cate", seed.get("columns"));
            return o;
        }
        int column = r.num("b");
        List<Video> list = new ArrayList<>();
        for (Video v : videos) if (column == ALL || v.column == column) list.add(v);
        if (column == ALL) {
            List<Video> hot = new ArrayList<>(list);
            hot.sort(Comparator.comparingInt((Video v) -> v.down_count).reversed());
            List<Video> last = new ArrayList<>(list);
            last.sort(Comparator.comparing((Video v) -> v.create_time).reversed());
            o.add("hot", json(r, hot.subList(0, Math.min(3, hot.size()))));
            o.add("last", json(r, last.subList(0, Math.min(3, last.size()))));
            // The app fills the hot and latest grids from page 1 and reads "video" from page 2 on:
            // page p of this column holds list page p - 1.
            if (page == 1) return o;
            page--;
        }
        o.add("video", page(r, list, page));
        return o;
    }

    private JsonElement search(Request r) throws ApiError {
        String word = r.opt("a");
        if (word.isEmpty()) throw new ApiError("10092");
        List<Video> list = new ArrayList<>();
        for (Video v : videos) {
            if (v.name.contains(word) || v.id.equals(word) || columnName(v.column).contains(word)) list.add(v);
        }
        return page(r, list, r.num("b"));
    }

    private JsonElement pay(Request r) throws ApiError {
        String user = user(r.opt("user_id"), "10110");
        String[][] needed = {{"pay_way", "10095"}, {"mhtOrderAmt", "10096"}, {"mhtOrderName", "10097"},
                {"pay_platform", "10098"}, {"package", "10099"}};
        for (String[] field : needed) if (r.opt(field[0]).isEmpty()) throw new ApiError(field[1]);
        String order = "W" + (orders.size() + 1);
        orders.add(order + " unpaid " + r.opt("mhtOrderAmt") + " " + user);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", order);
        o.addProperty("status", "unpaid");
        o.addProperty("data", "mhtOrderNo=" + order + "&mhtOrderAmt=" + r.opt("mhtOrderAmt")
                + "&mhtOrderName=" + r.opt("mhtOrderName") + "&payChannelType=" + r.opt("pay_way"));
        return o;
    }

    /** The page's videos; a page past the end is refused as "10086" (no data). */
    private JsonArray page(Request r, List<Video> list, int page) throws ApiError {
        int from = (page - 1) * PAGE;
        if (page < 1 || from >= list.size()) throw new ApiError("10086");
        return json(r, list.subList(from, Math.min(from + PAGE, list.size())));
    }

    private JsonArray json(Request r, List<Video> list) {
        JsonArray out = new JsonArray();
        for (Video v : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id);
            o.addProperty("name", v.name);
            o.addProperty("category", columnName(v.column));
            o.addProperty("create_time", v.create_time);
            o.addProperty("down_count", String.valueOf(v.down_count));
            o.addProperty("xing_size", v.xing_size);
            o.addProperty("thumb", r.url("media/w" + v.id + ".jpg"));
            o.addProperty("preview_url", r.url("media/w" + v.id + ".mp4"));
            o.addProperty("down_url", r.url("media/w" + v.id + ".mp4"));
            o.addProperty("url", r.url("media/w" + v.id + ".mp4"));
            out.add(o);
        }
        return out;
    }

    private String columnName(int id) {
        for (JsonElement c : seed.getAsJsonArray("columns")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    /** A known user id, else refused with the code given. */
    private String user(String id, String code) throws ApiError {
        if (!users.containsValue(id)) throw new ApiError(code);
        return id;
    }

    private Video video(String id) throws ApiError {
        for (Video v : videos) if (v.id.equals(id)) return v;
        throw new ApiError("10091");
    }
}
