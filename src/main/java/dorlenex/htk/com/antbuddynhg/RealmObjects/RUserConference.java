/*
 * Stores one member of a conference room with display data and a call-state string. Every field
 * has a setter, but only name and avatar have getters.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A member of the room of a conference call, with whether they are in the call ("In call") or not
 * ("Not in call").
 */
public class RUserConference extends RealmObject {
    /**
     * Primary key userKey: Realm holds at most one row per user across all rooms, so the roomKey
     * and call state on that row describe only one room at a time.
     */
    @PrimaryKey
    private String userKey;
    private String userName;
    private String name;
    private String userAvatar;
    private String roomKey;
    private String inCallOrOutCall;

    public RUserConference() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserAvatar() {
        return this.userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * This is a plain string with no check against the two values the class comment lists.
     */
    public void setInCallOrOutCall(String inCallOrOutCall) {
        this.inCallOrOutCall = inCallOrOutCall;
    }
}
