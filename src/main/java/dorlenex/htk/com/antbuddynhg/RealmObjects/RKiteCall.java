/*
 * Stores eight string fields (dialplan, key, extension, ring-back, media and record values) as a
 * Realm object. Unlike the other models it has no bean getters or setters. Code works either with
 * the public fields or with the realmGet$/realmSet$ pairs, and only the pairs are overridden by a
 * managed proxy subclass to reach the database.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RKiteCallRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RKiteCall extends RealmObject implements RKiteCallRealmProxyInterface {
    /**
     * All fields are public strings with no primary key, so identical records can be stored any
     * number of times and any field may be null.
     */
    public String dialplanId;
    public String key;
    public String ext;
    public String ringBackId;
    public String ringBackName;
    public String mediaName;
    public String mediaId;
    public String record;

    public RKiteCall() {
        // Injects the object context only for proxy instances; an instance made with new stays
        // unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On a managed proxy these accessors are replaced, so the public fields above hold only the
     * values written while the object was unmanaged.
     */
    @Override
    public String realmGet$dialplanId() {
        return dialplanId;
    }

    @Override
    public String realmGet$ext() {
        return ext;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$mediaId() {
        return mediaId;
    }

    @Override
    public String realmGet$mediaName() {
        return mediaName;
    }

    @Override
    public String realmGet$record() {
        return record;
    }

    @Override
    public String realmGet$ringBackId() {
        return ringBackId;
    }

    @Override
    public String realmGet$ringBackName() {
        return ringBackName;
    }

    @Override
    public void realmSet$dialplanId(String dialplanId) {
        this.dialplanId = dialplanId;
    }

    @Override
    public void realmSet$ext(String ext) {
        this.ext = ext;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$mediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void realmSet$mediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    @Override
    public void realmSet$record(String record) {
        this.record = record;
    }

    @Override
    public void realmSet$ringBackId(String ringBackId) {
        this.ringBackId = ringBackId;
    }

    @Override
    public void realmSet$ringBackName(String ringBackName) {
        this.ringBackName = ringBackName;
    }
}
