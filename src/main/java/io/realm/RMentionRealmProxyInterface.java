/*
 * Accessors for a mention record that carries a full message's fields. These are the sender,
 * receiver, from, room and org keys, the body, type, subtype, time and timeOrigin, and the
 * sender's name and avatar. It has two identifiers, _id and id, stored as separate strings.
 */
package io.realm;

public interface RMentionRealmProxyInterface {
    /**
     * isModified and __v are primitives, so they read false and 0 until set rather than null.
     */
    public boolean realmGet$isModified();
    public void realmSet$isModified(boolean value);
    public int realmGet$__v();
    public void realmSet$__v(int value);
    public String realmGet$senderKey();
    public void realmSet$senderKey(String value);
    public String realmGet$receiverKey();
    public void realmSet$receiverKey(String value);
    public String realmGet$fromKey();
    public void realmSet$fromKey(String value);
    public String realmGet$roomKey();
    public void realmSet$roomKey(String value);
    public String realmGet$org();
    public void realmSet$org(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$subtype();
    public void realmSet$subtype(String value);
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$timeOrigin();
    public void realmSet$timeOrigin(String value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$nameSender();
    public void realmSet$nameSender(String value);
    public String realmGet$avatarSender();
    public void realmSet$avatarSender(String value);
}
