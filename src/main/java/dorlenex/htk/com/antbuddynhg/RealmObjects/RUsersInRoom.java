package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A member entry of a room: the user key, the role in the room and whether the membership is active.
 */
public class RUsersInRoom extends RealmObject {
    private String _id;
    private String user;
    /**
     * An int code, kept as the server sends it.
     */
    private int role;
    private boolean active;

    public RUsersInRoom() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getRole() {
        return this.role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
