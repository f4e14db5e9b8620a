/*
 * Accessors for a key and a name, the two stored fields of this record.
 */
package io.realm;

public interface RCreatedByRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
