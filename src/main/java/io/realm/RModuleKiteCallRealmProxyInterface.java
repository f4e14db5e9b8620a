/*
 * Accessors for a module setting: a name, an int kiteCallValue that reads 0 until set, and a link
 * to an RKiteCallConfig object.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RKiteCallConfig;

public interface RModuleKiteCallRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$kiteCallValue();
    public void realmSet$kiteCallValue(int value);
    public RKiteCallConfig realmGet$kiteCallConfig();
    public void realmSet$kiteCallConfig(RKiteCallConfig value);
}
