package dorlenex.htk.com.antbuddynhg.RealmObjects;

import java.util.List;

import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * Holds one Realm instance of the calling thread with the user me, the users and the rooms a screen or a
 * background job works on, and the writes they share. Close it with closeRealm() on the same thread.
 */
public class RObjectManagerOne {

    private final Realm realm;
    private RUserMe userme;
    private RealmResults<RUser> users;
    private RealmResults<RRoom> rooms;
    private RealmChangeListener userMeListener;
    private RealmChangeListener usersListener;
    private RealmChangeListener roomsListener;

    public RObjectManagerOne() {
        // A Realm instance belongs to the thread that opened it. Use this manager, and every
        // object it holds, only on the constructing thread.
        realm = Realm.getDefaultInstance();
    }

    public Realm getRealm() {
        return realm;
    }

    public void closeRealm() {
        // The check lets closeRealm be called twice. Each getDefaultInstance needs exactly one
        // close, and objects read through this realm turn invalid once it is closed.
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    public RUserMe getUserme() {
        return userme;
    }

    public void setUserme(RUserMe userme) {
        this.userme = userme;
    }

    /**
     * Call removeUsersListener before replacing users. Otherwise the old listener stays on the old
     * results and the removal then targets the new ones.
     */
    public void setUsers(RealmResults<RUser> users) {
        this.users = users;
    }

    public void setRooms(RealmResults<RRoom> rooms) {
        this.rooms = rooms;
    }

    @SuppressWarnings("unchecked")
    public void addUserMeListener(RealmChangeListener listener) {
        if (userme == null) return;
        // An earlier listener is removed first, so at most one is registered. With a null userme
        // the call does nothing. Realm refuses listeners on a thread without a Looper.
        removeUserMeListener();
        userMeListener = listener;
        userme.addChangeListener(listener);
    }

    @SuppressWarnings("unchecked")
    public void addUsersListener(RealmChangeListener listener) {
        if (users == null) return;
        removeUsersListener();
        usersListener = listener;
        users.addChangeListener(listener);
    }

    @SuppressWarnings("unchecked")
    public void removeUserMeListener() {
        // isValid is checked because userme may have been deleted or its Realm closed. The field
        // is cleared either way.
        if (userme != null && userMeListener != null && userme.isValid()) userme.removeChangeListener(userMeListener);
        userMeListener = null;
    }

    @SuppressWarnings("unchecked")
    public void removeUsersListener() {
        if (users != null && usersListener != null) users.removeChangeListener(usersListener);
        usersListener = null;
    }

    @SuppressWarnings("unchecked")
    public void removeRoomsListener() {
        if (rooms != null && roomsListener != null) rooms.removeChangeListener(roomsListener);
        roomsListener = null;
    }

    /** Stores (or replaces, by id) one chat message. */
    public void saveMessage(final RChatMessage message) {
        // The transaction runs synchronously on this thread. On an exception Realm cancels it and
        // rethrows. Do not call this while a transaction is already open on this realm.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(message);
            }
        });
    }

    /** Stores rooms from the room calls; a room already stored keeps its kite conversations. */
    public void saveRoomsOrUpdate(final List<Room> roomList) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Room room : roomList) {
                    RRoom rRoom = new RRoom(room);
                    // A room that comes without an org takes the key of the signed-in user's
                    // current organisation, if there is one.
                    if (rRoom.realmGet$org() == null && userme != null && userme.getCurrentOrg() != null) {
                        rRoom.realmSet$org(userme.getCurrentOrg().getKey());
                    }
                    // The stored room is read before copyToRealmOrUpdate, which overwrites every
                    // field, so its kites and opening carry over. Rooms missing from roomList stay
                    // stored; a null list throws.
                    RRoom stored = realm.where(RRoom.class).equalTo("key", room.getKey()).findFirst();
                    if (stored != null) {
                        rRoom.realmSet$roomKites(stored.getRoomKites());
                        rRoom.realmSet$opening(stored.realmGet$opening());
                    }
                    realm.copyToRealmOrUpdate(rRoom);
                }
            }
        });
    }

    /** Stores the opening chat rooms (the recent list) the stored user me came with. */
    public void updateRoomsOpening() {
        // Without a userme set, this falls back to the first stored RUserMe. Nothing is written
        // when that user has no opening chat rooms.
        final RUserMe me = userme != null ? userme : realm.where(RUserMe.class).findFirst();
        if (me == null || me.getUserOrg() == null || me.getUserOrg().getOpeningChatrooms() == null) return;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(me.getUserOrg().getOpeningChatrooms());
            }
        });
    }

    /** Links every stored opening chat room to its stored room (group chat) or user (1:1 chat). */
    public void updateUserAndRoomOpening() {
        // Run this after rooms and users are stored. When a key has no match, findFirst gives null
        // and any earlier link is cleared.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ROpeningChatRoom open : realm.where(ROpeningChatRoom.class).findAll()) {
                    if (open.getIsMuc()) {
                        open.realmSet$rRoom(realm.where(RRoom.class).equalTo("key", open.getChatRoomKey()).findFirst());
                    } else {
                        open.realmSet$rUser(realm.where(RUser.class).equalTo("key", open.getChatRoomKey()).findFirst());
                    }
                }
            }
        });
    }

    /**
     * The first load after log-in, run by the service: user me, then users, rooms and kite rooms, reported by
     * the events LOAD_USER_ME and LOAD_USER_AND_ROOM. Throws IllegalStateException while the service is not
     * running yet.
     */
    public void loading_UserMe_Users_Rooms() {
        DorlenexService service = DorlenexService.getInstance();
        if (service == null) {
            LogHtk.e(LogHtk.ErrorHTK, "RObjectManagerOne: the service is not running, nothing is loaded");
            throw new IllegalStateException("DorlenexService is not running");
        }
        service.loading_UserMe_Users_Rooms();
    }

    /** The stored user with this key, or null; valid while the calling thread's Realm stays open. */
    public static RUser findUser(String key) {
        if (key == null) return null;
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(RUser.class).equalTo("key", key).findFirst();
        } finally {
            // This close pairs the getDefaultInstance above. If no other instance is open on this
            // thread, the returned user is already invalid.
            realm.close();
        }
    }
}
