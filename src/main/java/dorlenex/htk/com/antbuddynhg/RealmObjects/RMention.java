/*
 * A Realm model for one mention record, keyed by _id and holding message, room, sender and
 * receiver fields. It has only field accessors and no logic. Every value is stored exactly as set,
 * including the times, which are kept as strings with no parsing or checks.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RMention extends RealmObject {
    /**
     * Realm's primary key for this record, so a save by _id replaces any earlier row with the same
     * value; it is a separate field from id below.
     */
    @PrimaryKey
    String _id;

    /**
     * An int that reads as 0 until it is set.
     */
    int __v;
    String fromKey;
    String id;
    String type;
    String org;
    String time;
    String subtype;
    String body;
    String roomKey;
    String receiverKey;
    String senderKey;
    /**
     * New instances start unmodified; only setModified changes this flag.
     */
    boolean isModified = false;
    String nameSender;
    String avatarSender;

    public String getTimeOrigin() {
        return timeOrigin;
    }

    public void setTimeOrigin(String timeOrigin) {
        this.timeOrigin = timeOrigin;
    }

    /**
     * Declared after its accessors but persisted like every other field; it is a second time
     * string separate from time.
     */
    String timeOrigin;

    public String getAvatarSender() {
        return avatarSender;
    }

    public void setAvatarSender(String avatarSender) {
        this.avatarSender = avatarSender;
    }

    public String getNameSender() {
        return nameSender;
    }

    public void setNameSender(String nameSender) {
        this.nameSender = nameSender;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getSenderKey() {
        return senderKey;
    }


    public void setSenderKey(String senderKey) {
        this.senderKey = senderKey;
    }


    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFromKey() {
        return fromKey;
    }

    /**
     * The parameter is named from, but the value is stored in fromKey.
     */
    public void setFromKey(String from) {
        this.fromKey = from;
    }

    public String getReceiverKey() {
        return receiverKey;
    }

    /**
     * The parameter is named to, but the value is stored in receiverKey.
     */
    public void setReceiverKey(String to) {
        this.receiverKey = to;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }


    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }


}
