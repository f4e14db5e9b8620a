/*
 * Realm record naming the creator of a room by key and name. Only the key has a public getter; the
 * name is reached through the proxy accessor.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RCreatedByRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The user who created a room.
 */
public class RCreatedBy extends RealmObject implements RCreatedByRealmProxyInterface {
    /**
     * Read through getKey, which goes via realmGet$key so that a managed proxy returns the stored
     * value.
     */
    private String key;
    private String name;

    /**
     * Proxy context is injected here for managed instances.
     */
    public RCreatedBy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKey() {
        return realmGet$key();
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
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
