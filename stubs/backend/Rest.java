// Stand-in for the chat service's back end: the REST API the app's APIManager calls (users, rooms, members,
// messages, bookmarks, bonus, push devices, companies, log-in), answered from and written to State.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static backend.Http.o;

class Rest implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) {
        Http h = null;
        try {
            h = new Http(exchange);
            if (!route(h)) throw new Http.Fail(404, "Not Found");
        } catch (Http.Fail f) {
            try {
                h.send(f.status, o("message", f.getMessage()));
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (h != null) h.send(500, o("message", String.valueOf(e)));
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private boolean route(Http h) throws Exception {
        String host = h.host();
        if (host.equals("webchat.example")) return WebLogin.handle(h);
        if (h.seg.length > 0 && h.seg[0].equals("files")) return Uploads.serve(h);
        if (h.seg.length > 0 && h.seg[0].equals("kite")) return Kite.visitor(h);
        if (h.seg.length < 2 || !h.seg[0].equals("api")) return false;
        State st = State.get();
        synchronized (st) {
            return Kite.route(h, st) || Uploads.route(h, st) || route(h, st);
        }
    }

    private boolean route(Http h, State st) throws Exception {
        // ---- no token ----
        if (h.is("GET", "api", "private-hosting", "*")) {
            State.Hosting s = st.hosting.get(h.seg[2].toLowerCase(Locale.ROOT));
            if (s == null) throw new Http.Fail(404, "Not Found");
            h.send(200, o("abDomain", s.abDomain, "fullName", s.fullName, "shortName", s.shortName,
                    "isSubDomain", s.isSubDomain, "sip", o("domain", s.sipDomain),
                    "webAuth", s.webAuthUrl == null ? null : o("url", s.webAuthUrl, "enable", s.webAuthEnable),
                    "abXMPP", o("chatHost", s.chatHost, "chatUrl", s.chatUrl, "chatDomain", s.chatDomain,
                            "chatMucDomain", s.chatMucDomain)));
            return true;
        }
        if (h.is("POST", "api", "auth", "login")) {
            State.User u = st.userByUsername(String.valueOf(h.str("username")));
            if (u == null || !u.password.equals(h.str("password")) || !u.active) throw new Http.Fail(401, "Unauthorized");
            h.send(200, o("token", st.issueToken(u), "key", u.key, "email", u.email));
            return true;
        }
        if (h.is("POST", "api", "auth", "forgot-password")) {
            String email = String.valueOf(h.str("email"));
            for (State.User u : st.users.values()) {
                if (email.equalsIgnoreCase(u.email)) {
                    h.send(200, o("OK", "A reset link was sent to " + u.email));
                    return true;
                }
            }
            throw new Http.Fail(404, "Email not found");
        }
        if (h.is("POST", "api", "organizations", "suggest-domain")) {
            String base = String.valueOf(h.str("name")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
            if (base.isEmpty()) base = "company";
            String domain = base;
            for (int i = 1; domainTaken(st, domain); i++) domain = base + i;
            h.send(200, o("exist", domainTaken(st, base), "domain", domain));
            return true;
        }

        // ---- token ----
        State.User me = h.user();
        State.Org org = st.orgs.get(me.orgKey);

        if (h.is("GET", "api", "users", "me")) {
            h.send(200, Views.userMe(me));
        } else if (h.is("GET", "api", "users")) {
            JsonArray a = new JsonArray();
            for (State.User u : st.users.values()) if (u.in(me.orgKey)) a.add(Views.user(u, me.orgKey));
            h.send(200, a);
        } else if (h.is("POST", "api", "users", "invite")) {
            JsonArray errors = new JsonArray();
            JsonElement emails = h.body().get("emails");
            if (emails != null && emails.isJsonArray()) {
                for (JsonElement e : emails.getAsJsonArray()) {
                    String email = e.getAsString();
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || st.userByUsername(email) != null) errors.add(email);
                }
            }
            h.send(200, o("errorInvitations", errors));
        } else if (h.is("POST", "api", "users", "me", "opening-rooms")) {
            String key = h.str("roomKey");
            st.openingRooms.computeIfAbsent(me.key, k -> new LinkedHashSet<>()).add(key);
            boolean group = Boolean.parseBoolean(String.valueOf(h.str("isGroup")));
            h.send(200, o("_id", me.key + "_" + key, "fromKey", key, "type", group ? "groupChat" : "chat", "org", me.orgKey));
        } else if (h.is("DELETE", "api", "users", "me", "opening-rooms", "*")) {
            Set<String> s = st.openingRooms.get(me.key);
            if (s == null || !s.remove(h.seg[4])) throw new Http.Fail(404, "Not Found");
            h.send(200, new com.google.gson.JsonPrimitive("OK"));
        } else if (h.is("GET", "api", "users", "*")) {
            State.User u = st.users.get(h.seg[2]);
            if (u == null || !u.in(me.orgKey)) throw new Http.Fail(404, "Not Found");
            h.send(200, Views.user(u, me.orgKey));
        } else if (h.is("PUT", "api", "users", "*") && !h.seg[2].equals(me.key)) {
            // An owner, co-admin or manager changes another member's role or active flag (member profile);
            // a suspended member's token is refused from then on (Http.user()).
            State.User u = st.users.get(h.seg[2]);
            if (u == null || !u.in(me.orgKey)) throw new Http.Fail(404, "Not Found");
            boolean admin = me.role.equals("owner") || me.role.equals("coadmin") || me.role.equals("member|manager") || me.role.equals("manager");
            if (!admin || u.roleIn(me.orgKey).equals("owner")) throw new Http.Fail(403, "Forbidden");
            JsonObject b = h.body();
            if (b.has("role") && me.orgKey.equals(u.orgKey)) u.role = h.str("role");
            else if (b.has("role")) u.orgs.put(me.orgKey, h.str("role"));
            if (b.has("active")) u.active = b.get("active").getAsBoolean();
            h.send(200, Views.user(u, me.orgKey));
        } else if (h.is("PUT", "api", "users", "*")) {
            JsonObject b = h.body();
            if (b.has("name")) me.name = h.str("name");
            if (b.has("username")) me.username = h.str("username");
            if (b.has("bio")) me.bio = h.str("bio");
            if (b.has("phone")) me.phone = h.str("phone");
            if (b.has("avatar")) me.avatar = h.str("avatar");
            if (b.has("nonce")) me.nonce = h.str("nonce");
            h.send(200, o("key", me.key, "avatar", me.avatar, "bio", me.bio, "name", me.name, "phone", me.phone,
                    "username", me.username, "nonce", me.nonce));
        } else if (h.is("GET", "api", "rooms")) {
            JsonArray a = new JsonArray();
            for (State.Room r : st.rooms.values()) {
                if (r.orgKey.equals(me.orgKey) && (r.isPublic || r.member(me.key) != null)) a.add(Views.room(r, false));
            }
            h.send(200, a);
        } else if (h.is("POST", "api", "rooms")) {
            String name = h.str("name");
            if (name == null || name.trim().isEmpty()) throw new Http.Fail(400, "str_response_error");
            for (State.Room r : st.rooms.values()) {
                if (r.orgKey.equals(me.orgKey) && r.name.equalsIgnoreCase(name.trim())) throw new Http.Fail(400, "str_response_error");
            }
            State.Room r = new State.Room();
            r.key = "r" + State.newId();
            r.orgKey = me.orgKey;
            r.name = name.trim();
            r.topic = h.str("topic") == null ? "" : h.str("topic");
            r.isPublic = Boolean.parseBoolean(String.valueOf(h.body().has("isPublic") ? h.str("isPublic") : h.str("public")));
            r.createdBy = me.key;
            r.created = System.currentTimeMillis();
            r.users.add(member(me.key, 2));
            st.rooms.put(r.key, r);
            h.send(200, Views.room(r, false));
        } else if (h.seg.length >= 3 && h.seg[1].equals("rooms")) {
            rooms(h, st, me);
        } else if (h.is("POST", "api", "notifications", "offline")) {
            State.User to = st.users.get(h.str("userKey"));
            if (to == null || !to.in(me.orgKey)) throw new Http.Fail(404, "Not Found");
            JsonObject n = new com.google.gson.JsonParser().parse(h.body().toString()).getAsJsonObject();
            n.addProperty("from", me.key);
            n.addProperty("time", Http.iso(System.currentTimeMillis()));
            st.notifications.add(n);
            h.send(200, o("ok", true));
        } else if (h.is("GET", "api", "conference", "*", "users")) {
            Set<String> in = new LinkedHashSet<>(st.conferenceUsers.getOrDefault(h.seg[2], new LinkedHashSet<>()));
            for (State.Msg m : st.archive) {
                State.User u = st.users.get(m.from);
                if (u == null || !"groupchat".equals(m.type) || !h.seg[2].equals(m.to)) continue;
                if ("Joining conference".equals(m.subtype)) in.add(u.username);
                if ("Leaving conference".equals(m.subtype)) in.remove(u.username);
            }
            h.send(200, Http.el(in));
        } else if (h.is("GET", "api", "messages")) {
            h.send(200, messages(h, st, me));
        } else if (h.is("POST", "api", "bookmarks")) {
            State.Msg m = st.message(String.valueOf(h.str("messageId")));
            if (m == null) throw new Http.Fail(404, "Not Found");
            List<String> list = st.bookmarks.computeIfAbsent(me.key, k -> new ArrayList<>());
            if (!list.contains(m.id)) list.add(m.id);
            h.send(200, Views.message(m));
        } else if (h.is("GET", "api", "bookmarks")) {
            long before = before(st, h.q("before"));
            JsonArray a = new JsonArray();
            for (String id : st.bookmarks.getOrDefault(me.key, new ArrayList<>())) {
                State.Msg m = st.message(id);
                if (m == null || (before >= 0 && m.time >= before)) continue;
                if (!h.q("filter").isEmpty() && !h.q("filter").equals("all") && !h.q("filter").equals(m.to)
                        && !("chat".equals(m.type) && h.q("filter").equals(m.from) && me.key.equals(m.to))) continue;
                State.User s = st.users.get(m.from);
                a.add(o("_id", me.key + "_" + m.id, "id", m.id, "nameSender", s == null ? "" : s.name,
                        "avatarSender", s == null ? "" : s.avatar,
                        "message", o("id", m.id, "body", m.body, "time", Http.iso(m.time), "subtype", m.subtype,
                                "fileDorleNex", m.file)));
            }
            h.send(200, a);
        } else if (h.is("POST", "api", "files", "search") || h.is("POST", "api", "mentions")) {
            boolean files = h.seg[1].equals("files");
            long before = before(st, h.q("before"));
            String roomKey = h.str("roomKey"), query = h.str("query") == null ? "" : h.str("query").toLowerCase(Locale.ROOT);
            JsonArray a = new JsonArray();
            for (int i = st.archive.size() - 1; i >= 0 && a.size() < 25; i--) {
                State.Msg m = st.archive.get(i);
                if (before >= 0 && m.time >= before) continue;
                if (roomKey != null && !roomKey.isEmpty() && !roomKey.equals(m.to)
                        && !("chat".equals(m.type) && roomKey.equals(m.from) && me.key.equals(m.to))) continue;
                if (!visible(st, me, m)) continue;
                if (files ? m.file == null : !m.body.contains("@" + me.username)) continue;
                if (!query.isEmpty() && !m.body.toLowerCase(Locale.ROOT).contains(query)
                        && (m.file == null || !m.file.toString().toLowerCase(Locale.ROOT).contains(query))) continue;
                JsonObject v = Views.message(m);
                v.addProperty("groupchat", m.type.equals("groupchat") ? m.to : "");
                if ("chat".equals(m.type)) v.addProperty("roomKey", me.key.equals(m.from) ? m.to : m.from);
                v.addProperty("__v", 0);
                a.add(v);
            }
            h.send(200, a);
        } else if (h.is("GET", "api", "bonus", "redeem-items")) {
            JsonArray a = new JsonArray();
            for (State.RedeemItem i : st.redeemItems) a.add(o("id", i.id, "image", i.image, "point", i.point));
            h.send(200, a);
        } else if (h.is("GET", "api", "bonus", "received") || h.is("GET", "api", "bonus", "sent")) {
            boolean received = h.seg[2].equals("received");
            long before = Http.parseTime(h.q("before"));
            JsonArray a = new JsonArray();
            for (int i = st.bonuses.size() - 1; i >= 0 && a.size() < 20; i--) {
                State.Bonus b = st.bonuses.get(i);
                if (!(received ? me.key.equals(b.toUser) : me.key.equals(b.fromUser))) continue;
                if (before >= 0 && b.createdAt >= before) continue;
                a.add(Views.bonus(b));
            }
            h.send(200, a);
        } else if (h.is("POST", "api", "devices")) {
            State.PushDevice d = st.pushDevices.get(h.str("deviceToken"));
            if (d == null) {
                d = new State.PushDevice();
                d.deviceToken = h.str("deviceToken");
                st.pushDevices.put(d.deviceToken, d);
            }
            d.deviceType = h.str("deviceType");
            d.userKey = me.key;
            h.send(200, o("deviceToken", d.deviceToken, "deviceType", d.deviceType, "userKey", me.key));
        } else if (h.is("DELETE", "api", "devices", "*")) {
            if (st.pushDevices.remove(h.seg[2]) == null) throw new Http.Fail(404, "Not Found");
            h.send(200, o("ok", true));
        } else if (h.is("GET", "api", "devices", "*")) {
            State.PushDevice d = device(st, h.seg[2], me);
            h.send(200, o("deviceToken", d.deviceToken, "nonePushRooms", Http.el(d.nonePushRooms)));
        } else if (h.is("PUT", "api", "devices", "*", "rooms")) {
            State.PushDevice d = device(st, h.seg[2], me);
            if ("disable".equals(h.str("status"))) d.nonePushRooms.add(h.str("roomKey"));
            else d.nonePushRooms.remove(h.str("roomKey"));
            h.send(200, o("deviceToken", d.deviceToken, "nonePushRooms", Http.el(d.nonePushRooms)));
        } else if (h.is("GET", "api", "organizations")) {
            JsonArray a = new JsonArray();
            for (String key : me.orgs.keySet()) a.add(Views.org(st.orgs.get(key), me));
            h.send(200, a);
        } else if (h.is("POST", "api", "organizations")) {
            String name = h.str("organization"), domain = h.str("domain");
            JsonObject msg = new JsonObject();
            if (name == null || name.trim().isEmpty()) msg.addProperty("organization", "Organization name is required");
            if (domain == null || !domain.matches("[a-z0-9][a-z0-9-]{1,30}")) msg.addProperty("domain", "Domain is not valid");
            else if (domainTaken(st, domain)) msg.addProperty("domain", "Domain already exists");
            if (msg.size() > 0) {
                h.send(200, o("ok", false, "message", msg));
                return true;
            }
            State.Org n = new State.Org();
            n.key = "o" + State.newId();
            n.name = name.trim();
            n.domain = domain;
            n.abDomain = org.abDomain;
            n.mucDomain = org.mucDomain;
            n.sipRealm = org.sipRealm;
            n.createdBy = me.key;
            n.created = System.currentTimeMillis();
            st.orgs.put(n.key, n);
            me.orgs.put(n.key, "owner");
            Backend.writeHosts();
            h.send(200, o("ok", true, "organization", o("key", n.key, "name", n.name, "domain", n.domain)));
        } else if (h.is("GET", "api", "beeiq", "contacts")) {
            String phone = h.q("phone").replaceAll("[^0-9+]", "");
            for (State.User u : st.users.values()) {
                if (!phone.isEmpty() && phone.equals(u.phone.replaceAll("[^0-9+]", ""))) {
                    String[] n = u.name.split(" ", 2);
                    h.send(200, o("_id", u.key, "name", n[0], "lastname", n.length > 1 ? n[1] : "",
                            "phones", Http.el(java.util.Collections.singletonList(o("type", "mobile", "value", u.phone, "_id", u.key + "p")))));
                    return true;
                }
            }
            throw new Http.Fail(404, "Not Found");
        } else {
            return false;
        }
        return true;
    }

    private void rooms(Http h, State st, State.User me) throws Exception {
        State.Room r = st.rooms.get(h.seg[2]);
        if (r == null || !r.orgKey.equals(me.orgKey)) throw new Http.Fail(404, "Not Found");
        State.Member mine = r.member(me.key);
        if (h.is("GET", "api", "rooms", "*")) {
            if (!r.isPublic && mine == null) throw new Http.Fail(403, "Forbidden");
            h.send(200, Views.room(r, false));
            return;
        }
        if (mine == null && !(r.isPublic && h.is("POST", "api", "rooms", "*", "users"))) throw new Http.Fail(403, "Forbidden");
        if (h.is("PUT", "api", "rooms", "*")) {
            JsonObject b = h.body();
            if (b.has("name")) r.name = h.str("name");
            if (b.has("topic")) r.topic = h.str("topic");
            if (b.has("isPublic")) r.isPublic = b.get("isPublic").getAsBoolean();
            if (b.has("pinMessage")) r.pinMessage = h.str("pinMessage");
            h.send(200, Views.room(r, false));
        } else if (h.is("PUT", "api", "rooms", "*", "type")) {
            r.isPublic = h.body().get("isPublic").getAsBoolean();
            h.send(200, Views.room(r, false));
        } else if (h.is("PUT", "api", "rooms", "*", "status")) {
            String s = h.str("status");
            if (!"archived".equals(s) && !"active".equals(s)) throw new Http.Fail(400, "Bad Request");
            r.status = s;
            h.send(200, new com.google.gson.JsonPrimitive(s));
        } else if (h.is("DELETE", "api", "rooms", "*")) {
            st.rooms.remove(r.key);
            for (Set<String> s : st.openingRooms.values()) s.remove(r.key);
            h.send(200, o("ok", true, "key", r.key));
        } else if (h.is("POST", "api", "rooms", "*", "users")) {
            List<String> keys = new ArrayList<>();
            JsonElement list = h.body().get("users");
            if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) keys.add(e.getAsString());
            else if (h.str("user") != null) keys.add(h.str("user"));
            int role = h.body().has("role") ? h.body().get("role").getAsInt() : 1;
            for (String k : keys) {
                State.User u = st.users.get(k);
                if (u == null || !u.orgKey.equals(r.orgKey)) throw new Http.Fail(404, "Not Found");
                State.Member m = r.member(k);
                if (m == null) r.users.add(member(k, role));
                else m.active = true;
            }
            h.send(200, Views.room(r, true));
        } else if (h.is("DELETE", "api", "rooms", "*", "users", "*")) {
            State.Member m = r.member(h.seg[4]);
            if (m == null) throw new Http.Fail(404, "Not Found");
            r.users.remove(m);
            h.send(200, Views.room(r, false));
        } else {
            throw new Http.Fail(404, "Not Found");
        }
    }

    static State.Member member(String userKey, int role) {
        State.Member m = new State.Member();
        m._id = "m" + State.newId();
        m.user = userKey;
        m.role = role;
        return m;
    }

    static boolean domainTaken(State st, String domain) {
        for (State.Org o : st.orgs.values()) if (domain.equalsIgnoreCase(o.domain)) return true;
        return false;
    }

    private static State.PushDevice device(State st, String token, State.User me) {
        State.PushDevice d = st.pushDevices.get(token);
        if (d == null || !me.key.equals(d.userKey)) throw new Http.Fail(404, "Not Found");
        return d;
    }

    /** A message the user may read: its own 1:1 chats, or a room it can see. */
    static boolean visible(State st, State.User me, State.Msg m) {
        if ("chat".equals(m.type)) return me.key.equals(m.from) || me.key.equals(m.to);
        State.Room r = st.rooms.get(m.to);
        return r != null && r.orgKey.equals(me.orgKey) && (r.isPublic || r.member(me.key) != null);
    }

    /** "before" is a message id or a time; -1 = newest page. */
    static long before(State st, String before) {
        if (before == null || before.isEmpty()) return -1;
        State.Msg m = st.message(before);
        return m != null ? m.time : Http.parseTime(before);
    }

    /** One page of a chat's history, older than "before", newest last. */
    private JsonArray messages(Http h, State st, State.User me) {
        String chat = h.q("chat"), type = h.q("type").isEmpty() ? "chat" : h.q("type");
        int limit = h.q("limit").isEmpty() ? 25 : Integer.parseInt(h.q("limit"));
        long before = before(st, h.q("before"));
        if (type.equals("groupchat")) {
            State.Room r = st.rooms.get(chat);
            if (r == null || !r.orgKey.equals(me.orgKey) || (!r.isPublic && r.member(me.key) == null)) {
                throw new Http.Fail(404, "Not Found");
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (int i = st.archive.size() - 1; i >= 0 && page.size() < limit; i--) {
            State.Msg m = st.archive.get(i);
            if (before >= 0 && m.time >= before) continue;
            if (!type.equals(m.type)) continue;
            boolean match = type.equals("groupchat") ? chat.equals(m.to)
                    : (me.key.equals(m.from) && chat.equals(m.to)) || (chat.equals(m.from) && me.key.equals(m.to));
            if (match) page.add(0, Views.message(m));
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : page) a.add(o);
        return a;
    }
}
