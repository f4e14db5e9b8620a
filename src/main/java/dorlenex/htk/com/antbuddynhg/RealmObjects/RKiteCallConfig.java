/*
 * Realm record holding the id, username and password of the kite call SIP account. It has no
 * public getters: each field is read and written only through the realmGet$/realmSet$ proxy
 * accessors.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RKiteCallConfigRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The SIP account of the kite call module.
 */
public class RKiteCallConfig extends RealmObject implements RKiteCallConfigRealmProxyInterface {
    private String id;
    private String username;
    private String password;

    /**
     * Injects the proxy context when Realm creates a managed copy.
     */
    public RKiteCallConfig() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }
}
