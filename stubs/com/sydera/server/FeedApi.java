// Stand-in for the app's API server: the video feed family (URLContent paths) - feed, follows,
// likes, uploader profiles, phone/WeChat login, comments and reports, kept in memory.
package com.sydera.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sydera.server.ApiServer.ApiError;
import com.sydera.server.ApiServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FeedApi {
    static final int FEED_PAGE = 30;
    static final int COMMENT_PAGE = 20;

    /** Field names match seed.json. */
    static class User {
        int id, gender, fans, loginNum;
        String nickname, thumb, address = "", signature = "", age = "", xinzuo = "", phone, openId;
    }

    static class Video {
        int id, userid, digg_count;
        long create_time;
        String video_url, cover, desc, music_name, music_thumb, apk;
    }

    static class Comment {
        int id, video, userid, dig_count, reply_to;
        long create_time;
        String content;
    }

    private final Gson gson = new Gson();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>(); // feed order = seed order
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();      // user -> uploaders
    private final Map<Integer, Set<Integer>> videoLikes = new HashMap<>();   // user -> videos
    private final Map<Integer, Set<Integer>> commentLikes = new HashMap<>(); // user -> comments
    private final Map<String, Integer> reports = new HashMap<>(); // "video:3" -> times reported
    private int nextUserId, nextCommentId;

    FeedApi(ApiServer s) {
        s.handle("video/index", r -> feed(r, r.num("a"), r.num("b"), new ArrayList<>(videos.values())));
        s.handle("video/attention", this::followFeed);
        s.handle("video/user", this::profile);
        s.handle("user/attention", this::follow);
        s.handle("user/dig", this::like);
        s.handle("Util/sendMsg", r -> {
            String phone = r.opt("a");
            if (!phone.matches("\\d{11}")) throw new ApiError("手机号格式错误");
            JsonObject o = new JsonObject();
            o.addProperty("msgid", s.issueSmsCode(phone));
            return o;
        });
        s.handle("User/register_ph", r -> {
            String phone = r.str("a");
            if (!s.takeSmsCode(phone, r.opt("b"), r.opt("c"))) throw new ApiError("验证码错误");
            User u = findOrCreate(phone, null);
            if (u.nickname == null) u.nickname = "用户" + phone.substring(phone.length() - 4);
            return login(r, u);
        });
        s.handle("user/register_wx", r -> {
            String openId = r.str("openId");
            User u = findOrCreate(null, openId);
            if (u.nickname == null) {
                u.nickname = r.opt("nickname").isEmpty() ? "微信用户" : r.opt("nickname");
                u.thumb = r.opt("headpic");
                u.gender = "1".equals(r.opt("sex")) ? 1 : 2;
                u.address = r.opt("country");
            }
            return login(r, u);
        });
        s.handle("comment/index", this::commentList);
        s.handle("comment/reply", this::reply);
        s.handle("comment/dig_list", this::commentDigs);
        // The "test" buttons: a logged-in user reports video b; a profile page reports its user a.
        s.handle("video/delete", r -> {
            user(r.num("a"));
            return report("video", video(r.num("b")).id);
        });
        s.handle("user/delete", r -> report("user", user(r.num("a")).id));
    }

    void reset(JsonObject seed) {
        users.clear();
        videos.clear();
        comments.clear();
        follows.clear();
        videoLikes.clear();
        commentLikes.clear();
        reports.clear();
        List<User> us = gson.fromJson(seed.get("users"), new TypeToken<List<User>>() {}.getType());
        List<Video> vs = gson.fromJson(seed.get("videos"), new TypeToken<List<Video>>() {}.getType());
        List<Comment> cs = gson.fromJson(seed.get("comments"), new TypeToken<List<Comment>>() {}.getType());
        for (User u : us) users.put(u.id, u);
        for (Video v : vs) videos.put(v.id, v);
        nextCommentId = 1;
        for (Comment c : cs) {
            comments.put(c.id, c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
        nextUserId = 1001;
    }

    // ---- feed, follows, likes, profiles

    private JsonElement feed(Request r, int asker, int page, List<Video> list) throws ApiError {
        JsonArray out = new JsonArray();
        for (Video v : page(list, page, FEED_PAGE)) out.add(item(r, v, asker));
        return out;
    }

    private JsonElement followFeed(Request r) throws ApiError {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) if (has(follows, r.num("a"), v.userid)) list.add(v);
        return feed(r, r.num("a"), r.num("b"), list);
    }

    private JsonElement profile(Request r) throws ApiError {
        int asker = r.num("a");
        int page = r.num("b");
        User u = user(r.num("c"));
        List<Video> list = new ArrayList<>();
        int digs = 0;
        for (Video v : videos.values()) {
            if (v.userid != u.id) continue;
            list.add(v);
            digs += v.digg_count;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("nickname", u.nickname);
        user.addProperty("address", u.address);
        user.addProperty("gender", u.gender);
        user.addProperty("thumb", r.url(u.thumb));
        user.addProperty("signature", u.signature);
        user.addProperty("fans_count", String.valueOf(u.fans));
        user.addProperty("dig_count", String.valueOf(digs));
        user.addProperty("age", u.age);
        user.addProperty("xinzuo", u.xinzuo);
        user.addProperty("is_attention", has(follows, asker, u.id) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("user", user);
        o.add("video", feed(r, asker, page, list));
        return o;
    }

    private JsonElement follow(Request r) throws ApiError {
        User me = user(r.num("a"));
        User target = user(r.num("b"));
        boolean on = onOff(r);
        if (me.id == target.id) throw new ApiError("不能关注自己");
        Set<Integer> mine = set(follows, me.id);
        if (on ? mine.add(target.id) : mine.remove(target.id)) target.fans = Math.max(0, target.fans + (on ? 1 : -1));
        JsonObject o = new JsonObject();
        o.addProperty("is_attention", on ? 1 : 0);
        o.addProperty("fans_count", String.valueOf(target.fans));
        return o;
    }

    private JsonElement like(Request r) throws ApiError {
        User me = user(r.num("a"));
        Video v = video(r.num("b"));
        boolean on = onOff(r);
        Set<Integer> mine = set(videoLikes, me.id);
        if (on ? mine.add(v.id) : mine.remove(v.id)) v.digg_count = Math.max(0, v.digg_count + (on ? 1 : -1));
        JsonObject o = new JsonObject();
        o.addProperty("is_dig", on ? 1 : 0);
        o.addProperty("digg_count", String.valueOf(v.digg_count));
        return o;
    }

    /** RecommendRecyclerData: {"user": UserBean, "video": VideoBean} as seen by the asker. */
    private JsonObject item(Request r, Video v, int asker) {
        User u = users.get(v.userid);
        JsonObject user = new JsonObject();
        user.addProperty("userid", u.id);
        user.addProperty("nickname", u.nickname);
        user.addProperty("thumb", r.url(u.thumb));
        user.addProperty("is_attention", has(follows, asker, u.id) ? 1 : 0);
        user.addProperty("is_dig", has(videoLikes, asker, v.id) ? 1 : 0);
        JsonObject video = new JsonObject();
        video.addProperty("id", v.id);
        video.addProperty("video_url", r.url(v.video_url));
        video.addProperty("desc", v.desc);
        video.addProperty("music_name", v.music_name);
        video.addProperty("music_thumb", r.url(v.music_thumb));
        video.addProperty("comment_count", String.valueOf(commentsOf(v.id).size()));
        video.addProperty("digg_count", String.valueOf(v.digg_count));
        // The app shows the ad tag and downloads androiddown.url only when is_game is 1.
        video.addProperty("is_game", v.apk == null ? 0 : 1);
        JsonArray cover = new JsonArray();
        cover.add(r.url(v.cover));
        video.add("dynamic_cover", cover);
        video.addProperty("create_time", String.valueOf(v.create_time));
        video.addProperty("share_url", r.url(v.video_url));
        if (v.apk != null) {
            JsonObject down = new JsonObject();
            down.addProperty("url", r.url(v.apk));
            video.add("androiddown", down);
        }
        JsonObject o = new JsonObject();
        o.add("user", user);
        o.add("video", video);
        return o;
    }

    // ---- login

    private User findOrCreate(String phone, String openId) {
        for (User u : users.values()) {
            if ((phone != null && phone.equals(u.phone)) || (openId != null && openId.equals(u.openId))) return u;
        }
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.openId = openId;
        users.put(u.id, u);
        return u;
    }

    private JsonElement login(Request r, User u) {
        u.loginNum++;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("thumb", u.thumb == null ? "" : r.url(u.thumb));
        o.addProperty("gender", u.gender);
        o.addProperty("address", u.address);
        o.addProperty("login_num", u.loginNum);
        return o;
    }

    // ---- comments

    private JsonElement commentList(Request r) throws ApiError {
        Video v = video(r.num("a"));
        int page = r.num("b");
        int asker = r.opt("c").matches("\\d+") ? Integer.parseInt(r.opt("c")) : 0;
        List<Comment> list = commentsOf(v.id);
        Collections.sort(list, (x, y) -> x.create_time != y.create_time
                ? Long.compare(y.create_time, x.create_time) : y.id - x.id);
        JsonArray out = new JsonArray();
        for (Comment c : page(list, page, COMMENT_PAGE)) out.add(comment(r, c, asker));
        return out;
    }

    private JsonElement reply(Request r) throws ApiError {
        User me = user(r.num("a"));
        Video v = video(r.num("b"));
        String content = r.opt("c");
        if (content.isEmpty()) throw new ApiError("评论内容不能为空");
        Comment c = new Comment();
        if (!r.opt("e").isEmpty()) {
            Comment to = comments.get(r.num("e"));
            if (to == null || to.video != v.id) throw new ApiError("回复的评论不存在");
            c.reply_to = to.id;
        }
        c.id = nextCommentId++;
        c.video = v.id;
        c.userid = me.id;
        c.content = content;
        c.create_time = Math.max(System.currentTimeMillis() / 1000, newestTime(v.id) + 1);
        comments.put(c.id, c);
        return comment(r, c, me.id);
    }

    private JsonElement commentDigs(Request r) throws ApiError {
        User me = user(r.num("a"));
        JsonObject changes;
        try {
            changes = JsonParser.parseString(r.str("b")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError("bad b");
        }
        Set<Integer> mine = set(commentLikes, me.id);
        int applied = 0;
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            Comment c;
            boolean on;
            try {
                c = comments.get(Integer.parseInt(e.getKey()));
                on = e.getValue().getAsInt() == 1;
            } catch (RuntimeException bad) {
                throw new ApiError("bad b");
            }
            if (c != null && (on ? mine.add(c.id) : mine.remove(c.id))) {
                c.dig_count = Math.max(0, c.dig_count + (on ? 1 : -1));
                applied++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("changed", applied);
        return o;
    }

    /** CommentData as seen by the asker; dis_* name the comment replied to. */
    private JsonObject comment(Request r, Comment c, int asker) {
        User u = users.get(c.userid);
        Comment to = comments.get(c.reply_to);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userid", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("thumb", u.thumb == null ? "" : r.url(u.thumb));
        o.addProperty("content", c.content);
        // the comment list shows this text as it is
        o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.create_time * 1000)));
        o.addProperty("is_dig", has(commentLikes, asker, c.id) ? 1 : 0);
        o.addProperty("dig_count", String.valueOf(c.dig_count));
        o.addProperty("dis_nickname", to == null ? "" : users.get(to.userid).nickname);
        o.addProperty("dis_content", to == null ? "" : to.content);
        return o;
    }

    private List<Comment> commentsOf(int videoId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (c.video == videoId) list.add(c);
        return list;
    }

    private long newestTime(int videoId) {
        long t = 0;
        for (Comment c : commentsOf(videoId)) t = Math.max(t, c.create_time);
        return t;
    }

    // ---- reports (the app's "test" buttons on a video or a profile)

    private JsonElement report(String kind, int target) {
        String key = kind + ":" + target;
        Integer n = reports.get(key);
        reports.put(key, n = n == null ? 1 : n + 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", target);
        o.addProperty("reports", n);
        return o;
    }

    // ---- helpers

    private User user(int id) throws ApiError {
        User u = users.get(id);
        if (u == null) throw new ApiError("用户不存在");
        return u;
    }

    private Video video(int id) throws ApiError {
        Video v = videos.get(id);
        if (v == null) throw new ApiError("视频不存在");
        return v;
    }

    private static boolean onOff(Request r) throws ApiError {
        String c = r.str("c");
        if (!c.equals("1") && !c.equals("2")) throw new ApiError("bad c");
        return c.equals("1");
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> m, int key) {
        Set<Integer> s = m.get(key);
        if (s == null) m.put(key, s = new HashSet<>());
        return s;
    }

    private static boolean has(Map<Integer, Set<Integer>> m, int key, int value) {
        Set<Integer> s = m.get(key);
        return s != null && s.contains(value);
    }

    private static <T> List<T> page(List<T> list, int page, int size) throws ApiError {
        if (page < 1) throw new ApiError("bad b");
        int from = (page - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }
}
