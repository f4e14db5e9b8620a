/*
 * Realm record of the PBX module, storing only its name.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RModulePBXRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The PBX module of an organisation.
 */
public class RModulePBX extends RealmObject implements RModulePBXRealmProxyInterface {
    /**
     * Read only via realmGet$name; RCurrentOrg links to this record through modulePBX.
     */
    private String name;

    public RModulePBX() {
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
