// Stand-in for the chat service's XMPP server (c2s on port 5222 and its MUC service), on the State the REST side
// shares: SASL PLAIN, bind, session, roster, presence, 1:1 routing, MUC rooms, the urn:xmpp:mam:tmp archive query.
package backend;

import com.google.gson.JsonObject;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Users log in as userKey_orgKey with their account token (or their password). Rooms on the MUC domain:
 * orgKey (the organisation), roomKey_orgKey (groups of State.rooms), and the kite rooms of State.kiteRooms
 * (their jid, password = pin). Nick = the user's JID node. Routed messages with a body go into State.archive.
 */
public class XmppServer {

    static final String NS_CLIENT = "jabber:client";
    static final String NS_MUC = "http://jabber.org/protocol/muc";
    static final String NS_MAM = "urn:xmpp:mam:tmp";

    private final State state;
    private final int port;
    /** bare JID -> its sessions (one per resource). */
    private final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();
    /** room bare JID -> nick -> occupant session. */
    private final Map<String, Map<String, Session>> rooms = new ConcurrentHashMap<>();

    public XmppServer(State state) {
        this(state, Integer.getInteger("xmpp.port", 5222));
    }

    public XmppServer(State state, int port) {
        this.state = state;
        this.port = port;
    }

    public void start() throws java.io.IOException {
        final ServerSocket server = new ServerSocket(port);
        State.xmpp = (bareJid, xml) -> {
            for (Session s : sessionsOf(bareJid)) s.write(xml);
        };
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(new Session(socket), "xmpp-session");
                    t.setDaemon(true);
                    t.start();
                } catch (Exception e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "xmpp-accept");
        accept.setDaemon(true);
        accept.start();
        Thread watcher = new Thread(this::watchUsers, "xmpp-roster");
        watcher.setDaemon(true);
        watcher.start();
        System.out.println("XMPP on port " + port);
    }

    private List<Session> sessionsOf(String bareJid) {
        List<Session> list = sessions.get(bareJid.toLowerCase(Locale.ROOT));
        return list == null ? new ArrayList<>() : list;
    }

    private String mucDomain(State.Org org) {
        return org.mucDomain;
    }

    /** A roster push to the organisation's online users for each user the REST side adds. */
    private void watchUsers() {
        Set<String> known = new HashSet<>();
        synchronized (state) {
            known.addAll(state.users.keySet());
        }
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            List<State.User> added = new ArrayList<>();
            synchronized (state) {
                for (State.User u : state.users.values()) if (known.add(u.key)) added.add(u);
            }
            for (State.User u : added) {
                for (List<Session> list : sessions.values()) {
                    for (Session s : list) {
                        if (s.user != null && u.in(s.user.orgKey) && s.bound) {
                            s.write("<iq type='set' id='push" + State.newId() + "'><query xmlns='jabber:iq:roster'>" + rosterItem(u, s.user.orgKey) + "</query></iq>");
                        }
                    }
                }
            }
        }
    }

    private static String rosterItem(State.User u, String orgKey) {
        return "<item jid='" + esc(u.bareJid(orgKey)) + "' name='" + esc(u.name) + "' subscription='both'/>";
    }

    // ================================= XML element tree =================================

    static final class El {
        String name, ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Object> children = new ArrayList<>();

        El(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        String attr(String n) {
            return attrs.get(n);
        }

        El child(String n) {
            for (Object o : children) if (o instanceof El && ((El) o).name.equals(n)) return (El) o;
            return null;
        }

        El child(String n, String namespace) {
            for (Object o : children) if (o instanceof El && ((El) o).name.equals(n) && namespace.equals(((El) o).ns)) return (El) o;
            return null;
        }

        String text() {
            StringBuilder b = new StringBuilder();
            for (Object o : children) if (o instanceof String) b.append(o);
            return b.toString();
        }

        String childText(String n) {
            El c = child(n);
            return c == null ? null : c.text();
        }

        String xml() {
            StringBuilder b = new StringBuilder();
            write(b, NS_CLIENT);
            return b.toString();
        }

        void write(StringBuilder b, String parentNs) {
            b.append('<').append(name);
            if (ns != null && !ns.isEmpty() && !ns.equals(parentNs)) b.append(" xmlns=\"").append(esc(ns)).append('"');
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
            }
            if (children.isEmpty()) {
                b.append("/>");
                return;
            }
            b.append('>');
            for (Object o : children) {
                if (o instanceof El) ((El) o).write(b, ns);
                else b.append(esc((String) o));
            }
            b.append("</").append(name).append('>');
        }
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Reads the element the parser stands on (START_TAG) with everything in it. */
    static El read(XmlPullParser p) throws Exception {
        El e = new El(p.getName(), p.getNamespace());
        for (int i = 0; i < p.getAttributeCount(); i++) {
            String prefix = p.getAttributePrefix(i);
            if ("xmlns".equals(prefix)) continue;
            e.attrs.put(prefix == null || prefix.isEmpty() ? p.getAttributeName(i) : prefix + ":" + p.getAttributeName(i), p.getAttributeValue(i));
        }
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) e.children.add(read(p));
            else if (ev == XmlPullParser.TEXT) e.children.add(p.getText());
            else if (ev == XmlPullParser.END_TAG) return e;
            else if (ev == XmlPullParser.END_DOCUMENT) throw new java.io.EOFException();
        }
    }

    static String bare(String jid) {
        if (jid == null) return null;
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase(Locale.ROOT);
    }

    static String resource(String jid) {
        int slash = jid == null ? -1 : jid.indexOf('/');
        return slash < 0 ? null : jid.substring(slash + 1);
    }

    static String node(String jid) {
        int at = jid == null ? -1 : jid.indexOf('@');
        return at < 0 ? null : jid.substring(0, at);
    }

    static String domain(String jid) {
        String b = bare(jid);
        int at = b.indexOf('@');
        return at < 0 ? b : b.substring(at + 1);
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) return -1;
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ================================= rooms =================================

    /** A room of the MUC domain: what it is, and the password it wants (null: none). Null when there is no such room. */
    private final class RoomInfo {
        String jid, roomKey, password;
        boolean kite, org;
    }

    private RoomInfo room(String roomJid, State.User user) {
        String n = node(roomJid);
        if (n == null) return null;
        synchronized (state) {
            State.Org org = state.orgs.get(user.orgKey);
            if (org == null || !domain(roomJid).equalsIgnoreCase(mucDomain(org))) return null;
            RoomInfo info = new RoomInfo();
            info.jid = bare(roomJid);
            for (State.KiteRoom k : state.kiteRooms.values()) {
                if (k.jid != null && bare(k.jid).equals(info.jid)) {
                    info.kite = true;
                    info.roomKey = k.key;
                    info.password = k.pin;
                    return info;
                }
            }
            if (n.equalsIgnoreCase(org.key)) {
                info.org = true;
                info.roomKey = org.key;
                return info;
            }
            String key = n.contains("_") ? n.substring(0, n.lastIndexOf('_')) : n;
            State.Room r = state.rooms.get(key);
            if (r == null || !r.orgKey.equals(org.key)) return null;
            info.roomKey = r.key;
            return info;
        }
    }

    // ================================= one client connection =================================

    private final class Session implements Runnable {
        final Socket socket;
        Writer out;
        State.User user;
        String jid, resource;
        boolean bound, available;
        El presence;            // last broadcast presence

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                XmlPullParser p = new MXParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                while (true) {
                    int ev = p.next();
                    if (ev == XmlPullParser.END_DOCUMENT) break;
                    if (ev == XmlPullParser.END_TAG && p.getName().equals("stream")) break;
                    if (ev != XmlPullParser.START_TAG) continue;
                    if (p.getName().equals("stream")) {
                        openStream();
                        continue;
                    }
                    El stanza = read(p);
                    handle(stanza);
                }
            } catch (Exception e) {
                // connection gone
            } finally {
                end();
            }
        }

        void openStream() {
            String head = "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='" + State.newId() + "' from='" + State.XMPP_DOMAIN + "' version='1.0'>";
            if (user == null) {
                write(head + "<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism>"
                        + "</mechanisms></stream:features>");
            } else {
                write(head + "<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                        + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>");
            }
        }

        void end() {
            if (jid != null) {
                List<Session> list = sessions.get(bare(jid));
                if (list != null) list.remove(this);
                if (available) broadcastPresence("<presence type='unavailable' from='" + esc(jid) + "'/>");
                leaveAllRooms();
            }
            close();
        }

        void handle(El e) {
            switch (e.name) {
                case "auth":
                    auth(e);
                    break;
                case "iq":
                    if (user != null) iq(e);
                    break;
                case "presence":
                    if (bound) presence(e);
                    break;
                case "message":
                    if (bound) message(e);
                    break;
                default:
                    break;
            }
        }

        // ---- SASL PLAIN: authzid \0 authcid \0 password; authcid = userKey_orgKey or the username ----
        void auth(El e) {
            State.User found = null;
            try {
                String[] parts = new String(Base64.getDecoder().decode(e.text().trim()), StandardCharsets.UTF_8).split("\u0000", -1);
                String login = parts.length > 1 ? parts[1] : "";
                String secret = parts.length > 2 ? parts[2] : "";
                if (login.contains("@")) login = login.substring(0, login.indexOf('@'));
                synchronized (state) {
                    State.User u = null;
                    for (State.User c : state.users.values()) {
                        if ((c.key + "_" + c.orgKey).equalsIgnoreCase(login)) u = c;
                    }
                    if (u == null) u = state.userByUsername(login);
                    if (u != null && u.active && (secret.equals(u.password) || u == state.userByToken(secret))) found = u;
                }
            } catch (IllegalArgumentException ignored) {
            }
            if (found == null) {
                write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            } else {
                user = found;
                write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            }
        }

        String result(El iq, String child) {
            return "<iq type='result' id='" + esc(iq.attr("id")) + "'" + (iq.attr("to") != null ? " from='" + esc(iq.attr("to")) + "'" : "")
                    + " to='" + esc(jid != null ? jid : user.bareJid()) + "'>" + (child == null ? "" : child) + "</iq>";
        }

        void iq(El e) {
            String type = e.attr("type");
            El q = null;
            for (Object o : e.children) if (o instanceof El) q = (El) o;
            String ns = q == null ? "" : q.ns;
            if (q != null && q.name.equals("bind")) {
                String wanted = q.childText("resource");
                resource = wanted == null || wanted.isEmpty() ? "r" + State.newId() : wanted;
                jid = user.bareJid() + "/" + resource;
                for (Session old : new ArrayList<>(sessionsOf(user.bareJid()))) {
                    if (resource.equals(old.resource)) old.close();
                }
                sessions.computeIfAbsent(user.bareJid().toLowerCase(Locale.ROOT), k -> new CopyOnWriteArrayList<>()).add(this);
                bound = true;
                write(result(e, "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(jid) + "</jid></bind>"));
                return;
            }
            if (!bound) return;
            String to = e.attr("to");
            if ("result".equals(type) || "error".equals(type)) {
                if (to != null && node(to) != null && domain(to).equals(State.XMPP_DOMAIN)) route(e, to);
                return;
            }
            if (to != null && node(to) != null && domain(to).equals(State.XMPP_DOMAIN) && !bare(to).equals(user.bareJid())) {
                route(e, to);                               // IQ for another user
                return;
            }
            if (ns.equals("jabber:iq:roster") && "get".equals(type)) {
                StringBuilder items = new StringBuilder("<query xmlns='jabber:iq:roster'>");
                synchronized (state) {
                    for (State.User u : state.users.values()) {
                        if (u != user && u.in(user.orgKey)) items.append(rosterItem(u, user.orgKey));
                    }
                }
                write(result(e, items.append("</query>").toString()));
            } else if (ns.equals(NS_MAM)) {
                archiveQuery(e, q);
            } else {
                // session, active-room / suspend, set-room-type, public-call mute, ping, disco...: acknowledged.
                write(result(e, null));
            }
        }

        void route(El stanza, String to) {
            stanza.attrs.put("from", jid);
            String xml = stanza.xml();
            String res = resource(to);
            for (Session s : sessionsOf(bare(to))) {
                if (res == null || res.equals(s.resource)) s.write(xml);
            }
        }

        // ---- presence ----
        void presence(El e) {
            String to = e.attr("to");
            String type = e.attr("type");
            if (to == null) {
                e.attrs.put("from", jid);
                boolean first = !available;
                available = !"unavailable".equals(type);
                presence = e;
                broadcastPresence(e.xml());
                if (first && available) {
                    // the contacts' current presence
                    synchronized (state) {
                        for (State.User u : state.users.values()) {
                            if (!u.in(user.orgKey)) continue;
                            for (Session s : sessionsOf(u.bareJid(user.orgKey))) {
                                if (s != this && s.available && s.presence != null) write(s.presence.xml());
                            }
                        }
                    }
                }
                for (Map.Entry<String, Map<String, Session>> room : rooms.entrySet()) {
                    for (Map.Entry<String, Session> occ : room.getValue().entrySet()) {
                        if (occ.getValue() == this) occupantPresence(room.getKey(), occ.getKey(), e, null);
                    }
                }
                if (!available) leaveAllRooms();
                return;
            }
            if (node(to) != null && domain(to).equals(State.XMPP_DOMAIN)) {
                route(e, to);                                // directed presence to a user
                return;
            }
            String roomJid = bare(to);
            String nick = resource(to) != null ? resource(to) : node(user.bareJid());
            if ("unavailable".equals(type)) {
                Map<String, Session> occ = rooms.get(roomJid);
                if (occ != null && occ.get(nick) == this) {
                    occupantPresence(roomJid, nick, e, null);
                    occ.remove(nick);
                }
                return;
            }
            RoomInfo info = room(roomJid, user);
            El x = e.child("x", NS_MUC);
            String password = x == null ? null : x.childText("password");
            if (info == null || (info.password != null && !info.password.equals(password))) {
                String condition = info == null ? "item-not-found" : "not-authorized";
                write("<presence type='error' id='" + esc(e.attr("id")) + "' from='" + esc(to) + "' to='" + esc(jid) + "'>"
                        + "<error type='" + (info == null ? "cancel" : "auth") + "'><" + condition
                        + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></presence>");
                return;
            }
            Map<String, Session> occ = rooms.computeIfAbsent(roomJid, k -> new ConcurrentHashMap<>());
            for (Map.Entry<String, Session> o : occ.entrySet()) {
                if (o.getValue() != this) {
                    El other = o.getValue().presence != null ? o.getValue().presence : new El("presence", NS_CLIENT);
                    write(occupantXml(roomJid, o.getKey(), other, o.getValue(), this, null));
                }
            }
            occ.put(nick, this);
            occupantPresence(roomJid, nick, e, e.attr("id"));
        }

        void leaveAllRooms() {
            for (Map.Entry<String, Map<String, Session>> room : rooms.entrySet()) {
                for (Map.Entry<String, Session> occ : room.getValue().entrySet()) {
                    if (occ.getValue() == this) {
                        room.getValue().remove(occ.getKey());
                        El gone = new El("presence", NS_CLIENT);
                        gone.attrs.put("type", "unavailable");
                        for (Session s : room.getValue().values()) s.write(occupantXml(room.getKey(), occ.getKey(), gone, this, s, null));
                    }
                }
            }
        }

        /** Presence of occupant nick (this session) to every occupant; the joiner's own copy keeps the id. */
        void occupantPresence(String roomJid, String nick, El p, String selfId) {
            Map<String, Session> occ = rooms.get(roomJid);
            if (occ == null) return;
            for (Session s : occ.values()) s.write(occupantXml(roomJid, nick, p, this, s, s == this ? selfId : null));
        }

        String occupantXml(String roomJid, String nick, El p, Session occupant, Session receiver, String id) {
            StringBuilder b = new StringBuilder("<presence from='").append(esc(roomJid + "/" + nick)).append("' to='").append(esc(receiver.jid)).append("'");
            if (id != null) b.append(" id='").append(esc(id)).append("'");
            if (p.attr("type") != null && !"available".equals(p.attr("type"))) b.append(" type='").append(esc(p.attr("type"))).append("'");
            b.append('>');
            for (Object o : p.children) {
                if (o instanceof El && (((El) o).name.equals("show") || ((El) o).name.equals("status") || ((El) o).name.equals("priority"))) {
                    ((El) o).write(b, NS_CLIENT);
                }
            }
            String role = "unavailable".equals(p.attr("type")) ? "none" : "participant";
            b.append("<x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='member' role='").append(role)
                    .append("' jid='").append(esc(occupant.jid)).append("'/>");
            if (occupant == receiver) b.append("<status code='110'/>");
            b.append("</x></presence>");
            return b.toString();
        }

        void broadcastPresence(String xml) {
            List<State.User> contacts = new ArrayList<>();
            synchronized (state) {
                for (State.User u : state.users.values()) if (u.in(user.orgKey)) contacts.add(u);
            }
            for (State.User u : contacts) {
                for (Session s : sessionsOf(u.bareJid(user.orgKey))) if (s != this && s.bound) s.write(xml);
            }
        }

        // ---- messages ----
        void message(El e) {
            String to = e.attr("to");
            if (to == null) return;
            String type = e.attr("type") == null ? "normal" : e.attr("type");
            if ("groupchat".equals(type)) {
                String roomJid = bare(to);
                RoomInfo info = room(roomJid, user);
                Map<String, Session> occ = rooms.get(roomJid);
                String nick = null;
                if (occ != null) for (Map.Entry<String, Session> o : occ.entrySet()) if (o.getValue() == this) nick = o.getKey();
                if (info == null && nick != null) {
                    // deleted on the REST side meanwhile (the app sends its removal notice and the DELETE together):
                    // the room's occupants still get the message, nothing is archived
                    info = new RoomInfo();
                    info.jid = roomJid;
                    info.org = true;
                }
                if (info == null || nick == null) {
                    write("<message type='error' id='" + esc(e.attr("id")) + "' from='" + esc(roomJid) + "' to='" + esc(jid) + "'>"
                            + "<error type='cancel'><not-acceptable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></message>");
                    return;
                }
                e.attrs.put("from", roomJid + "/" + nick);
                e.attrs.remove("to");
                if (!info.org) archive(e, "groupchat", info.roomKey);
                El event = e.child("event", "http://jabber.org/protocol/muc#event");
                if (event != null && "add-user-bonus".equals(event.attr("type"))) bonus(event);
                // A group room's message also reaches its members who have not joined (yet), and the user an
                // "adduser"/"remove" notice (body roomKey/userKey) names.
                Set<Session> receivers = new java.util.LinkedHashSet<>(occ.values());
                if (!info.org && !info.kite) {
                    List<String> keys = new ArrayList<>();
                    String body = e.childText("body");
                    if (body != null && body.startsWith(info.roomKey + "/")) keys.add(body.substring(info.roomKey.length() + 1));
                    synchronized (state) {
                        State.Room r = state.rooms.get(info.roomKey);
                        if (r != null) for (State.Member mb : r.users) if (mb.active) keys.add(mb.user);
                        for (String k : keys) {
                            State.User u = state.users.get(k);
                            if (u != null) for (Session s : sessionsOf(u.bareJid())) if (s.bound) receivers.add(s);
                        }
                    }
                }
                for (Session s : receivers) {
                    e.attrs.put("to", s.jid);
                    s.write(e.xml());
                }
                return;
            }
            El event = e.child("event", "http://jabber.org/protocol/muc#event");
            if (node(to) == null && event != null && "update-redeem".equals(event.attr("type"))) {
                redeem(event);
                return;
            }
            if (node(to) == null || !domain(to).equals(State.XMPP_DOMAIN)) return;
            String peerKey = node(to).split("_")[0];
            archive(e, "chat", peerKey);
            route(e, to);
        }

        /**
         * A redeem request to the domain: the item's points come off the user's balance when it covers them; the
         * answer, an "update-redeem" event with the status (approved / rejected), goes back to the user.
         */
        void redeem(El event) {
            String id = event.childText("id");
            String status = "rejected";
            int point = 0;
            synchronized (state) {
                for (State.RedeemItem i : state.redeemItems) {
                    if (i.id.equals(id)) {
                        point = i.point;
                        if (user.bonusPoints >= i.point) {
                            user.bonusPoints -= i.point;
                            status = "approved";
                        }
                    }
                }
            }
            String answer = "<message type='chat' id='" + State.newId() + "' from='" + State.XMPP_DOMAIN + "'>"
                    + "<event xmlns='http://jabber.org/protocol/muc#event' from='" + esc(user.orgKey) + "' type='update-redeem' to='"
                    + esc(user.key) + "' sender='" + esc(user.key) + "'><id>" + esc(id) + "</id><point>" + point
                    + "</point><status>" + status + "</status></event></message>";
            for (Session s : sessionsOf(user.bareJid())) if (s.bound) s.write(answer);
        }

        /** A bonus given in a room: kept for both users' histories, its points added to the receiver's balance. */
        void bonus(El event) {
            State.Bonus b = new State.Bonus();
            b.id = State.newId();
            b.fromUser = user.key;
            b.toUser = event.attr("to");
            b.message = event.childText("message");
            b.image = event.childText("image");
            b.title = "Bonus";
            b.createdAt = System.currentTimeMillis();
            try {
                b.point = Integer.parseInt(event.childText("point").trim());
            } catch (RuntimeException ex) {
                return;
            }
            synchronized (state) {
                State.User to = state.users.get(b.toUser);
                if (to == null) return;
                to.bonusPoints += b.point;
                state.bonuses.add(b);
            }
        }

        /** Keeps a message with a body (or a correction of one) in State.archive, by its id. */
        void archive(El e, String type, String to) {
            El replace = e.child("replace", "urn:xmpp:message-correct:0");
            String body = e.childText("body");
            if (replace != null) {
                State.Msg old = state.message(replace.attr("id") == null ? "" : replace.attr("id"));
                if (old != null && body != null) {
                    synchronized (state) {
                        old.body = body;
                        old.isModified = true;
                    }
                }
                return;
            }
            if (body == null && e.child("file") == null) return;
            State.Msg m = new State.Msg();
            m.id = e.attr("id") != null ? e.attr("id") : State.newId();
            m.type = type;
            m.from = user.key;
            m.to = to;
            m.body = body == null ? "" : body;
            El props = e.child("properties", "http://www.jivesoftware.com/xmlns/xmpp/properties");
            if (props != null) {
                for (Object o : props.children) {
                    if (!(o instanceof El)) continue;
                    String name = ((El) o).childText("name"), value = ((El) o).childText("value");
                    if ("subtype".equals(name)) m.subtype = value;
                    else if ("expandBody".equals(name)) m.expandBody = value;
                    else if ("bonusImg".equals(name)) m.bonusImg = value;
                }
            }
            m.time = System.currentTimeMillis();
            El file = e.child("file");
            if (file != null) {
                JsonObject f = new JsonObject();
                for (String n : new String[]{"name", "fileUrl", "mimeType", "thumbnailUrl"}) {
                    if (file.childText(n) != null) f.addProperty(n, file.childText(n));
                }
                try {
                    f.addProperty("size", Integer.parseInt(String.valueOf(file.childText("size")).trim()));
                } catch (NumberFormatException ex) {
                    f.addProperty("size", 0);
                }
                m.file = f;
            }
            m.xml = e.xml();
            state.archive(m);
        }

        /** urn:xmpp:mam:tmp on a room: the last max messages before the RSM before time, oldest first, then the result. */
        void archiveQuery(El iq, El query) {
            String roomJid = bare(iq.attr("to") != null ? iq.attr("to") : "");
            RoomInfo info = room(roomJid, user);
            if (info == null) {
                write("<iq type='error' id='" + esc(iq.attr("id")) + "' from='" + esc(roomJid) + "' to='" + esc(jid) + "'>"
                        + "<error type='cancel'><item-not-found xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                return;
            }
            El set = query.child("set");
            int max = 20;
            long before = -1;
            if (set != null) {
                try {
                    max = Integer.parseInt(set.childText("max").trim());
                } catch (Exception ignored) {
                }
                before = parseTime(set.childText("before"));
            }
            List<State.Msg> page = new ArrayList<>();
            synchronized (state) {
                for (State.Msg m : state.archive) {
                    if ("groupchat".equals(m.type) && info.roomKey.equals(m.to) && (before < 0 || m.time < before)) page.add(m);
                }
            }
            if (page.size() > max) page = page.subList(page.size() - max, page.size());
            String queryId = query.attr("queryid");
            for (State.Msg m : page) {
                String inner = m.xml != null ? m.xml.replaceFirst(" to=\"[^\"]*\"", "")
                        : "<message type='groupchat' id='" + esc(m.id) + "' from='" + esc(roomJid + "/" + m.from) + "'><body>" + esc(m.body) + "</body></message>";
                write("<message to='" + esc(jid) + "' from='" + esc(roomJid) + "'><result xmlns='" + NS_MAM + "'"
                        + (queryId != null ? " queryid='" + esc(queryId) + "'" : "") + " id='" + esc(m.id) + "'>"
                        + "<forwarded xmlns='urn:xmpp:forward:0'><delay xmlns='urn:xmpp:delay' stamp='" + iso(m.time) + "'/>"
                        + inner + "</forwarded></result></message>");
            }
            StringBuilder rsm = new StringBuilder("<query xmlns='" + NS_MAM + "'><set xmlns='http://jabber.org/protocol/rsm'>");
            if (!page.isEmpty()) {
                rsm.append("<first>").append(esc(page.get(0).id)).append("</first><last>")
                        .append(esc(page.get(page.size() - 1).id)).append("</last>");
            }
            rsm.append("<count>").append(page.size()).append("</count></set></query>");
            write(result(iq, rsm.toString()));
        }
    }
}
