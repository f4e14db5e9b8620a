/*
 * Accessors for a contact record: an id, a name and a last name as strings, plus a RealmList of
 * RPhone entries, so one contact can hold several phone numbers.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RPhone;

public interface RContactRealmProxyInterface {
    public String realmGet$_id();
    public void realmSet$_id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$lastname();
    public void realmSet$lastname(String value);
    public RealmList<RPhone> realmGet$phones();
    public void realmSet$phones(RealmList<RPhone> value);
}
