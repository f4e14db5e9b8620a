/*
 * Accessors for a chat room record. Its links point to a member list of RUsersInRoom, a list of
 * RRoomKite rooms, an open-chat entry, the last message, the creator and a kite call setting. The
 * other fields are strings, two primitive booleans, two boxed Booleans and two int counters. name
 * has lower-case and Eng copies stored next to it, each read and written as its own field.
 */
package io.realm;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RCreatedBy;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RKiteCall;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RLastMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;

public interface RRoomRealmProxyInterface {
    /**
     * A RealmList, so a room can hold many members. The setter supplies the whole list at once.
     */
    public RealmList<RUsersInRoom> realmGet$users();
    public void realmSet$users(RealmList<RUsersInRoom> value);
    public RealmList<RRoomKite> realmGet$roomKites();
    public void realmSet$roomKites(RealmList<RRoomKite> value);
    /**
     * opening links to an ROpeningChatRoom, which links back to an RRoom through rRoom, so the two
     * records can refer to each other.
     */
    public ROpeningChatRoom realmGet$opening();
    public void realmSet$opening(ROpeningChatRoom value);
    public String realmGet$pinMessage();
    public void realmSet$pinMessage(String value);
    /**
     * These primitive booleans read false until set, while isFavorite and isPublic below are boxed
     * and may be null.
     */
    public boolean realmGet$haveUnreadMessage();
    public void realmSet$haveUnreadMessage(boolean value);
    public boolean realmGet$isShowKiteRooms();
    public void realmSet$isShowKiteRooms(boolean value);
    public RLastMessage realmGet$rLastMessage();
    public void realmSet$rLastMessage(RLastMessage value);
    public Boolean realmGet$isFavorite();
    public void realmSet$isFavorite(Boolean value);
    public Boolean realmGet$isPublic();
    public void realmSet$isPublic(Boolean value);
    /**
     * countMessages and countFiles are stored int values that read 0 until set. Each has its own
     * setter, and neither is computed from another field.
     */
    public int realmGet$countMessages();
    public void realmSet$countMessages(int value);
    public int realmGet$countFiles();
    public void realmSet$countFiles(int value);
    /**
     * timeLastMessage is a string kept separately from the time field of the linked rLastMessage.
     */
    public String realmGet$timeLastMessage();
    public void realmSet$timeLastMessage(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$nameLowerCase();
    public void realmSet$nameLowerCase(String value);
    public String realmGet$nameLowerCaseEng();
    public void realmSet$nameLowerCaseEng(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$org();
    public void realmSet$org(String value);
    /**
     * createdBy links an RCreatedBy object with a key and a name, unlike the plain createdBy
     * string in the current-org contract.
     */
    public RCreatedBy realmGet$createdBy();
    public void realmSet$createdBy(RCreatedBy value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public String realmGet$topic();
    public void realmSet$topic(String value);
    public String realmGet$kiteApp();
    public void realmSet$kiteApp(String value);
    public RKiteCall realmGet$kiteCall();
    public void realmSet$kiteCall(RKiteCall value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
}
