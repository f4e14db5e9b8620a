// Stand-in for the chat service's back end: the JSON forms of the state's objects, with the keys the app's
// Gson models read (user me, users, rooms, messages, kite rooms, bonuses).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Http.iso;
import static backend.Http.o;

class Views {

    static JsonObject anttel(State.User u, State.Org org) {
        JsonArray devices = new JsonArray();
        for (State.Device d : u.devices) {
            devices.add(o("_id", d._id, "deviceId", d.deviceId, "username", d.username, "password", d.password));
        }
        JsonArray ext = new JsonArray();
        for (String e : u.ext) ext.add(o("userKey", u.key, "value", e));
        return o("orgId", org.key, "active", org.pbxEnabled, "realm", org.sipRealm, "userId", u.key,
                "anttelStep", 3, "dialOut", true, "devices", devices, "ext", ext);
    }

    static JsonObject org(State.Org org, State.User me) {
        State st = State.get();
        int users = 0;
        for (State.User u : st.users.values()) if (u.in(org.key)) users++;
        return o("_id", org.key, "key", org.key, "name", org.name, "domain", org.domain, "logo", org.logo,
                "isDefaultLogo", org.logo.isEmpty(), "status", org.status, "created", iso(org.created),
                "modified", iso(org.created), "createdBy", org.createdBy, "allowSelfRegister", false,
                "analytics", o("users", users),
                "bonus", o("points", org.bonusPoints, "budget", org.bonusBudget),
                "anttel", anttel(me, org),
                "moduleKite", org.kiteEnabled ? o("name", "kite") : null,
                "modulePBX", org.pbxEnabled ? o("name", "pbx") : null,
                "moduleOffic", o("isEnabled", false, "name", "offic", "officUrl", ""),
                "moduleKiteCall", o("name", "kiteCall", "kiteCallValue", 0));
    }

    /** The user's membership of its organisation (ROrgWithoutOpenningChatRooms / ROrg). */
    static JsonObject membership(State.User u, State.Org org, boolean withOpening) {
        JsonObject m = o("_id", u.key + "_" + org.key, "role", u.role, "orgKey", org.key,
                "anttel", anttel(u, org), "bonus", o("roomKey", "", "points", u.bonusPoints, "budget", org.bonusBudget));
        if (withOpening) m.add("openingChatrooms", openingRooms(u));
        return m;
    }

    static JsonArray openingRooms(State.User u) {
        State st = State.get();
        JsonArray a = new JsonArray();
        synchronized (st) {
            for (String key : st.openingRooms.getOrDefault(u.key, java.util.Collections.<String>emptySet())) {
                boolean muc = st.rooms.containsKey(key);
                a.add(o("_id", u.key + "_" + key, "chatRoomKey", key, "isMuc", muc, "isUnread", false,
                        "isFavorite", false, "numberOfUnreadMessages", 0, "xmppStatus", "", "lastMessageTime", 0));
            }
        }
        return a;
    }

    static JsonObject userMe(State.User u) {
        State.Org org = State.get().orgs.get(u.orgKey);
        JsonObject me = user(u, u.orgKey);
        me.add("currentOrg", org(org, u));
        JsonArray orgs = new JsonArray();
        orgs.add(membership(u, org, false));
        me.add("orgs", orgs);
        me.add("userOrg", membership(u, org, true));
        return me;
    }

    /** A user as a member of the organisation, with the role held there. */
    static JsonObject user(State.User u, String orgKey) {
        State.Org org = State.get().orgs.get(orgKey);
        return o("_id", u.key, "key", u.key, "name", u.name, "username", u.username, "email", u.email,
                "avatar", u.avatar, "nonce", u.nonce, "bio", u.bio, "phone", u.phone,
                "role", u.active ? u.roleIn(orgKey) : "removed", "active", u.active, "xmppStatus", "coffline",
                "anttel", org == null ? null : anttel(u, org));
    }

    static JsonArray members(State.Room r) {
        JsonArray a = new JsonArray();
        for (State.Member m : r.users) a.add(o("_id", m._id, "role", m.role, "user", m.user, "active", m.active));
        return a;
    }

    /** RRoom / Room form; createdBy is {key,name} unless createdByString. */
    static JsonObject room(State.Room r, boolean createdByString) {
        State st = State.get();
        State.User c = st.users.get(r.createdBy);
        int msgs = 0, files = 0;
        synchronized (st) {
            for (State.Msg m : st.archive) {
                if ("groupchat".equals(m.type) && r.key.equals(m.to)) {
                    msgs++;
                    if (m.file != null) files++;
                }
            }
        }
        return o("_id", r.key, "key", r.key, "name", r.name, "topic", r.topic, "status", r.status, "org", r.orgKey,
                "created", iso(r.created),
                "createdBy", createdByString ? (Object) r.createdBy : o("key", r.createdBy, "name", c == null ? "" : c.name),
                "isPublic", r.isPublic, "isFavorite", false, "kiteApp", r.kiteApp, "pinMessage", r.pinMessage,
                "countMessages", msgs, "countFiles", files, "users", members(r));
    }

    static JsonObject file(State.Msg m) {
        return m.file;
    }

    /** GChatMassage form of an archived message. */
    static JsonObject message(State.Msg m) {
        State st = State.get();
        State.User s = st.users.get(m.from);
        State.Room toRoom = "groupchat".equals(m.type) ? st.rooms.get(m.to) : null;
        String orgKey = s != null ? s.orgKey : toRoom != null ? toRoom.orgKey : "";
        State.Org org = st.orgs.get(orgKey);
        String receiverJid, receiverName, receiverKey = m.to;
        if ("groupchat".equals(m.type)) {
            State.Room r = st.rooms.get(m.to);
            receiverJid = r != null && org != null ? r.jid(org) : m.to;
            receiverName = r != null ? r.name : "";
        } else {
            State.User r = st.users.get(m.to);
            receiverJid = r != null ? r.bareJid() : m.to;
            receiverName = r != null ? r.name : "";
        }
        return o("id", m.id, "_id", m.id, "senderJid", s != null ? s.bareJid() : m.from, "senderId", m.from,
                "senderName", s != null ? s.name : senderName(st, m), "senderKey", m.from,
                "receiverJid", receiverJid, "receiverId", receiverKey, "receiverName", receiverName, "receiverKey", receiverKey,
                "fromId", m.from, "fromKey", "groupchat".equals(m.type) ? m.to : m.from, "body", m.body, "isModified", m.isModified, "type", m.type,
                "subtype", m.subtype, "time", iso(m.time), "expandBody", m.expandBody, "org", orgKey,
                "bonusImg", m.bonusImg, "file", m.file, "fileDorleNex", m.file,
                "roomKey", "groupchat".equals(m.type) ? m.to : "", "nameSender", s != null ? s.name : "",
                "avatarSender", s != null ? s.avatar : "", "timeOrigin", iso(m.time));
    }

    /** A kite request is sent in the name of its visitor. */
    private static String senderName(State st, State.Msg m) {
        State.KiteRoom k = st.kiteRooms.get(m.from);
        return k != null ? k.customerName : "";
    }

    static JsonObject person(State.Person p) {
        return p == null ? null : o("key", p.key, "name", p.name);
    }

    /** GRoomKite / RRoomKite form. */
    static JsonObject kiteRoom(State.KiteRoom k) {
        JsonArray co = new JsonArray();
        for (State.Person p : k.coSupporters) co.add(person(p));
        JsonArray customers = new JsonArray();
        customers.add(o("key", k.customerKey, "id", k.customerKey, "name", k.customerName, "email", k.customerEmail,
                "phone", k.customerPhone, "createdAt", iso(k.createdAt),
                "browser", o("name", "Browser", "build", "1", "os", "Web"),
                "location", o("country", "", "region", "")));
        return o("key", k.key, "jid", k.jid, "appId", k.appId, "name", k.name, "pin", k.pin, "status", k.status,
                "currentView", k.currentView, "previousView", k.previousView, "createdAt", iso(k.createdAt),
                "latestRequestTime", iso(k.latestRequestTime), "abRequestMsgId", k.abRequestMsgId,
                "supporter", person(k.supporter), "coSupporters", co, "users", customers);
    }

    static JsonObject bonus(State.Bonus b) {
        State st = State.get();
        State.User from = st.users.get(b.fromUser), to = st.users.get(b.toUser);
        return o("id", b.id, "message", b.message, "createdAt", iso(b.createdAt),
                "bonusCard", o("image", b.image, "point", b.point, "title", b.title),
                "fromUser", o("key", b.fromUser, "username", from == null ? "" : from.username),
                "toUser", o("key", b.toUser, "username", to == null ? "" : to.username));
    }
}
