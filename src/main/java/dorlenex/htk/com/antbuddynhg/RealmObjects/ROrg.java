/*
 * Stores the user's membership in one organisation (role, org key, telephony account, bonus)
 * together with the ordered RealmList of chat rooms open in the recent list. Only that list has a
 * public getter. Every other field is read and written through its realmGet$/realmSet$ pair, which
 * on a Realm-managed proxy reaches the stored row instead of the field.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.ROrgRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The user's membership in the current organisation with the chat rooms open in the recent list.
 */
public class ROrg extends RealmObject implements ROrgRealmProxyInterface {
    private String role;
    private String orgKey;
    private RAnttel anttel;
    private RBonus bonus;
    private String _id;
    /**
     * This is null on an ROrg made with new until realmSet$openingChatrooms is called, and
     * getOpeningChatrooms returns it as is, so code that holds an unmanaged ROrg must check for
     * null.
     */
    private RealmList<ROpeningChatRoom> openingChatrooms;

    public ROrg() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<ROpeningChatRoom> getOpeningChatrooms() {
        return realmGet$openingChatrooms();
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
    public RealmList<ROpeningChatRoom> realmGet$openingChatrooms() {
        return openingChatrooms;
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

    @Override
    public void realmSet$openingChatrooms(RealmList<ROpeningChatRoom> openingChatrooms) {
        this.openingChatrooms = openingChatrooms;
    }
}
