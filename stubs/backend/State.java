// Stand-in for the chat service's back end: the one in-memory state that its REST side (Rest*.java) and its
// XMPP side (Xmpp*.java) share, seeded from stubs/backend/seed.json. Lock on the State instance to change it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {

    /** Pushes one stanza to every connected resource of a bare JID; set by the XMPP side. */
    public interface Deliverer {
        void send(String bareJid, String stanzaXml);
    }

    public static volatile Deliverer xmpp;

    /** XMPP domain of the users (ABServerConfig.XMPP_ONETOONE_DOMAIN). */
    public static final String XMPP_DOMAIN = "messenger.example";

    public static class Hosting {               // one private-hosting entry, answered by server name
        public String serverName, abDomain, fullName, shortName, sipDomain;
        public boolean isSubDomain;
        public String webAuthUrl;               // null: no web auth
        public boolean webAuthEnable;
        public String chatHost, chatUrl, chatDomain, chatMucDomain;
    }

    public static class Org {
        public String key, name, domain;        // domain = the organisation's sub-domain (pref KEY_DOMAIN)
        public String abDomain, mucDomain, sipRealm;
        public String status = "active", createdBy, logo = "";
        public long created;
        public int bonusPoints, bonusBudget;
        public boolean kiteEnabled, pbxEnabled;
    }

    public static class Device {                // SIP device of a user
        public String _id, deviceId, username, password;
    }

    public static class User {
        public String key, username, password, name, email, phone = "", bio = "", avatar = "", nonce = "";
        public String role = "member", orgKey;   // the current organisation and the role in it
        public Map<String, String> orgs = new LinkedHashMap<>();   // orgKey -> role, of each organisation the user is in
        public boolean active = true;
        public String token;                    // last token issued at log-in (without "Bearer ")
        public List<Device> devices = new ArrayList<>();
        public List<String> ext = new ArrayList<>();
        public int bonusPoints;

        /** Bare JID on the XMPP side: userKey_orgKey@messenger.example. */
        public String bareJid() {
            return bareJid(orgKey);
        }

        public String bareJid(String org) {
            return key + "_" + org + "@" + XMPP_DOMAIN;
        }

        /** Whether the user is in the organisation, whichever one the user works in now. */
        public boolean in(String org) {
            return org.equals(orgKey) || orgs.containsKey(org);
        }

        public String roleIn(String org) {
            return org.equals(orgKey) ? role : orgs.get(org);
        }
    }

    public static class Member {
        public String _id, user;
        public int role;                        // 1 member, 2 manager (creator)
        public boolean active = true;
    }

    public static class Room {
        public String key, orgKey, name, topic = "", status = "active", createdBy, pinMessage = "";
        public boolean isPublic;
        public long created;
        public String kiteApp = "";             // kite app id, "" when kite is off
        public List<Member> users = new ArrayList<>();

        public boolean isKite() {
            return kiteApp != null && !kiteApp.isEmpty();
        }

        public Member member(String userKey) {
            for (Member m : users) if (m.user.equals(userKey)) return m;
            return null;
        }

        /** MUC JID: roomKey_orgKey@mucDomain. */
        public String jid(Org org) {
            return key + "_" + orgKey + "@" + org.mucDomain;
        }
    }

    public static class Person {
        public String key, name;
    }

    /** A visitor's conversation of a kite-enabled room (password MUC room jid, password pin). */
    public static class KiteRoom {
        public String key, jid, pin, appId, roomKey, orgKey, name, status = "in-support";
        public String currentView = "", previousView = "", abRequestMsgId;
        public long createdAt, latestRequestTime;
        public Person supporter;
        public List<Person> coSupporters = new ArrayList<>();
        public String customerKey, customerName, customerEmail, customerPhone, question;
    }

    /** One archived message, chat or groupchat, as routed by the XMPP side. */
    public static class Msg {
        public String id, type;                 // type "chat" | "groupchat"
        public String from;                     // sender userKey
        public String to;                       // receiver userKey (chat) or roomKey (groupchat) or kite room key
        public String body = "", subtype = "", expandBody = "", bonusImg = "";
        public long time;                       // millis
        public String xml;                      // raw stanza as routed
        public JsonObject file;                 // {name,size,fileUrl,mimeType,thumbnailUrl,thumbnailWidth,thumbnailHeight} or null
        public boolean isModified;
    }

    public static class Bonus {
        public String id, fromUser, toUser, message, image, title;
        public int point;
        public long createdAt;
    }

    /** An item the organisation offers for bonus points (GET api/bonus/redeem-items, XMPP update-redeem). */
    public static class RedeemItem {
        public String id, image;
        public int point;
    }

    public static class PushDevice {
        public String deviceToken, deviceType, userKey;
        public Set<String> nonePushRooms = new LinkedHashSet<>();
    }

    public static class StoredFile {
        public String id, name, mimeType;
        public byte[] data;
    }

    public final Map<String, Hosting> hosting = new LinkedHashMap<>();      // by serverName
    public final Map<String, Org> orgs = new LinkedHashMap<>();             // by key
    public final Map<String, User> users = new LinkedHashMap<>();           // by key
    public final Map<String, Room> rooms = new LinkedHashMap<>();           // by key
    public final Map<String, KiteRoom> kiteRooms = new LinkedHashMap<>();   // by key
    public final List<Msg> archive = new ArrayList<>();                     // in time order
    public final Map<String, String> tokens = new LinkedHashMap<>();        // token -> userKey
    public final Map<String, List<String>> bookmarks = new LinkedHashMap<>();     // userKey -> message ids
    public final Map<String, Set<String>> openingRooms = new LinkedHashMap<>();   // userKey -> chat keys
    public final Map<String, Set<String>> conferenceUsers = new LinkedHashMap<>(); // roomKey -> usernames (besides the archive's "Joining/Leaving conference" messages)
    public final List<Bonus> bonuses = new ArrayList<>();                 // in time order; the XMPP side may add add-user-bonus events
    public final List<RedeemItem> redeemItems = new ArrayList<>();
    public final Map<String, PushDevice> pushDevices = new LinkedHashMap<>();  // by device token
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<JsonObject> notifications = new ArrayList<>();        // push notices for offline users (no push here)

    private static State instance;

    public static synchronized State get() {
        if (instance == null) {
            instance = new State();
            instance.load(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        }
        return instance;
    }

    /** The seed file: lists of the nested classes above, under the names of the maps. */
    static class Seed {
        List<Hosting> hosting = new ArrayList<>();
        List<Org> orgs = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        List<Bonus> bonuses = new ArrayList<>();
        List<RedeemItem> redeemItems = new ArrayList<>();
    }

    private void load(String path) {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(r, Seed.class);
            for (Hosting h : seed.hosting) hosting.put(h.serverName, h);
            for (Org o : seed.orgs) orgs.put(o.key, o);
            for (User u : seed.users) {
                u.orgs.putIfAbsent(u.orgKey, u.role);
                users.put(u.key, u);
            }
            for (Room room : seed.rooms) rooms.put(room.key, room);
            archive.addAll(seed.messages);
            bonuses.addAll(seed.bonuses);
            redeemItems.addAll(seed.redeemItems);
            archive.sort((a, b) -> Long.compare(a.time, b.time));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + path, e);
        }
    }

    // ---- look-ups shared by both sides ----

    public synchronized User userByToken(String token) {
        if (token == null) return null;
        if (token.startsWith("Bearer ")) token = token.substring(7);
        String key = tokens.get(token.trim());
        return key == null ? null : users.get(key);
    }

    public synchronized User userByUsername(String username) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username) || (u.email != null && u.email.equalsIgnoreCase(username))) return u;
        }
        return null;
    }

    /** Makes the organisation whose sub-domain begins the host name the user's current one, when the user is in it. */
    public synchronized void enter(User u, String host) {
        for (Org o : orgs.values()) {
            if (host.startsWith(o.domain + ".") && u.orgs.containsKey(o.key) && !o.key.equals(u.orgKey)) {
                u.orgs.put(u.orgKey, u.role);
                u.orgKey = o.key;
                u.role = u.orgs.get(o.key);
            }
        }
    }

    /** Issues a new token for the user. */
    public synchronized String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.key);
        u.token = token;
        return token;
    }

    /** Adds a message to the archive (keeps time order; replaces an earlier message with the same id). */
    public synchronized void archive(Msg m) {
        for (int i = 0; i < archive.size(); i++) {
            if (archive.get(i).id != null && archive.get(i).id.equals(m.id)) {
                archive.set(i, m);
                return;
            }
        }
        int i = archive.size();
        while (i > 0 && archive.get(i - 1).time > m.time) i--;
        archive.add(i, m);
    }

    public synchronized Msg message(String id) {
        for (Msg m : archive) if (id.equals(m.id)) return m;
        return null;
    }

    private static final java.util.concurrent.ExecutorService OUT = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "state-deliver");
        t.setDaemon(true);
        return t;
    });

    /** Sends a stanza to a user over XMPP when the XMPP side runs (in order, off the caller's thread and lock). */
    public static void deliver(User u, String stanzaXml) {
        Deliverer d = xmpp;
        if (d == null || u == null) return;
        String jid = u.bareJid();
        OUT.execute(() -> d.send(jid, stanzaXml));
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
