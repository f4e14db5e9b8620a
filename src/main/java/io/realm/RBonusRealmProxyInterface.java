package io.realm;

/**
 * Realm accessor contract for a bonus balance and budget.
 */
public interface RBonusRealmProxyInterface {
    /**
     * One realmGet$/realmSet$ pair per stored field. Both values are plain ints.
     */
    public int realmGet$budget();
    public void realmSet$budget(int value);
    public int realmGet$points();
    public void realmSet$points(int value);
}
