/*
 * Static helpers that write, delete and look up chat-room and user records in Realm. Each method
 * gets its own Realm instance, through RObjectManagerOne in saveOpeningRoom and
 * Realm.getDefaultInstance elsewhere, and closes it before returning. The save and delete steps
 * run inside a begin/commit transaction. They go ahead only when a RUserMe row is stored. The two
 * lookups scan a whole table and return a detached copy, so the result stays readable after the
 * instance is closed.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmResults;

public class RealmRequest {

    /**
     * Builds one ROpeningChatRoom from the JSON members "_id", "fromKey" and "type" and upserts
     * it. Nothing is written unless a RUserMe row exists and has a current org. The JSON "org"
     * value is only logged, never compared with that org. Every getAsString call here expects its
     * member to be present in chatRoom.
     */
    public static void saveOpeningRoom(JsonObject chatRoom) {
        LogHtk.i(LogHtk.RealmRequest, "------------>saveOpeningRoom");
        RObjectManagerOne rObjectManagerOne = new RObjectManagerOne();
        rObjectManagerOne.setUserme(rObjectManagerOne.getRealm().where(RUserMe.class).findFirst());
        RUserMe userMe = rObjectManagerOne.getUserme();
        if (userMe != null) {
            RCurrentOrg currenOrg = userMe.getCurrentOrg();
            if (currenOrg != null) {
                LogHtk.i(LogHtk.RealmRequest, "Current Org: " + currenOrg.getKey() + ", name: " + currenOrg.getName());
                LogHtk.i(LogHtk.RealmRequest, "org in Json: " + chatRoom.get("org").getAsString());
                ROpeningChatRoom rOpeningChatRoom = new ROpeningChatRoom();
                rOpeningChatRoom.set_id(chatRoom.get("_id").getAsString());
                rOpeningChatRoom.setChatRoomKey(chatRoom.get("fromKey").getAsString());
                // Only the exact string "groupChat" marks the room as multi-user; any other type,
                // such as "chat", stores false.
                if (chatRoom.get("type").getAsString().equals("groupChat")) {
                    rOpeningChatRoom.setIsMuc(true);
                } else {
                    rOpeningChatRoom.setIsMuc(false);
                }
                LogHtk.i(LogHtk.RealmRequest, "Saving room...");
                Realm newRealm = rObjectManagerOne.getRealm();
                newRealm.beginTransaction();
                // copyToRealmOrUpdate overwrites a stored row with the same primary key instead of
                // adding a second one.
                newRealm.copyToRealmOrUpdate(rOpeningChatRoom);
                newRealm.commitTransaction();
                LogHtk.i(LogHtk.RealmRequest, "Saved room.");
            }
        }
        // Reached on every path, so the instance is closed even when no user or org was found.
        rObjectManagerOne.closeRealm();
    }

    /**
     * Deletes every ROpeningChatRoom whose chatRoomKey equals the argument. Returns true whenever
     * a RUserMe row exists, even if zero rooms matched. Returns false only when no RUserMe row
     * exists.
     */
    public static boolean clearOpeningRoom(String chatRoomKey) {
        LogHtk.i(LogHtk.RealmRequest, "------------>clearOpeningRoom");
        Realm realm = Realm.getDefaultInstance();
        RUserMe uerMe = realm.where(RUserMe.class).findFirst();
        if (uerMe != null) {
            RealmResults<ROpeningChatRoom> results = realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", chatRoomKey).findAll();
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
            return true;
        }
        if (!realm.isClosed()) {
            realm.close();
        }
        LogHtk.i(LogHtk.RealmRequest, "Can not remove!");
        return false;
    }

    public static void syncOpeningChatRooms() {
    }


    /**
     * Walks all RRoom rows in order and compares each key with roomKey using equals. The first
     * match is copied out with copyFromRealm before the instance is closed; without the copy, the
     * returned object would be unusable once closed. Returns null when nothing matches.
     */
    public static RRoom getRoom(String roomKey) {
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<RRoom> results = mRealm.where(RRoom.class).findAll();

        if (results != null) {
            for (RRoom rRoom : results) {
                if (rRoom.getKey().equals(roomKey)) {
                    rRoom = mRealm.copyFromRealm(rRoom);
                    if (!mRealm.isClosed()) {
                        mRealm.close();
                    }
                    return rRoom;
                }
            }
        }
        if (!mRealm.isClosed()) {
            mRealm.close();
        }
        return null;
    }

    /**
     * Same linear scan as getRoom, but over RUser rows, matching roomKey against each user's key.
     * Returns a detached copy of the first match, or null.
     */
    public static RUser getUser(String roomKey) {
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<RUser> results = mRealm.where(RUser.class).findAll();
        if (results != null) {
            for (RUser rUser : results) {
                if (rUser.getKey().equals(roomKey)) {
                    rUser = mRealm.copyFromRealm(rUser);
                    if (!mRealm.isClosed()) {
                        mRealm.close();
                    }
                    return rUser;
                }
            }
        }
        if (!mRealm.isClosed())
            mRealm.close();

        return null;
    }
}
