// Stand-in for the app's API server: the wallpaper family (com.sydera.wallpaper Constants, paths
// wp/...) - version, home/category/search/album lists, QQ/WeChat users, liked categories,
// feedback, share data, call videos, transparent themes, comments and play/share counts, in memory.
package com.sydera.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sydera.server.ApiServer.ApiError;
import com.sydera.server.ApiServer.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class WpApi {
    static final int PAGE = 20; // the callers ask for the next page after 20 rows
    static final int MAX_LIKED = 3;
    static final int ALBUM_PREVIEW = 4;

    /** Field names match seed_wp.json. */
    static class Category { int id; String name, icon; }

    static class Video { int vid, cid, view_count, share_count; int[] tags; long time; String title, introduction, cover, view_url, avatar; }

    static class Album { int id, vote; int[] videos; String title, introduction, img1, back_img; }

    static class User { int uid; String type, openid, nickname, avatar = "", token = ""; List<Integer> liked = new ArrayList<>(); }

    static class Comment { int id, vid, uid, parent; long create_time; String content; }

    static class Theme { int id; String url, cover_url, size, time_long; }

    static class Version { String version, down_url; int version_code, force; String[] update_info; }

    static class Ad { int page, position; String title; }

    private final Gson gson = new Gson();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>(); // recommend order = seed order
    private final Map<Integer, Album> albums = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private List<Theme> callVideos, themes;
    private List<Version> versions;
    private List<Ad> homeAds;
    private final List<JsonObject> feedback = new ArrayList<>(); // kept, never shown
    private JsonObject seed;
    private int nextUid, nextCommentId, appShares;

    WpApi(ApiServer s) {
        on(s, "wp/version", this::version);
        on(s, "wp/home", this::home);
        on(s, "wp/category/list", this::categoryList);
        on(s, "wp/category/detail", r -> {
            int cid = r.num("cid");
            if (cid != 0 && !categories.containsKey(cid)) throw new ApiError("分类不存在");
            List<Video> list = new ArrayList<>();
            for (Video v : videos.values()) if (cid == 0 || v.cid == cid) list.add(v);
            return videoPage(r, sorted(list, r.opt("type")), page(r));
        });
        on(s, "wp/search", r -> videoPage(r, search(r), page(r)));
        // With search fields (page/type) it pages search results; bare, it is the discover data.
        on(s, "wp/search/hot_tag", r -> r.opt("page").isEmpty() && r.opt("type").isEmpty()
                ? hotTags(r) : videoPage(r, search(r), page(r)));
        on(s, "wp/album/detail", this::albumDetail);
        on(s, "wp/user/info", r -> userInfo(r, user(r.opt("uid"))));
        on(s, "wp/user/third_login", this::thirdLogin);
        on(s, "wp/user/save_category", this::saveCategory);
        on(s, "wp/feedback", this::feedback);
        on(s, "wp/share", this::share);
        on(s, "wp/call_video", r -> themePage(r, callVideos));
        on(s, "wp/trans_theme", r -> themePage(r, themes));
        on(s, "wp/comment/list", this::commentList);
        on(s, "wp/comment/submit", this::submitComment);
        on(s, "wp/count", this::count);
    }

    /** Every call of this family carries sign and time; a call without time is refused. */
    private static void on(ApiServer s, String path, ApiServer.Handler h) {
        s.handle(path, r -> {
            r.str("time");
            return h.handle(r);
        });
    }

    void reset() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed_wp.json")) {
            if (in == null) throw new IllegalStateException("seed_wp.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map<?, ?> m : new Map<?, ?>[]{categories, videos, albums, users, comments}) m.clear();
        feedback.clear();
        for (Category c : list("categories", new TypeToken<List<Category>>() {})) categories.put(c.id, c);
        for (Video v : list("videos", new TypeToken<List<Video>>() {})) videos.put(v.vid, v);
        for (Album a : list("albums", new TypeToken<List<Album>>() {})) albums.put(a.id, a);
        nextUid = 1001;
        for (User u : list("users", new TypeToken<List<User>>() {})) {
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
        nextCommentId = 1;
        for (Comment c : list("comments", new TypeToken<List<Comment>>() {})) {
            comments.put(c.id, c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
        callVideos = list("call_videos", new TypeToken<List<Theme>>() {});
        themes = list("themes", new TypeToken<List<Theme>>() {});
        versions = list("versions", new TypeToken<List<Version>>() {});
        homeAds = list("home_ads", new TypeToken<List<Ad>>() {});
        appShares = 0;
    }

    private <T> List<T> list(String key, TypeToken<List<T>> type) {
        List<T> l = gson.fromJson(seed.get(key), type.getType());
        return l == null ? new ArrayList<T>() : l;
    }

    // ---- version

    /** VersionData of the newest record; md5 is that of the APK the media route serves. */
    private JsonElement version(Request r) throws ApiError {
        if (versions.isEmpty()) throw new ApiError("暂无版本信息");
        Version v = Collections.max(versions, Comparator.comparingInt((Version x) -> x.version_code));
        JsonObject o = new JsonObject();
        o.addProperty("version", v.version);
        o.addProperty("version_code", v.version_code);
        o.add("update_info", gson.toJsonTree(v.update_info == null ? new String[0] : v.update_info));
        o.addProperty("force", v.force);
        o.addProperty("down_url", r.url(v.down_url));
        o.addProperty("md5", md5(ApiServer.apk(v.down_url.substring(v.down_url.lastIndexOf('/') + 1))));
        return o;
    }

    // ---- video lists

    private JsonElement home(Request r) throws ApiError {
        int page = page(r);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : videoPage(r, new ArrayList<>(videos.values()), page)) rows.add(e);
        // Ad rows come only from the seed, placed among the videos of their page.
        for (Ad a : homeAds) {
            if (a.page != page || rows.isEmpty()) continue;
            JsonObject ad = video(r, null);
            ad.addProperty("title", a.title);
            rows.add(Math.min(Math.max(a.position, 0), rows.size()), ad);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) out.add(e);
        return out;
    }

    /** type "1" heat (most played), "2" newest, "3" ranking (most shared, then played); else recommend order. */
    private static List<Video> sorted(List<Video> list, String type) {
        List<Video> l = new ArrayList<>(list);
        if (type.equals("1")) Collections.sort(l, (a, b) -> b.view_count != a.view_count ? b.view_count - a.view_count : a.vid - b.vid);
        else if (type.equals("2")) Collections.sort(l, (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.vid - a.vid);
        else if (type.equals("3")) Collections.sort(l, (a, b) -> b.share_count != a.share_count ? b.share_count - a.share_count
                : b.view_count != a.view_count ? b.view_count - a.view_count : a.vid - b.vid);
        return l;
    }

    /** By a tag id (tid > 0), else by every word of search_words in title or introduction. */
    private List<Video> search(Request r) throws ApiError {
        List<Video> out = new ArrayList<>();
        String tid = r.opt("tid");
        if (tid.matches("[1-9]\\d*")) {
            int t = Integer.parseInt(tid);
            for (Video v : videos.values()) for (int x : v.tags) if (x == t) { out.add(v); break; }
        } else {
            String words = r.opt("search_words").toLowerCase(Locale.ROOT);
            if (words.isEmpty()) return out;
            for (Video v : videos.values()) {
                String text = (v.title + " " + v.introduction).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words.split("\\s+")) all &= text.contains(w);
                if (all) out.add(v);
            }
        }
        return sorted(out, r.opt("type"));
    }

    private JsonArray videoPage(Request r, List<Video> list, int page) {
        JsonArray out = new JsonArray();
        for (Video v : slice(list, page)) out.add(video(r, v));
        return out;
    }

    /** VideoInfoBean; null gives an ad row. */
    private JsonObject video(Request r, Video v) {
        JsonObject o = new JsonObject();
        o.addProperty("vid", v == null ? 0 : v.vid);
        o.addProperty("title", v == null ? "" : v.title);
        o.addProperty("cover", v == null ? "" : r.url(v.cover));
        o.addProperty("view_url", v == null ? "" : r.url(v.view_url));
        o.addProperty("view_count", v == null ? 0 : v.view_count);
        o.addProperty("avatar", v == null ? "" : r.url(v.avatar));
        o.addProperty("introduction", v == null ? "" : v.introduction);
        o.addProperty("share_url", v == null ? "" : r.url(v.view_url));
        o.addProperty("is_advertising", v == null ? 1 : 0);
        return o;
    }

    private JsonElement categoryList(Request r) throws ApiError {
        User u = r.opt("uid").isEmpty() ? null : users.get(number(r.opt("uid")));
        JsonArray out = new JsonArray();
        for (Category c : categories.values()) out.add(category(r, c, u));
        return out;
    }

    private JsonObject category(Request r, Category c, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("icon", r.url(c.icon));
        o.addProperty("is_like", u != null && u.liked.contains(c.id) ? 1 : 0);
        return o;
    }

    // ---- discover: hot tags, albums

    /** SearchTagBean: hot_labals, album_list (a few videos each), hot_search. */
    private JsonElement hotTags(Request r) {
        JsonObject o = new JsonObject();
        o.add("hot_labals", seed.get("hot_labels").deepCopy());
        JsonArray albumList = new JsonArray();
        for (Album a : albums.values()) {
            JsonObject b = new JsonObject();
            b.addProperty("id", String.valueOf(a.id));
            b.addProperty("title", a.title);
            List<Video> all = albumVideos(a);
            b.addProperty("num", all.size());
            JsonArray vs = new JsonArray();
            for (Video v : all.subList(0, Math.min(ALBUM_PREVIEW, all.size()))) vs.add(video(r, v));
            b.add("video", vs);
            albumList.add(b);
        }
        o.add("album_list", albumList);
        JsonArray hot = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("hot_search")) {
            JsonObject h = new JsonObject();
            h.addProperty("content", e.getAsString());
            hot.add(h);
        }
        o.add("hot_search", hot);
        return o;
    }

    private JsonElement albumDetail(Request r) throws ApiError {
        Album a = albums.get(r.num("album_id"));
        if (a == null) throw new ApiError("专辑不存在");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(a.id));
        o.addProperty("title", a.title);
        o.addProperty("introduction", a.introduction);
        o.addProperty("img1", r.url(a.img1));
        o.addProperty("back_img", r.url(a.back_img));
        o.addProperty("vote", String.valueOf(a.vote));
        o.add("video_list", videoPage(r, albumVideos(a), page(r)));
        return o;
    }

    private List<Video> albumVideos(Album a) {
        List<Video> l = new ArrayList<>();
        for (int id : a.videos) if (videos.containsKey(id)) l.add(videos.get(id));
        return l;
    }

    // ---- users

    private JsonElement thirdLogin(Request r) throws ApiError {
        String openid = r.str("third_token");
        String type = r.str("type");
        if (!type.equals("qq") && !type.equals("wechart")) throw new ApiError("不支持的登录方式");
        User u = null;
        for (User x : users.values()) if (type.equals(x.type) && openid.equals(x.openid)) u = x;
        if (u == null) {
            u = new User();
            u.uid = nextUid++;
            u.type = type;
            u.openid = openid;
            users.put(u.uid, u);
        }
        // The platform's current profile wins; a first login without a name gets a default.
        if (!r.opt("nickname").isEmpty()) u.nickname = r.opt("nickname");
        else if (u.nickname == null) u.nickname = type.equals("qq") ? "QQ用户" : "微信用户";
        if (!r.opt("avatar").isEmpty()) u.avatar = r.opt("avatar");
        u.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = new JsonObject(); // UserData
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("token", u.token);
        o.add("user_info", profile(r, u));
        return o;
    }

    private static JsonObject profile(Request r, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", r.url(u.avatar));
        o.addProperty("token", u.token);
        return o;
    }

    /** UserInfoBean: the user, is_login 1 and every category with this user's is_like. */
    private JsonElement userInfo(Request r, User u) {
        JsonArray cats = new JsonArray();
        for (Category c : categories.values()) cats.add(category(r, c, u));
        JsonObject o = new JsonObject();
        o.add("user_info", profile(r, u));
        o.addProperty("is_login", 1);
        o.add("category", cats);
        return o;
    }

    private JsonElement saveCategory(Request r) throws ApiError {
        User u = user(r.opt("uid"));
        Set<Integer> ids = new LinkedHashSet<>();
        for (String c : r.str("cid").split(",")) {
            int id = number(c.trim());
            if (!categories.containsKey(id)) throw new ApiError("分类不存在");
            ids.add(id);
        }
        if (ids.size() > MAX_LIKED) throw new ApiError("最多只能选择3个分类");
        u.liked = new ArrayList<>(ids);
        return userInfo(r, u);
    }

    private JsonElement feedback(Request r) throws ApiError {
        User u = user(r.opt("uid"));
        if (!r.opt("token").isEmpty() && !r.opt("token").equals(u.token)) throw new ApiError("请先登录");
        if (r.opt("content").isEmpty()) throw new ApiError("请输入反馈意见");
        JsonObject f = new JsonObject();
        f.addProperty("uid", u.uid);
        for (String k : new String[]{"content", "contact", "phone_model", "version"}) f.addProperty(k, r.opt(k));
        feedback.add(f);
        JsonObject o = new JsonObject();
        o.addProperty("id", feedback.size());
        return o;
    }

    // ---- share, counts

    /** ShareInfo for the app (type "app") or one video (type "video"), for QQ or WeChat. */
    private JsonElement share(Request r) throws ApiError {
        String method = r.str("method");
        if (!method.equals("qq") && !method.equals("wx")) throw new ApiError("bad method");
        JsonObject o = new JsonObject();
        String type = r.str("type");
        if (type.equals("app")) {
            JsonObject app = seed.getAsJsonObject("share_app");
            for (String k : new String[]{"title", "url", "img", "comment"}) {
                String v = app.get(k).getAsString();
                o.addProperty(k, k.equals("url") || k.equals("img") ? r.url(v) : v);
            }
        } else if (type.equals("video")) {
            Video v = video(r.num("vid"));
            o.addProperty("title", v.title);
            o.addProperty("url", r.url(v.view_url));
            o.addProperty("img", r.url(v.cover));
            o.addProperty("comment", v.introduction);
        } else {
            throw new ApiError("bad type");
        }
        return o;
    }

    /** type "1" a play of vid, "3" a share of vid (or of the app when vid is empty). */
    private JsonElement count(Request r) throws ApiError {
        String type = r.str("type");
        JsonObject o = new JsonObject();
        if (type.equals("3") && r.opt("vid").isEmpty()) {
            o.addProperty("app_share_count", ++appShares);
            return o;
        }
        Video v = video(r.num("vid"));
        if (type.equals("1")) v.view_count++;
        else if (type.equals("3")) v.share_count++;
        else throw new ApiError("bad type");
        o.addProperty("vid", v.vid);
        o.addProperty("view_count", v.view_count);
        o.addProperty("share_count", v.share_count);
        return o;
    }

    // ---- call videos, transparent themes

    private JsonElement themePage(Request r, List<Theme> list) throws ApiError {
        JsonArray out = new JsonArray();
        for (Theme t : slice(list, page(r))) {
            JsonObject o = gson.toJsonTree(t).getAsJsonObject(); // TransThemeBean
            o.addProperty("url", r.url(t.url));
            o.addProperty("cover_url", r.url(t.cover_url));
            o.addProperty("is_advertising", 0);
            out.add(o);
        }
        return out;
    }

    // ---- comments

    /** Oldest first (the player shows them reversed): level 1 in info, level 2 as info (parent) + info1. */
    private JsonElement commentList(Request r) throws ApiError {
        Video v = video(r.num("vid"));
        JsonArray out = new JsonArray();
        for (Comment c : comments.values()) if (c.vid == v.vid) out.add(commentData(r, c));
        return out;
    }

    private JsonElement submitComment(Request r) throws ApiError {
        User u = user(r.opt("uid"));
        Video v = video(r.num("vid"));
        String content = r.opt("content");
        if (content.isEmpty()) throw new ApiError("评论内容不能为空");
        int level = r.num("level");
        Comment c = new Comment();
        if (level == 2) {
            Comment to = comments.get(number(r.opt("com_id")));
            if (to == null || to.vid != v.vid || to.parent != 0) throw new ApiError("回复的评论不存在");
            if (!String.valueOf(to.uid).equals(r.opt("com_userid"))) throw new ApiError("回复的用户不匹配");
            c.parent = to.id;
        } else if (level != 1) {
            throw new ApiError("bad level");
        }
        c.id = nextCommentId++;
        c.vid = v.vid;
        c.uid = u.uid;
        c.content = content;
        long newest = 0;
        for (Comment x : comments.values()) if (x.vid == v.vid) newest = Math.max(newest, x.create_time);
        c.create_time = Math.max(System.currentTimeMillis() / 1000, newest + 1);
        comments.put(c.id, c);
        return commentData(r, c);
    }

    private JsonObject commentData(Request r, Comment c) {
        JsonObject o = new JsonObject();
        Comment parent = comments.get(c.parent);
        o.addProperty("level", parent == null ? 1 : 2);
        o.add("info", commentInfo(r, parent == null ? c : parent, true));
        if (parent != null) o.add("info1", commentInfo(r, c, false));
        return o;
    }

    private JsonObject commentInfo(Request r, Comment c, boolean withTime) {
        User u = users.get(c.uid);
        Comment parent = comments.get(c.parent);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("userid", String.valueOf(c.uid));
        o.addProperty("com_userid", parent == null ? "" : String.valueOf(parent.uid));
        o.addProperty("videoid", String.valueOf(c.vid));
        o.addProperty("content", c.content);
        if (withTime) {
            o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.create_time * 1000)));
        }
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", r.url(u.avatar));
        return o;
    }

    // ---- helpers

    private User user(String uid) throws ApiError {
        User u = uid.matches("\\d+") ? users.get(Integer.parseInt(uid)) : null;
        if (u == null) throw new ApiError("请先登录");
        return u;
    }

    private Video video(int vid) throws ApiError {
        Video v = videos.get(vid);
        if (v == null) throw new ApiError("视频不存在");
        return v;
    }

    private static int number(String s) throws ApiError {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiError("bad id " + s);
        }
    }

    private static int page(Request r) throws ApiError {
        int page = r.num("page");
        if (page < 1) throw new ApiError("bad page");
        return page;
    }

    private static <T> List<T> slice(List<T> list, int page) {
        int from = (page - 1) * PAGE;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
