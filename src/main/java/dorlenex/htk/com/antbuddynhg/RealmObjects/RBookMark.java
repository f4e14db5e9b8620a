/*
 * Realm record of one bookmark: the sender's name and avatar plus a link to the bookmarked
 * message, all readable only through getters.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A bookmarked message with its sender.
 */
public class RBookMark extends RealmObject {
    /**
     * Primary key, so copyToRealmOrUpdate with an existing _id replaces that bookmark instead of
     * adding a second one.
     */
    @PrimaryKey
    private String _id;
    private String nameSender;
    private String avatarSender;
    /**
     * Link to a separate Realm object; getMessage returns null when none is stored.
     */
    private RBookMarkMessage message;

    public RBookMark() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getNameSender() {
        return this.nameSender;
    }

    public String getAvatarSender() {
        return this.avatarSender;
    }

    public RBookMarkMessage getMessage() {
        return this.message;
    }
}
