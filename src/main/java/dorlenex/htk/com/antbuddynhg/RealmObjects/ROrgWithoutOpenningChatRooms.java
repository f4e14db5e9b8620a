/*
 * Stores one organisation membership of the signed-in user (role, org key, telephony account,
 * bonus) without the opening-room list that ROrg adds. RUserMe.findCurrentOrg walks a list of
 * these and returns the first one whose orgKey equals the key it is given.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.ROrgWithoutOpenningChatRoomsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The user's membership in one organisation: role, telephony account and bonus.
 */
public class ROrgWithoutOpenningChatRooms extends RealmObject implements ROrgWithoutOpenningChatRoomsRealmProxyInterface {
    private String role;
    private String orgKey;
    private RAnttel anttel;
    private RBonus bonus;
    private String _id;

    public ROrgWithoutOpenningChatRooms() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * findCurrentOrg skips entries where this returns null, so an entry with no orgKey never
     * matches, not even when the key asked for is null.
     */
    public String getOrgKey() {
        return realmGet$orgKey();
    }

    /**
     * This returns null when no anttel was set.
     */
    public RAnttel getAnttel() {
        return realmGet$anttel();
    }

    @Override
    public String realmGet$role() {
        return role;
    }

    @Override
    public String realmGet$orgKey() {
        return orgKey;
    }

    @Override
    public RAnttel realmGet$anttel() {
        return anttel;
    }

    @Override
    public RBonus realmGet$bonus() {
        return bonus;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public void realmSet$role(String role) {
        this.role = role;
    }

    @Override
    public void realmSet$orgKey(String orgKey) {
        this.orgKey = orgKey;
    }

    @Override
    public void realmSet$anttel(RAnttel anttel) {
        this.anttel = anttel;
    }

    @Override
    public void realmSet$bonus(RBonus bonus) {
        this.bonus = bonus;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }
}
