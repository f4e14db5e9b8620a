// Stand-in for the chat service's back end: kite (web-visitor live support) - enabling kite on a room, the
// visitor's request (POST /kite/visitor-request, the widget's side) and the supporters' calls, with their events.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Http.o;

/**
 * Each kite event goes to the users concerned over XMPP (State.deliver), e.g. for a visitor's request, to every
 * member of the kite group:
 * {@code <message to="{bare JID}" from="messenger.example" type="chat" id="AMK..."><body>{question}</body>
 * <event xmlns="http://jabber.org/protocol/muc#event" type="kite-request" to="{group roomKey}"><room-key>{kite room
 * key}</room-key><name/><email/><phone/><req-msg-id>{request message id}</req-msg-id></event></message>},
 * and likewise kite-taken-request, kite-assign-cosupporter, kite-transfer-support, kite-leave-support and kite-close
 * with their children (no whitespace between children).
 */
class Kite {

    static final String NS = "http://jabber.org/protocol/muc#event";
    static final String KITE_REQUEST = "KITE_REQUEST";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** POST /kite/visitor-request {appId, name, email, phone, question}: a visitor asks for support. */
    static boolean visitor(Http h) throws Exception {
        if (!h.is("POST", "kite", "visitor-request")) return false;
        State st = State.get();
        JsonObject answer;
        List<State.User> supporters = new ArrayList<>();
        String stanzaBody;
        State.KiteRoom k;
        State.Room room = null;
        synchronized (st) {
            String appId = h.str("appId");
            for (State.Room r : st.rooms.values()) if (r.isKite() && r.kiteApp.equals(appId)) room = r;
            if (room == null || !"active".equals(room.status)) throw new Http.Fail(404, "Not Found");
            State.Org org = st.orgs.get(room.orgKey);
            long now = System.currentTimeMillis();
            k = new State.KiteRoom();
            k.key = "k" + State.newId();
            k.jid = k.key + "@" + org.mucDomain;
            k.pin = String.valueOf(100000 + RANDOM.nextInt(900000));
            k.appId = appId;
            k.roomKey = room.key;
            k.orgKey = room.orgKey;
            k.customerKey = "c" + State.newId();
            k.customerName = nz(h.str("name"), "Visitor");
            k.customerEmail = nz(h.str("email"), "");
            k.customerPhone = nz(h.str("phone"), "");
            k.question = nz(h.str("question"), "");
            k.name = k.customerName;
            k.status = "wait-support";
            k.createdAt = now;
            k.latestRequestTime = now;
            k.currentView = nz(h.str("currentView"), "");

            // the request as a message of the kite group, so its history shows it
            State.Msg m = new State.Msg();
            m.id = "AMKR" + State.newId();
            m.type = "groupchat";
            m.from = k.key;
            m.to = room.key;
            m.subtype = KITE_REQUEST;
            m.body = k.customerName + " needs support";
            m.expandBody = k.question;
            m.time = now;
            st.archive(m);
            k.abRequestMsgId = m.id;
            st.kiteRooms.put(k.key, k);
            for (State.Member mb : room.users) if (mb.active && st.users.containsKey(mb.user)) supporters.add(st.users.get(mb.user));
            stanzaBody = Http.esc(k.question);
            answer = o("room", Views.kiteRoom(k), "requestMsgId", m.id);
        }
        String ev = event("kite-request", "to", room.key)
                + el("room-key", k.key) + el("name", k.customerName) + el("email", k.customerEmail)
                + el("phone", k.customerPhone) + el("req-msg-id", k.abRequestMsgId) + "</event>";
        for (State.User u : supporters) State.deliver(u, message(u, "<body>" + stanzaBody + "</body>" + ev));
        h.send(200, answer);
        return true;
    }

    /** The kite calls of the app, under /api/kite (state locked by the caller). */
    static boolean route(Http h, State st) throws Exception {
        if (h.seg.length < 3 || !h.seg[1].equals("kite")) return false;
        State.User me = h.user();
        if (h.is("POST", "api", "kite", "apps")) {
            State.Room r = groupFor(st, me, h.str("abRoomKey"));
            if (r.isKite()) throw new Http.Fail(409, "Conflict");
            r.kiteApp = "app" + State.newId();
            h.send(200, o("success", true, "kite", o("abRoomKey", r.key, "abOrgKey", r.orgKey, "appId", r.kiteApp, "enable", true)));
        } else if (h.is("PUT", "api", "kite", "apps", "*")) {
            State.Room r = null;
            for (State.Room x : st.rooms.values()) if (h.seg[3].equals(x.kiteApp)) r = x;
            if (r == null) throw new Http.Fail(404, "Not Found");
            groupFor(st, me, r.key);
            boolean enable = h.body().has("enable") && h.body().get("enable").getAsBoolean();
            if (!enable) r.kiteApp = "";
            h.send(200, o("success", true, "kite", o("abRoomKey", r.key, "abOrgKey", r.orgKey, "appId", h.seg[3], "enable", enable)));
        } else if (h.is("GET", "api", "kite", "rooms")) {
            List<String> apps = Arrays.asList(h.q("apps").split(","));
            JsonArray a = new JsonArray();
            for (State.KiteRoom k : st.kiteRooms.values()) {
                State.Room r = st.rooms.get(k.roomKey);
                if (apps.contains(k.appId) && !"closed".equals(k.status) && r != null && r.member(me.key) != null) a.add(Views.kiteRoom(k));
            }
            h.send(200, a);
        } else if (h.is("GET", "api", "kite", "rooms", "*")) {
            h.send(200, o("room", Views.kiteRoom(kiteRoom(st, me, h.seg[3]))));
        } else if (h.is("PUT", "api", "kite", "rooms", "*", "close")) {
            State.KiteRoom k = kiteRoom(st, me, h.seg[3]);
            if ("closed".equals(k.status)) throw new Http.Fail(409, "Conflict");
            k.status = "closed";
            String link = "https://" + st.orgs.get(k.orgKey).abDomain + "/kite/archive/" + k.key;
            send(st, everyoneOf(st, k), event("kite-close", "to", k.roomKey) + el("archive-link", link)
                    + el("msg-id", k.abRequestMsgId) + el("msg-body", k.question) + el("room-key", k.key)
                    + el("app-id", k.appId) + "</event>");
            h.send(200, Views.kiteRoom(k));
        } else if (h.seg.length == 5 && h.method.equals("PUT") && h.seg[2].equals("requests")) {
            request(h, st, me);
        } else {
            return false;
        }
        return true;
    }

    private static void request(Http h, State st, State.User me) throws Exception {
        State.KiteRoom k = null;
        for (State.KiteRoom x : st.kiteRooms.values()) if (h.seg[3].equals(x.abRequestMsgId) || h.seg[3].equals(x.key)) k = x;
        if (k == null) throw new Http.Fail(404, "Not Found");
        State.Room group = groupFor(st, me, k.roomKey);
        if ("closed".equals(k.status)) throw new Http.Fail(409, "Conflict");
        switch (h.seg[4]) {
            case "take": {
                if (k.supporter != null) throw new Http.Fail(409, "Conflict");
                k.supporter = person(st, h.body().getAsJsonObject("supporter"), me);
                k.status = "in-support";
                List<State.User> others = new ArrayList<>();
                for (State.Member m : group.users) if (!m.user.equals(k.supporter.key) && st.users.containsKey(m.user)) others.add(st.users.get(m.user));
                send(st, others, event("kite-taken-request", "to", k.roomKey) + el("room-key", k.key)
                        + el("supporter", k.supporter.name) + el("req-msg-id", k.abRequestMsgId) + "</event>");
                h.send(200, Views.kiteRoom(k));
                break;
            }
            case "co-supporter": {
                State.Person co = person(st, h.body().getAsJsonObject("coSupporter"), null);
                State.Person assigner = person(st, h.body().getAsJsonObject("assigner"), me);
                if (involved(k, co.key)) throw new Http.Fail(409, "Conflict");
                if (k.supporter == null) {
                    k.supporter = co;
                    k.status = "in-support";
                } else {
                    k.coSupporters.add(co);
                }
                send(st, everyoneOf(st, k), event("kite-assign-cosupporter", "to", k.roomKey) + el("room-key", k.key)
                        + el("co-supporter", co.key) + el("assigner", assigner.key) + "</event>");
                h.send(200, Views.kiteRoom(k));
                break;
            }
            case "transfer": {
                State.Person from = person(st, h.body().getAsJsonObject("from"), me);
                State.Person to = person(st, h.body().getAsJsonObject("to"), null);
                if (k.supporter == null || !k.supporter.key.equals(from.key) || involved(k, to.key)) throw new Http.Fail(409, "Conflict");
                List<State.User> notify = everyoneOf(st, k);
                k.supporter = to;
                notify.add(st.users.get(to.key));
                send(st, notify, event("kite-transfer-support", "to", k.roomKey) + el("room-key", k.key)
                        + el("from", from.key) + el("to", to.key) + "</event>");
                h.send(200, o("room", Views.kiteRoom(k)));
                break;
            }
            case "leave": {
                State.Person leaver = person(st, h.body().getAsJsonObject("leaver"), me);
                if (!involved(k, leaver.key)) throw new Http.Fail(409, "Conflict");
                List<State.User> notify = everyoneOf(st, k);
                if (k.supporter != null && k.supporter.key.equals(leaver.key)) {
                    k.supporter = k.coSupporters.isEmpty() ? null : k.coSupporters.remove(0);
                    if (k.supporter == null) k.status = "wait-support";
                } else {
                    k.coSupporters.removeIf(p -> p.key.equals(leaver.key));
                }
                send(st, notify, event("kite-leave-support", "to", k.roomKey) + el("room-key", k.key)
                        + el("leaver", leaver.key) + "</event>");
                h.send(200, Views.kiteRoom(k));
                break;
            }
            default:
                throw new Http.Fail(404, "Not Found");
        }
    }

    private static State.Room groupFor(State st, State.User me, String roomKey) {
        State.Room r = roomKey == null ? null : st.rooms.get(roomKey);
        if (r == null || !r.orgKey.equals(me.orgKey)) throw new Http.Fail(404, "Not Found");
        if (r.member(me.key) == null) throw new Http.Fail(403, "Forbidden");
        return r;
    }

    private static State.KiteRoom kiteRoom(State st, State.User me, String key) {
        State.KiteRoom k = st.kiteRooms.get(key);
        if (k == null) throw new Http.Fail(404, "Not Found");
        groupFor(st, me, k.roomKey);
        return k;
    }

    private static boolean involved(State.KiteRoom k, String userKey) {
        if (k.supporter != null && k.supporter.key.equals(userKey)) return true;
        for (State.Person p : k.coSupporters) if (p.key.equals(userKey)) return true;
        return false;
    }

    private static List<State.User> everyoneOf(State st, State.KiteRoom k) {
        List<State.User> list = new ArrayList<>();
        if (k.supporter != null && st.users.containsKey(k.supporter.key)) list.add(st.users.get(k.supporter.key));
        for (State.Person p : k.coSupporters) if (st.users.containsKey(p.key)) list.add(st.users.get(p.key));
        return list;
    }

    /** {key, name} of the body, or the caller when absent; the key must be a user. */
    private static State.Person person(State st, JsonObject o, State.User fallback) {
        State.Person p = new State.Person();
        p.key = o != null && o.has("key") ? o.get("key").getAsString() : fallback == null ? null : fallback.key;
        State.User u = p.key == null ? null : st.users.get(p.key);
        if (u == null) throw new Http.Fail(400, "Bad Request");
        p.name = o != null && o.has("name") && !o.get("name").isJsonNull() ? o.get("name").getAsString() : u.name;
        return p;
    }

    private static void send(State st, List<State.User> users, String event) {
        for (State.User u : users) if (u != null) State.deliver(u, message(u, event));
    }

    static String message(State.User to, String inner) {
        return "<message to=\"" + to.bareJid() + "\" from=\"" + State.XMPP_DOMAIN + "\" type=\"chat\" id=\"AMK"
                + State.newId() + "\">" + inner + "</message>";
    }

    static String event(String type, String attr, String value) {
        return "<event xmlns=\"" + NS + "\" type=\"" + type + "\" " + attr + "=\"" + Http.esc(value) + "\">";
    }

    static String el(String name, String text) {
        return "<" + name + ">" + Http.esc(text) + "</" + name + ">";
    }

    private static String nz(String s, String dflt) {
        return s == null || s.isEmpty() ? dflt : s;
    }
}
