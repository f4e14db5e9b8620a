/*
 * Accessors for a record that combines message-style fields with a link to an RFile holding the
 * file's own details. The message-style fields are the sender, receiver, from, room and org keys,
 * the body, type, subtype and the time values. The record keeps two identifiers, id and _id, as
 * separate strings, plus an int __v that reads 0 until set.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RFile;

public interface RFileInfoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$groupchat();
    public void realmSet$groupchat(String value);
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
    /**
     * time and timeOrigin are two separate string fields, each with its own getter and setter.
     */
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$timeOrigin();
    public void realmSet$timeOrigin(String value);
    public String realmGet$expandBody();
    public void realmSet$expandBody(String value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
    public int realmGet$__v();
    public void realmSet$__v(int value);
    /**
     * Links to RFile, whose size and thumbnail dimensions are doubles, not to the RFileDorleNex
     * that chat messages use.
     */
    public RFile realmGet$file();
    public void realmSet$file(RFile value);
    /**
     * Primitive boolean, so it reads false until set and cannot be null.
     */
    public boolean realmGet$isModified();
    public void realmSet$isModified(boolean value);
    public String realmGet$nameSender();
    public void realmSet$nameSender(String value);
}
