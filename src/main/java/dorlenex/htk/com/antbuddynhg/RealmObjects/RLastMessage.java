/*
 * Holds a short message summary of id, time, body, sender key and an optional file, with only
 * realmGet$/realmSet$ pairs as accessors. On a managed proxy those pairs are the methods that
 * reach the database, so reading the public fields directly sees only local values.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RLastMessageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for a last-message summary, with public fields and no primary key. rFile links to a
 * separate RFileDorleNex object.
 */
public class RLastMessage extends RealmObject implements RLastMessageRealmProxyInterface {
    public String id;
    public String time;
    public String body;
    public String senderKey;
    /**
     * Null when the message carries no file. Deleting this object leaves the linked RFileDorleNex
     * in place.
     */
    public RFileDorleNex rFile;

    public RLastMessage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public RFileDorleNex realmGet$rFile() {
        return rFile;
    }

    @Override
    public String realmGet$senderKey() {
        return senderKey;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$rFile(RFileDorleNex rFile) {
        this.rFile = rFile;
    }

    @Override
    public void realmSet$senderKey(String senderKey) {
        this.senderKey = senderKey;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }
}
