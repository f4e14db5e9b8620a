/*
 * Persists one chat room in Realm under its key. The Room constructor turns the room call's answer
 * into this model: it copies the scalar fields and converts each member into an RUsersInRoom.
 * setName writes the name together with its two lower-case search copies, so the three stay in
 * step. Public getters and setters go through the realmGet$/realmSet$ pairs, which on a
 * Realm-managed proxy reach the stored row. APIManager.DELETEUserFromGroup looks up a stored room
 * by key and swaps its member list for one built by this constructor.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.util.StringUtils;

import io.realm.RRoomRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A chat room (group) of the organisation as returned by the rooms call; users are its members, roomKites
 * the open kite conversations of its kite app.
 */
public class RRoom extends RealmObject implements RRoomRealmProxyInterface {
    /**
     * The Room constructor always sets this list, to an empty one when the answer has no users. An
     * RRoom filled from the rooms call holds whatever the JSON gave.
     */
    private RealmList<RUsersInRoom> users;
    /**
     * Neither constructor sets this, so it is null on an unmanaged room until something assigns
     * it.
     */
    private RealmList<RRoomKite> roomKites;
    private ROpeningChatRoom opening;
    private String pinMessage;
    /**
     * haveUnreadMessage has no public accessor and is reached only through its realmGet$/realmSet$
     * pair.
     */
    private boolean haveUnreadMessage;
    private boolean isShowKiteRooms;
    private RLastMessage rLastMessage;
    private Boolean isFavorite;
    /**
     * These wrapper Booleans may be null; getIsPublic turns null into false, while isFavorite has
     * no such reader.
     */
    private Boolean isPublic;
    private int countMessages;
    private int countFiles;
    private String timeLastMessage;
    /**
     * Primary key: at most one stored room per key. It is also the field DELETEUserFromGroup
     * matches with equalTo("key", ...).
     */
    @PrimaryKey
    private String key;
    private String name;
    /**
     * Only setName writes the two search copies; calling realmSet$name directly leaves them
     * holding the old name.
     */
    private String nameLowerCase;
    private String nameLowerCaseEng;
    private String status;
    private String org;
    private RCreatedBy createdBy;
    private String created;
    private String topic;
    private String kiteApp;
    private RKiteCall kiteCall;
    private String _id;

    public RRoom() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A room built from the room call's answer, members included.
     */
    public RRoom(Room room) {
        // Calls the no-arg constructor first so the proxy check stays in one place.
        this();
        realmSet$_id(room.get_id());
        realmSet$key(room.getKey());
        // setName is used instead of realmSet$name so the search copies get filled. A null name in
        // the answer makes setName throw, so this constructor needs a named room.
        setName(room.getName());
        realmSet$topic(room.getTopic());
        realmSet$status(room.getStatus());
        realmSet$org(room.getOrg());
        realmSet$created(room.getCreated());
        realmSet$createdBy(room.getCreatedBy());
        realmSet$isPublic(room.getIsPublic());
        realmSet$kiteApp(room.getKiteApp());
        realmSet$pinMessage(room.getPinMessage());
        // The counts are copied as the answer gives them; nothing here recomputes them from
        // messages or files.
        realmSet$countMessages(room.getCountMessages());
        realmSet$countFiles(room.getCountFiles());
        // This is a fresh unmanaged list. When its members are later added to a managed RealmList,
        // as DELETEUserFromGroup does, Realm copies them into the database.
        RealmList<RUsersInRoom> members = new RealmList<>();
        // An answer without users yields an empty member list instead of null; for example, a room
        // whose users field is missing ends with getUsers().size() == 0.
        if (room.getUsers() != null) {
            for (Room.UserInRoom userInRoom : room.getUsers()) {
                // Builds one RUsersInRoom per member, in the answer's order; if the answer repeats
                // a member, each copy becomes its own entry.
                RUsersInRoom member = new RUsersInRoom();
                member.set_id(userInRoom.get_id());
                member.setUser(userInRoom.getUser());
                member.setRole(userInRoom.getRole());
                member.setActive(userInRoom.isActive());
                members.add(member);
            }
        }
        realmSet$users(members);
    }

    /**
     * Keeps both search copies in step with the name.
     */
    public void setName(String name) {
        // The name is stored first. So a null name is written, then toLowerCase throws
        // NullPointerException and both copies keep their old values.
        realmSet$name(name);
        // toLowerCase without a locale follows the device's default locale; for example, "Sales
        // Team" gives "sales team". The Eng copy is StringUtils.deAccent applied to that same
        // lower-case text.
        realmSet$nameLowerCase(name.toLowerCase());
        realmSet$nameLowerCaseEng(StringUtils.deAccent(name.toLowerCase()));
    }

    public boolean getIsPublic() {
        // Null and false both read as false, so a room whose isPublic was never stored counts as
        // not public.
        return Boolean.TRUE.equals(realmGet$isPublic());
    }

    public String getKey() {
        return realmGet$key();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getNameLowerCase() {
        return realmGet$nameLowerCase();
    }

    public String getNameLowerCaseEng() {
        return realmGet$nameLowerCaseEng();
    }

    public String getTopic() {
        return realmGet$topic();
    }

    public void setTopic(String topic) {
        realmSet$topic(topic);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getCreated() {
        return realmGet$created();
    }

    public RCreatedBy getCreatedBy() {
        return realmGet$createdBy();
    }

    public String getKiteApp() {
        return realmGet$kiteApp();
    }

    public void setKiteApp(String kiteApp) {
        realmSet$kiteApp(kiteApp);
    }

    public String getPinMessage() {
        return realmGet$pinMessage();
    }

    public void setPinMessage(String pinMessage) {
        realmSet$pinMessage(pinMessage);
    }

    public int getCountMessages() {
        return realmGet$countMessages();
    }

    public void setCountMessages(int countMessages) {
        realmSet$countMessages(countMessages);
    }

    public void setCountFiles(int countFiles) {
        realmSet$countFiles(countFiles);
    }

    public RealmList<RUsersInRoom> getUsers() {
        return realmGet$users();
    }

    public void setUsers(RealmList<RUsersInRoom> users) {
        realmSet$users(users);
    }

    public RealmList<RRoomKite> getRoomKites() {
        return realmGet$roomKites();
    }

    public boolean isShowKiteRooms() {
        // The field is primitive, so a room that never set it reads false.
        return realmGet$isShowKiteRooms();
    }

    public void setShowKiteRooms(boolean isShowKiteRooms) {
        realmSet$isShowKiteRooms(isShowKiteRooms);
    }

    public void setIsPublic(boolean isPublic) {
        // The boolean is autoboxed, so this setter cannot store null, though realmSet$isPublic
        // can.
        realmSet$isPublic(isPublic);
    }

    @Override
    public RealmList<RUsersInRoom> realmGet$users() {
        return users;
    }

    @Override
    public RealmList<RRoomKite> realmGet$roomKites() {
        return roomKites;
    }

    @Override
    public ROpeningChatRoom realmGet$opening() {
        return opening;
    }

    @Override
    public String realmGet$pinMessage() {
        return pinMessage;
    }

    @Override
    public boolean realmGet$haveUnreadMessage() {
        return haveUnreadMessage;
    }

    @Override
    public boolean realmGet$isShowKiteRooms() {
        return isShowKiteRooms;
    }

    @Override
    public RLastMessage realmGet$rLastMessage() {
        return rLastMessage;
    }

    @Override
    public Boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public Boolean realmGet$isPublic() {
        return isPublic;
    }

    @Override
    public int realmGet$countMessages() {
        return countMessages;
    }

    @Override
    public int realmGet$countFiles() {
        return countFiles;
    }

    @Override
    public String realmGet$timeLastMessage() {
        return timeLastMessage;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$nameLowerCase() {
        return nameLowerCase;
    }

    @Override
    public String realmGet$nameLowerCaseEng() {
        return nameLowerCaseEng;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$org() {
        return org;
    }

    @Override
    public RCreatedBy realmGet$createdBy() {
        return createdBy;
    }

    @Override
    public String realmGet$created() {
        return created;
    }

    @Override
    public String realmGet$topic() {
        return topic;
    }

    @Override
    public String realmGet$kiteApp() {
        return kiteApp;
    }

    @Override
    public RKiteCall realmGet$kiteCall() {
        return kiteCall;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public void realmSet$users(RealmList<RUsersInRoom> users) {
        this.users = users;
    }

    @Override
    public void realmSet$roomKites(RealmList<RRoomKite> roomKites) {
        this.roomKites = roomKites;
    }

    @Override
    public void realmSet$opening(ROpeningChatRoom opening) {
        this.opening = opening;
    }

    @Override
    public void realmSet$pinMessage(String pinMessage) {
        this.pinMessage = pinMessage;
    }

    @Override
    public void realmSet$haveUnreadMessage(boolean haveUnreadMessage) {
        this.haveUnreadMessage = haveUnreadMessage;
    }

    @Override
    public void realmSet$isShowKiteRooms(boolean isShowKiteRooms) {
        this.isShowKiteRooms = isShowKiteRooms;
    }

    @Override
    public void realmSet$rLastMessage(RLastMessage rLastMessage) {
        this.rLastMessage = rLastMessage;
    }

    @Override
    public void realmSet$isFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void realmSet$isPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    @Override
    public void realmSet$countMessages(int countMessages) {
        this.countMessages = countMessages;
    }

    @Override
    public void realmSet$countFiles(int countFiles) {
        this.countFiles = countFiles;
    }

    @Override
    public void realmSet$timeLastMessage(String timeLastMessage) {
        this.timeLastMessage = timeLastMessage;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nameLowerCase(String nameLowerCase) {
        this.nameLowerCase = nameLowerCase;
    }

    @Override
    public void realmSet$nameLowerCaseEng(String nameLowerCaseEng) {
        this.nameLowerCaseEng = nameLowerCaseEng;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$org(String org) {
        this.org = org;
    }

    @Override
    public void realmSet$createdBy(RCreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void realmSet$created(String created) {
        this.created = created;
    }

    @Override
    public void realmSet$topic(String topic) {
        this.topic = topic;
    }

    @Override
    public void realmSet$kiteApp(String kiteApp) {
        this.kiteApp = kiteApp;
    }

    @Override
    public void realmSet$kiteCall(RKiteCall kiteCall) {
        this.kiteCall = kiteCall;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }
}
