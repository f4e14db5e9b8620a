/*
 * Realm record of the kite module, storing only its name through the proxy accessors.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RModuleKiteRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The kite (web visitor chat) module of an organisation.
 */
public class RModuleKite extends RealmObject implements RModuleKiteRealmProxyInterface {
    /**
     * Reached from an organisation through RCurrentOrg.getModuleKite, then realmGet$name.
     */
    private String name;

    public RModuleKite() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
