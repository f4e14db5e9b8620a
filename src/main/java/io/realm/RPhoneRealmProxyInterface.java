/*
 * Accessors for a phone entry of a contact: a type, a value and an _id, all strings.
 */
package io.realm;

public interface RPhoneRealmProxyInterface {
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
}
