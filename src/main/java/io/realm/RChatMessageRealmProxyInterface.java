/*
 * Declares the getter and setter pair through which Realm reads and writes each stored field of a
 * chat message. Each field has a realmGet$ getter and a realmSet$ setter, both using the field's
 * stored type. Most fields are strings. The flags isModified, isShowRequestButton, isKiteAvailable
 * and isUpdateMessageRequest are primitive booleans, and countNewLineMessage is an int, so these
 * can never be null and read false or 0 until set. The only object link, fileDorleNex, points to a
 * separate RFileDorleNex record instead of keeping the file details inside the message.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;

public interface RChatMessageRealmProxyInterface {
    /**
     * Each getter and setter pair here names one stored field. Renaming or retyping only one side
     * leaves the model class that implements this interface out of step with the contract.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$subtype();
    public void realmSet$subtype(String value);
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$question();
    public void realmSet$question(String value);
    /**
     * Primitive boolean, so unlike the String fields it has no null state. False is both the
     * default and a value a caller can set.
     */
    public boolean realmGet$isModified();
    public void realmSet$isModified(boolean value);
    public String realmGet$senderKey();
    public void realmSet$senderKey(String value);
    public String realmGet$receiverKey();
    public void realmSet$receiverKey(String value);
    public String realmGet$fromKey();
    public void realmSet$fromKey(String value);
    public String realmGet$org();
    public void realmSet$org(String value);
    public String realmGet$customerRoomKey();
    public void realmSet$customerRoomKey(String value);
    public String realmGet$senderId();
    public void realmSet$senderId(String value);
    public String realmGet$receiverId();
    public void realmSet$receiverId(String value);
    public String realmGet$fromId();
    public void realmSet$fromId(String value);
    /**
     * Link to a separate Realm object. Setting a new RFileDorleNex replaces the link, and null
     * leaves the message without a file.
     */
    public RFileDorleNex realmGet$fileDorleNex();
    public void realmSet$fileDorleNex(RFileDorleNex value);
    public boolean realmGet$isShowRequestButton();
    public void realmSet$isShowRequestButton(boolean value);
    public String realmGet$senderName();
    public void realmSet$senderName(String value);
    public String realmGet$senderJid();
    public void realmSet$senderJid(String value);
    public String realmGet$receiverName();
    public void realmSet$receiverName(String value);
    public String realmGet$receiverJid();
    public void realmSet$receiverJid(String value);
    public String realmGet$bonusImg();
    public void realmSet$bonusImg(String value);
    /**
     * bodyLowerCase and bodyLowerCaseEng are their own stored fields next to body, and each has
     * its own getter and setter.
     */
    public String realmGet$bodyLowerCase();
    public void realmSet$bodyLowerCase(String value);
    public String realmGet$bodyLowerCaseEng();
    public void realmSet$bodyLowerCaseEng(String value);
    public String realmGet$expandBody();
    public void realmSet$expandBody(String value);
    public String realmGet$emailCustomer();
    public void realmSet$emailCustomer(String value);
    public String realmGet$phoneCustomer();
    public void realmSet$phoneCustomer(String value);
    public String realmGet$nameCustomer();
    public void realmSet$nameCustomer(String value);
    public String realmGet$archivedURL();
    public void realmSet$archivedURL(String value);
    public boolean realmGet$isKiteAvailable();
    public void realmSet$isKiteAvailable(boolean value);
    public String realmGet$kiteTitle();
    public void realmSet$kiteTitle(String value);
    public String realmGet$kiteBody();
    public void realmSet$kiteBody(String value);
    public String realmGet$kiteComment();
    public void realmSet$kiteComment(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$supporter();
    public void realmSet$supporter(String value);
    /**
     * An int, so it reads 0 until set and has no separate unset state.
     */
    public int realmGet$countNewLineMessage();
    public void realmSet$countNewLineMessage(int value);
    public boolean realmGet$isUpdateMessageRequest();
    public void realmSet$isUpdateMessageRequest(boolean value);
}
