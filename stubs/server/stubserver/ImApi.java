/*
 * Stand-in for the IM REST service (/KwwIMCenter/, all GETs but auth/register and auth/updateUser)
 * and the IM file service (/KwwFileCenter/): users, tokens, friends, groups, broadcasts, messages
 * and their files, kept in StubServer.db. Envelopes as the app reads them: {flg, des} for actions
 * (des a JSON text), {SUCCESS, NUM, DATA} for queries. A stored message is pushed to its
 * receivers' WebSockets (ImSocket).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class ImApi {
    /** The keys of a message, as bean_new.HistoryBean has them. */
    static final String[] KEYS = {"mid", "fid", "tid", "fro", "ton", "mtp", "typ", "txt", "crt", "app", "atn", "ate", "ati", "ext", "dev", "sid"};

    private ImApi() {
    }

    static String handle(Req r) {
        if (r.path.startsWith("/KwwFileCenter/")) return file(r, r.path.substring("/KwwFileCenter/".length()));
        String path = r.path.substring("/KwwIMCenter/".length());
        if (path.equals("getJWT")) {
            boolean ok = contains(db.getAsJsonArray("appKeys"), r.get("appKey")) && !r.get("userAccount").isEmpty();
            return o("result", ok ? jwt(r.get("userAccount"), r.get("appKey")) : "").toString();
        }
        // The token comes as an authorization header (either case) or as a query parameter.
        List<String> toks = new ArrayList<>(r.headers("Authorization"));
        toks.add(r.get("authorization"));
        String account = null;
        for (String t : toks) if (account == null) account = tokenUser(t);
        JsonObject me = account == null ? null : find("imUsers", "userAccount", account);
        if (account == null) return fail("token无效", o("SUCCESS", "0", "NUM", 0, "MSG", "token无效"), path);
        String uid = r.get("uid");
        switch (path) {
            case "auth/isUserRegistered":
                JsonObject u = find("imUsers", "userAccount", r.get("userAccount"));
                return u == null ? flg(false, o("msg", "用户未注册")) : flg(true, o("uid", s(u, "uid")));
            case "auth/register": return register(r);
            case "auth/updateUser": return updateUser(r);
            case "auth/getUserFriendList": return list(users(friends(r.get("userId").isEmpty() ? uid : r.get("userId"))));
            case "auth/getUserInfo":
                u = find("imUsers", "uid", uid);
                return o("SUCCESS", "1", "NUM", u == null ? 0 : 1, "DATA", u == null ? null : user(u)).toString();
            case "auth/getOtherUserInfoById":
                u = find("imUsers", "uid", r.get("otherUserId"));
                return o("SUCCESS", "1", "NUM", u == null ? 0 : 1, "DATA", u == null ? null
                        : o("isFriend", friends(uid).contains(s(u, "uid")) ? "YES" : "NO", "userInfo", user(u))).toString();
            case "auth/addFriend":
            case "auth/removeFriend": return friend(uid, r.get("friendId"), path.equals("auth/addFriend"));
            case "auth/getGroupList":
                String who = find("imUsers", "uid", r.get("gid")) != null ? r.get("gid") : uid;
                List<JsonElement> gs = new ArrayList<>();
                for (JsonObject g : all("groups")) if (contains(g.getAsJsonArray("members"), who)) gs.add(group(g, who));
                return list(gs);
            case "userGetGroupInfoById":
            case "userGetGroupInfoByAccount":
                JsonObject g = path.endsWith("ById") ? find("groups", "gid", r.get("gid")) : groupByAccount(r.get("groupAccount").trim());
                return o("SUCCESS", g == null ? "0" : "1", "NUM", g == null ? 0 : 1, "DATA", g == null ? null : group(g, s(me, "uid"))).toString();
            case "auth/getGroupUserList":
                g = find("groups", "gid", r.get("gid"));
                List<String> ids = new ArrayList<>();
                if (g != null) for (JsonElement m : g.getAsJsonArray("members")) ids.add(m.getAsString());
                return list(users(ids));
            case "auth/joinInGroup":
            case "auth/leaveGroup": return member(uid, r.get("gid"), path.equals("auth/joinInGroup"));
            case "auth/getHistoryPushDetail": return broadcasts(r, uid);
            case "auth/getMsgList": return conversations(uid);
            case "auth/getHistoryMsg": return history(r, uid);
            case "auth/sendMsg":
                JsonObject in = new JsonObject();
                for (String k : KEYS) in.addProperty(k, r.get(k));
                JsonObject m = post(in, me == null ? r.get("fid") : s(me, "uid"));
                return m == null ? flg(false, o("msg", "接收者不存在")) : flg(true, message(m));
            default:
                r.code = 404;
                return fail("接口不存在", o("SUCCESS", "0", "NUM", 0, "MSG", "接口不存在"), path);
        }
    }

    /** flg/des for actions, the query envelope otherwise. */
    private static String fail(String msg, JsonObject query, String path) {
        return path.matches("auth/(isUserRegistered|register|updateUser|addFriend|removeFriend|joinInGroup|leaveGroup|sendMsg)")
                ? flg(false, o("msg", msg)) : query.toString();
    }

    static String flg(boolean ok, JsonObject des) {
        return o("flg", ok ? "success" : "failed", "des", des.toString()).toString();
    }

    private static String list(List<JsonElement> l) {
        return o("SUCCESS", "1", "NUM", l.size(), "DATA", array(l)).toString();
    }

    // ---- users and friends ----

    private static JsonObject user(JsonObject u) {
        JsonObject c = u.deepCopy();
        String[] blank = {"pho", "delFlag", "orgInfo", "beGroup", "friendList", "tags", "userType", "deviceId", "deviceToken", "deviceType", "os"};
        for (String k : blank) if (!c.has(k)) c.addProperty(k, k.equals("delFlag") ? "0" : "");
        return c;
    }

    private static List<JsonElement> users(List<String> uids) {
        List<JsonElement> l = new ArrayList<>();
        for (String id : uids) {
            JsonObject u = find("imUsers", "uid", id);
            if (u != null) l.add(user(u));
        }
        return l;
    }

    private static String register(Req r) {
        String acc = r.get("userAccount");
        if (acc.isEmpty() || !contains(db.getAsJsonArray("appKeys"), r.get("appKey"))) return flg(false, o("msg", "参数错误"));
        JsonObject u = find("imUsers", "userAccount", acc);
        if (u == null) {
            int max = 100000;
            for (JsonObject x : all("imUsers")) max = Math.max(max, n(x, "uid"));
            u = o("uid", String.valueOf(max + 1), "userAccount", acc, "registerDate", secs());
            db.getAsJsonArray("imUsers").add(u);
        }
        update(u, r);
        if (s(u, "name").isEmpty()) u.addProperty("name", acc);
        return flg(true, o("uid", s(u, "uid")));
    }

    private static String updateUser(Req r) {
        JsonObject u = find("imUsers", "uid", r.get("uid"));
        if (u == null) return flg(false, o("msg", "用户不存在"));
        update(u, r);
        return flg(true, o("uid", s(u, "uid")));
    }

    private static void update(JsonObject u, Req r) {
        String[] keys = {"name", "pho", "appKey", "orgInfo", "userType", "os", "deviceId", "deviceToken", "deviceType", "beGroup", "friendList", "tags"};
        for (String k : keys) if (r.p.containsKey(k) && !(k.equals("name") && r.get(k).isEmpty())) u.addProperty(k, r.get(k));
        u.addProperty("lastLoginTime", secs());
    }

    private static List<String> friends(String uid) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("friends")) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(0).getAsString().equals(uid)) l.add(p.get(1).getAsString());
            else if (p.get(1).getAsString().equals(uid)) l.add(p.get(0).getAsString());
        }
        return l;
    }

    private static String friend(String uid, String other, boolean add) {
        if (find("imUsers", "uid", uid) == null || find("imUsers", "uid", other) == null || uid.equals(other))
            return flg(false, o("msg", "用户不存在"));
        JsonArray fs = db.getAsJsonArray("friends");
        for (int i = fs.size() - 1; i >= 0; i--) {
            JsonArray p = fs.get(i).getAsJsonArray();
            if (p.contains(new JsonPrimitive(uid)) && p.contains(new JsonPrimitive(other))) fs.remove(i);
        }
        if (add) fs.add(array(Arrays.asList(uid, other)));
        return flg(true, o("uid", uid, "friendId", other));
    }

    // ---- groups ----

    private static JsonObject groupByAccount(String account) {
        for (JsonObject g : all("groups")) if (!account.isEmpty() && (s(g, "groupAccount").equals(account) || s(g, "name").equals(account))) return g;
        return null;
    }

    private static JsonObject group(JsonObject g, String uid) {
        return o("gid", s(g, "gid"), "groupAccount", s(g, "groupAccount"), "name", s(g, "name"), "groupDes", s(g, "groupDes"), "pho", "",
                "beAdminId", s(g, "beAdminId"), "delFlag", "0", "createTime", n(g, "createTime"), "groupType", "",
                "addFlag", contains(g.getAsJsonArray("members"), uid) ? "1" : "0");
    }

    private static String member(String uid, String gid, boolean join) {
        JsonObject g = find("groups", "gid", gid);
        if (g == null || find("imUsers", "uid", uid) == null) return flg(false, o("msg", "群组或用户不存在"));
        JsonArray m = g.getAsJsonArray("members");
        m.remove(new JsonPrimitive(uid));
        if (join) m.add(uid);
        return flg(true, o("uid", uid, "gid", gid));
    }

    private static String broadcasts(Req r, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : all("broadcasts")) if (b.getAsJsonArray("to").size() == 0 || contains(b.getAsJsonArray("to"), uid)) l.add(b);
        sortByTime(l, false);
        long end = 0;
        try {
            end = Long.parseLong(r.get("endTime").trim());
        } catch (NumberFormatException ignored) {
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject b : l) {
            if (out.size() >= r.num("offset", 20) || end > 0 && b.get("crt").getAsLong() >= end) continue;
            out.add(o("mid", s(b, "mid"), "mtp", s(b, "mtp"), "typ", s(b, "typ"), "app", s(b, "app"), "txt", s(b, "txt"),
                    "crt", b.get("crt").getAsLong(), "oin", s(b, "oin"), "tgs", b.get("to")));
        }
        return o("SUCCESS", "1", "NUM", l.size(), "DATA", array(out)).toString();
    }

    // ---- messages ----

    static JsonObject message(JsonObject m) {
        JsonObject c = new JsonObject();
        for (String k : KEYS) c.add(k, k.equals("crt") ? new JsonPrimitive(m.get("crt").getAsLong()) : new JsonPrimitive(s(m, k)));
        return c;
    }

    private static void sortByTime(List<JsonObject> l, final boolean ascending) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(a.get("crt").getAsLong(), b.get("crt").getAsLong());
                return ascending ? c : -c;
            }
        });
    }

    /** Whom a message goes to: the other user (mtp 3) or the group's members but the sender (mtp 4). */
    static List<String> receivers(JsonObject m) {
        List<String> l = new ArrayList<>();
        JsonObject g = s(m, "mtp").equals("4") ? find("groups", "gid", s(m, "tid")) : null;
        if (g == null) l.add(s(m, "tid"));
        else for (JsonElement e : g.getAsJsonArray("members")) if (!e.getAsString().equals(s(m, "fid"))) l.add(e.getAsString());
        return l;
    }

    /**
     * Stores a message from sender and pushes it to its receivers' sockets; the server gives it a
     * new mid and crt (the app's own mid may be a local path). Null when the receiver is unknown.
     */
    static JsonObject post(JsonObject in, String sender) {
        JsonObject m = new JsonObject(), from = find("imUsers", "uid", sender);
        for (String k : KEYS) m.addProperty(k, s(in, k));
        if (!s(m, "mtp").equals("4")) m.addProperty("mtp", "3");
        boolean group = s(m, "mtp").equals("4");
        JsonObject to = group ? find("groups", "gid", s(m, "tid")) : find("imUsers", "uid", s(m, "tid"));
        if (from == null || to == null || group && !contains(to.getAsJsonArray("members"), sender)) return null;
        m.addProperty("mid", id("m"));
        m.addProperty("fid", sender);
        m.addProperty("crt", secs());
        if (s(m, "typ").isEmpty()) m.addProperty("typ", "0");
        if (s(m, "fro").isEmpty()) m.addProperty("fro", s(from, "name"));
        if (s(m, "ton").isEmpty()) m.addProperty("ton", s(to, "name"));
        String[] label = {"", "[图片]", "[语音]", "[视频]", "[文件]"};
        int typ = n(m, "typ");
        if (s(m, "txt").isEmpty() && typ > 0 && typ < label.length) m.addProperty("txt", label[typ]);
        List<String> rec = receivers(m);
        m.add("unread", array(rec));
        db.getAsJsonArray("messages").add(m);
        if (ws != null) ws.push(rec, message(m).toString());
        return m;
    }

    /** The conversation a message belongs to, seen by uid (the other user or the group), or null. */
    private static String conversation(JsonObject m, String uid) {
        if (s(m, "mtp").equals("4")) {
            JsonObject g = find("groups", "gid", s(m, "tid"));
            return g != null && contains(g.getAsJsonArray("members"), uid) ? s(m, "tid") : null;
        }
        return s(m, "fid").equals(uid) ? s(m, "tid") : s(m, "tid").equals(uid) ? s(m, "fid") : null;
    }

    /** bean_new.MsgListBean: each conversation's last message and its unread count, newest first. */
    private static String conversations(String uid) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (JsonObject m : all("messages")) {
            String c = conversation(m, uid);
            if (c == null) continue;
            last.put(c, m);
            unread.put(c, (unread.containsKey(c) ? unread.get(c) : 0) + (contains(m.getAsJsonArray("unread"), uid) ? 1 : 0));
        }
        List<JsonObject> l = new ArrayList<>(last.values());
        sortByTime(l, false);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject m : l) out.add(o("msg", message(m), "cnt", unread.get(conversation(m, uid))));
        return list(out);
    }

    /**
     * bean_new.HistoryBean: the conversation of uid with tid (a user or a group), oldest first, the
     * last offset messages before endTime (epoch seconds; 0 for the newest); NUM is the whole count.
     * Reading marks the conversation read.
     */
    private static String history(Req r, String uid) {
        String with = r.get("tid");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : all("messages")) if (with.equals(conversation(m, uid))) l.add(m);
        sortByTime(l, true);
        long end = 0;
        try {
            end = Long.parseLong(r.get("endTime").trim());
        } catch (NumberFormatException ignored) {
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject m : l) {
            m.getAsJsonArray("unread").remove(new JsonPrimitive(uid));
            if (end <= 0 || m.get("crt").getAsLong() < end) out.add(message(m));
        }
        int offset = r.num("offset", 20);
        List<JsonElement> tail = out.subList(Math.max(0, out.size() - offset), out.size());
        return o("SUCCESS", "1", "NUM", l.size(), "DATA", array(tail)).toString();
    }

    // ---- files ----

    private static String file(Req r, String path) {
        switch (path) {
            case "file/getAttFile": return sendFile(r, "att/" + r.get("mid"));
            case "file/getStoreFile": return sendFile(r, "store/" + r.get("ati"));
            case "file/uploadStoreFile":
                // A big picture, video, file or voice: stored under a new ati, which a message then names.
                if (r.parts.isEmpty()) return flg(false, o("msg", "没有文件"));
                Part f = r.parts.get(0);
                String ati = id("f");
                putFile("store/" + ati, f.data, f.ext());
                return flg(true, o("ati", ati, "atn", f.file, "ate", f.ext()));
            case "file/uploadAttFile":
                // A message with its attachment (a picture, a thumbnail, a voice, a small video or file).
                if (r.parts.isEmpty()) return flg(false, o("msg", "没有文件"));
                f = r.parts.get(0);
                JsonObject in = new JsonObject();
                for (String k : KEYS) in.addProperty(k, r.get(k));
                if (s(in, "atn").isEmpty()) in.addProperty("atn", f.file);
                if (s(in, "ate").isEmpty()) in.addProperty("ate", f.ext());
                JsonObject m = post(in, r.get("fid"));
                if (m == null) return flg(false, o("msg", "接收者不存在"));
                putFile("att/" + s(m, "mid"), f.data, s(m, "ate"));
                return flg(true, message(m));
            default:
                r.code = 404;
                return flg(false, o("msg", "接口不存在"));
        }
    }
}
