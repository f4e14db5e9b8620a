/*
 * Accessors for a user key and a RealmList of RealmResource entries, so one user key can hold
 * several resources.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RealmResource;

public interface RLoggedDeviceRealmProxyInterface {
    public String realmGet$userKey();
    public void realmSet$userKey(String value);
    public RealmList<RealmResource> realmGet$resources();
    public void realmSet$resources(RealmList<RealmResource> value);
}
