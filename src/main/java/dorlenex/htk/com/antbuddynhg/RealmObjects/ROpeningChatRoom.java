/*
 * Persists one entry of the recent-chat list in Realm under _id, linked to the room or user it
 * opens and to its last message. Every field is a plain Java field behind a realmGet$/realmSet$
 * pair from the proxy interface, and the few public getters and setters go through that pair
 * instead of the fields. On an instance made with new, the pair reads and writes the fields; on
 * the proxy subclass Realm generates for a managed object, the pair is overridden to reach the
 * stored row, so callers must use the accessors and not the fields.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.ROpeningChatRoomRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A chat open in the recent list: a room (isMuc, chatRoomKey is the room key) or a one-to-one chat
 * (chatRoomKey is the other user's key), linked to the stored RRoom or RUser and to its last message.
 */
public class ROpeningChatRoom extends RealmObject implements ROpeningChatRoomRealmProxyInterface {
    /**
     * Primary key: Realm keeps at most one ROpeningChatRoom per _id, and copyToRealmOrUpdate with
     * an _id that is already stored overwrites that row instead of adding one.
     */
    @PrimaryKey
    private String _id;
    private String chatRoomKey;
    private String xmppStatus;
    /**
     * The three flags are wrapper Booleans and are null when never set or absent from the JSON;
     * only isMuc has a reader that turns null into false.
     */
    private Boolean isUnread;
    private Boolean isFavorite;
    private Boolean isMuc;
    /**
     * Primitive fields default to 0 on a new object, so a fresh entry counts no unread messages
     * and has a lastMessageTime of 0.
     */
    private int numberOfUnreadMessages;
    private String lastReadMessage;
    private String headNavigatorStatus;
    private long lastMessageTime;
    private RUser rUser;
    private RLastMessage lastMessage;
    private RRoom rRoom;

    public ROpeningChatRoom() {
        // This is true only for the proxy subclass Realm generates; an object built with new skips
        // the injection and stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    public String getChatRoomKey() {
        return realmGet$chatRoomKey();
    }

    public void setChatRoomKey(String chatRoomKey) {
        realmSet$chatRoomKey(chatRoomKey);
    }

    public boolean getIsMuc() {
        // Boolean.TRUE.equals maps both null and false to false, so an entry whose isMuc was never
        // stored reads as a one-to-one chat.
        return Boolean.TRUE.equals(realmGet$isMuc());
    }

    public void setIsMuc(boolean isMuc) {
        // The boolean is autoboxed, so this setter never stores null; only realmSet$isMuc can.
        realmSet$isMuc(isMuc);
    }

    public int getNumberOfUnreadMessages() {
        return realmGet$numberOfUnreadMessages();
    }

    public void setNumberOfUnreadMessages(int numberOfUnreadMessages) {
        realmSet$numberOfUnreadMessages(numberOfUnreadMessages);
    }

    public long getLastMessageTime() {
        return realmGet$lastMessageTime();
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$chatRoomKey() {
        return chatRoomKey;
    }

    @Override
    public String realmGet$xmppStatus() {
        return xmppStatus;
    }

    @Override
    public Boolean realmGet$isUnread() {
        return isUnread;
    }

    @Override
    public Boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public Boolean realmGet$isMuc() {
        return isMuc;
    }

    @Override
    public int realmGet$numberOfUnreadMessages() {
        return numberOfUnreadMessages;
    }

    @Override
    public String realmGet$lastReadMessage() {
        return lastReadMessage;
    }

    @Override
    public String realmGet$headNavigatorStatus() {
        return headNavigatorStatus;
    }

    @Override
    public long realmGet$lastMessageTime() {
        return lastMessageTime;
    }

    @Override
    public RUser realmGet$rUser() {
        return rUser;
    }

    @Override
    public RLastMessage realmGet$lastMessage() {
        return lastMessage;
    }

    @Override
    public RRoom realmGet$rRoom() {
        return rRoom;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$chatRoomKey(String chatRoomKey) {
        this.chatRoomKey = chatRoomKey;
    }

    @Override
    public void realmSet$xmppStatus(String xmppStatus) {
        this.xmppStatus = xmppStatus;
    }

    @Override
    public void realmSet$isUnread(Boolean isUnread) {
        this.isUnread = isUnread;
    }

    @Override
    public void realmSet$isFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void realmSet$isMuc(Boolean isMuc) {
        this.isMuc = isMuc;
    }

    @Override
    public void realmSet$numberOfUnreadMessages(int numberOfUnreadMessages) {
        this.numberOfUnreadMessages = numberOfUnreadMessages;
    }

    @Override
    public void realmSet$lastReadMessage(String lastReadMessage) {
        this.lastReadMessage = lastReadMessage;
    }

    @Override
    public void realmSet$headNavigatorStatus(String headNavigatorStatus) {
        this.headNavigatorStatus = headNavigatorStatus;
    }

    @Override
    public void realmSet$lastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    @Override
    public void realmSet$rUser(RUser rUser) {
        this.rUser = rUser;
    }

    @Override
    public void realmSet$lastMessage(RLastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public void realmSet$rRoom(RRoom rRoom) {
        this.rRoom = rRoom;
    }
}
