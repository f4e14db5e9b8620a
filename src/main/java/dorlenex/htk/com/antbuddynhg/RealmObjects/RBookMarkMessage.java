/*
 * Realm record of the bookmarked message itself: its text, time string, subtype and an optional
 * attached file.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The message a bookmark points at.
 */
public class RBookMarkMessage extends RealmObject {
    private String body;
    private String time;
    private String subtype;
    /**
     * Optional link to a stored file; getFileDorleNex returns null when none was stored with the
     * message.
     */
    private RFileDorleNex fileDorleNex;

    /**
     * Proxy context is injected here when Realm creates a managed instance.
     */
    public RBookMarkMessage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getBody() {
        return this.body;
    }

    public String getTime() {
        return this.time;
    }

    public String getSubtype() {
        return this.subtype;
    }

    public RFileDorleNex getFileDorleNex() {
        return this.fileDorleNex;
    }
}
