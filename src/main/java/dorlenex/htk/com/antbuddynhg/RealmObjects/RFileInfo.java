/*
 * Stores one message-like record that carries a file, as a Realm object. It holds routing keys for
 * room, sender, receiver and source, a text body and an expanded body, two time strings, type and
 * subtype, an edit flag, and a link to an RFile with the file's metadata. Records are keyed by
 * _id, which is separate from the plain id field. All bean accessors delegate to
 * realmGet$/realmSet$. An unmanaged instance uses their field-backed bodies, while a managed proxy
 * subclass overrides them to reach the database.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RFileInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class RFileInfo extends RealmObject implements RFileInfoRealmProxyInterface {
    @PrimaryKey
    private String _id;
    private String roomKey;
    private String body;
    private String nameSender;
    private String timeOrigin;
    private String subtype;
    private String fromKey;
    /**
     * A second identifier independent of _id; it is not a primary key, so several records may
     * share the same id.
     */
    private String id;
    private String time;
    private String org;
    private String groupchat;
    private String expandBody;
    private String type;
    private String senderKey;
    /**
     * Defaults to 0 on a new instance, just as isModified defaults to false.
     */
    private int __v;
    private String receiverKey;
    private boolean isModified;
    /**
     * A link, not an embedded copy: on a managed object it points at an RFile row, and null means
     * no file is attached. Deleting the RFileInfo does not delete the linked RFile.
     */
    private RFile file;

    public RFileInfo()
    {
        // Only proxy instances get a context injected. An object created with new stays unmanaged,
        // and its setters change only local fields until it is copied into a Realm.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getNameSender() {
        return realmGet$nameSender();
    }

    public void setNameSender(String nameSender) {
        realmSet$nameSender(nameSender);
    }

    public String getRoomKey() {
        return realmGet$roomKey();
    }

    public void setRoomKey(String roomKey) {
        realmSet$roomKey(roomKey);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getSenderKey() {
        return realmGet$senderKey();
    }

    public void setSenderKey(String senderKey) {
        realmSet$senderKey(senderKey);
    }

    public String get_id() {
        return realmGet$_id();
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    public String getExpandBody() {
        return realmGet$expandBody();
    }

    public void setExpandBody(String expandBody) {
        realmSet$expandBody(expandBody);
    }

    /**
     * On a managed object this returns a managed RFile tied to the same Realm, so it must be read
     * on that Realm's thread. On an unmanaged object it returns whatever was last set.
     */
    public RFile getFile() {
        return realmGet$file();
    }

    /**
     * Setting an unmanaged RFile on a managed RFileInfo inside a transaction stores a copy of it
     * in the Realm; passing null clears the link.
     */
    public void setFile(RFile file) {
        realmSet$file(file);
    }

    public String getFromKey() {
        return realmGet$fromKey();
    }

    public void setFromKey(String fromKey) {
        realmSet$fromKey(fromKey);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getOrg() {
        return realmGet$org();
    }

    public void setOrg(String org) {
        realmSet$org(org);
    }

    public String getReceiverKey() {
        return realmGet$receiverKey();
    }

    public void setReceiverKey(String receiverKey) {
        realmSet$receiverKey(receiverKey);
    }

    public int get__v() {
        return realmGet$__v();
    }

    public void set__v(int __v) {
        realmSet$__v(__v);
    }

    public boolean isModified() {
        return realmGet$isModified();
    }

    /**
     * The setter is named setModified, not setIsModified, but it reaches the same isModified field
     * through realmSet$isModified.
     */
    public void setModified(boolean modified) {
        realmSet$isModified(modified);
    }

    public String getSubtype() {
        return realmGet$subtype();
    }

    public void setSubtype(String subtype) {
        realmSet$subtype(subtype);
    }

    public String getGroupchat() {
        return realmGet$groupchat();
    }

    public void setGroupchat(String groupchat) {
        realmSet$groupchat(groupchat);
    }

    /**
     * time and timeOrigin are both free-form strings; nothing here parses or validates them.
     */
    public String getTime() {
        return realmGet$time();
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public String getTimeOrigin() {
        return realmGet$timeOrigin();
    }

    public void setTimeOrigin(String timeOrigin) {
        realmSet$timeOrigin(timeOrigin);
    }

    /**
     * Field-backed implementations follow; each public bean method above is a one-line call into
     * one of them.
     */
    @Override
    public int realmGet$__v() {
        return __v;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$expandBody() {
        return expandBody;
    }

    @Override
    public RFile realmGet$file() {
        return file;
    }

    @Override
    public String realmGet$fromKey() {
        return fromKey;
    }

    @Override
    public String realmGet$groupchat() {
        return groupchat;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isModified() {
        return isModified;
    }

    @Override
    public String realmGet$nameSender() {
        return nameSender;
    }

    @Override
    public String realmGet$org() {
        return org;
    }

    @Override
    public String realmGet$receiverKey() {
        return receiverKey;
    }

    @Override
    public String realmGet$roomKey() {
        return roomKey;
    }

    @Override
    public String realmGet$senderKey() {
        return senderKey;
    }

    @Override
    public String realmGet$subtype() {
        return subtype;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$timeOrigin() {
        return timeOrigin;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$__v(int __v) {
        this.__v = __v;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$expandBody(String expandBody) {
        this.expandBody = expandBody;
    }

    @Override
    public void realmSet$file(RFile file) {
        this.file = file;
    }

    @Override
    public void realmSet$fromKey(String fromKey) {
        this.fromKey = fromKey;
    }

    @Override
    public void realmSet$groupchat(String groupchat) {
        this.groupchat = groupchat;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isModified(boolean isModified) {
        this.isModified = isModified;
    }

    @Override
    public void realmSet$nameSender(String nameSender) {
        this.nameSender = nameSender;
    }

    @Override
    public void realmSet$org(String org) {
        this.org = org;
    }

    @Override
    public void realmSet$receiverKey(String receiverKey) {
        this.receiverKey = receiverKey;
    }

    @Override
    public void realmSet$roomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    @Override
    public void realmSet$senderKey(String senderKey) {
        this.senderKey = senderKey;
    }

    @Override
    public void realmSet$subtype(String subtype) {
        this.subtype = subtype;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public void realmSet$timeOrigin(String timeOrigin) {
        this.timeOrigin = timeOrigin;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
