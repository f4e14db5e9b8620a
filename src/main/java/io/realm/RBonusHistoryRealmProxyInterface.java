/*
 * Declares the Realm getter and setter pairs of one bonus record: its id, message and createdAt
 * text, the sending and receiving users and the bonus card.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonusCard;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserBonus;

/**
 * Realm accessor contract for a bonus sent or received.
 */
public interface RBonusHistoryRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * Both ends of the bonus are links to RUserBonus objects rather than plain ids.
     */
    public RUserBonus realmGet$fromUser();
    public void realmSet$fromUser(RUserBonus value);
    public RUserBonus realmGet$toUser();
    public void realmSet$toUser(RUserBonus value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public RBonusCard realmGet$bonusCard();
    public void realmSet$bonusCard(RBonusCard value);
}
