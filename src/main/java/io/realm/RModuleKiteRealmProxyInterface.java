/*
 * Accessors for a single stored field, the module's name.
 */
package io.realm;

public interface RModuleKiteRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
}
