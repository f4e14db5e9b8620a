/*
 * Stores one phone number of a contact as a type and a value, plus an _id that is not a primary
 * key. There are no public accessors, only the realmGet$/realmSet$ pairs.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RPhoneRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A phone number of a contact.
 */
public class RPhone extends RealmObject implements RPhoneRealmProxyInterface {
    /**
     * type is a free string; nothing here limits it to a fixed set of labels.
     */
    private String type;
    private String value;
    private String _id;

    public RPhone() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }
}
