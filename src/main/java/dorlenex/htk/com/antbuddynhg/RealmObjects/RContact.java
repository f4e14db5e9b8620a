/*
 * Realm record of a directory contact with a first name, a last name and a list of phone entries.
 * The public getters cover _id and the names, each going through its realmGet$ accessor. The phone
 * list is reached only through the realmGet$/realmSet$ proxy accessors that managed instances
 * override.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RContactRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A contact found by phone number in the external contact directory.
 */
public class RContact extends RealmObject implements RContactRealmProxyInterface {
    private String _id;
    private String name;
    private String lastname;
    /**
     * On a managed contact this is a live list backed by the database; on an unmanaged one it
     * stays null until realmSet$phones is called.
     */
    private RealmList<RPhone> phones;

    /**
     * Injects the proxy context when Realm instantiates a managed contact.
     */
    public RContact() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String get_id() {
        return realmGet$_id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getLastname() {
        return realmGet$lastname();
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$lastname() {
        return lastname;
    }

    @Override
    public RealmList<RPhone> realmGet$phones() {
        return phones;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$lastname(String lastname) {
        this.lastname = lastname;
    }

    @Override
    public void realmSet$phones(RealmList<RPhone> phones) {
        this.phones = phones;
    }
}
