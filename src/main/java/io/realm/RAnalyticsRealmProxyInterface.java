package io.realm;

/**
 * Realm accessor contract for an organisation's analytics.
 */
public interface RAnalyticsRealmProxyInterface {
    /**
     * Accessors take Realm's realmGet$/realmSet$ form, one pair per stored field.
     */
    public int realmGet$users();
    public void realmSet$users(int value);
}
