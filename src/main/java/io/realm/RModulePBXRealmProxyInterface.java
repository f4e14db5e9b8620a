/*
 * Accessors for a single stored field, the module's name, held as a string.
 */
package io.realm;

public interface RModulePBXRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
}
