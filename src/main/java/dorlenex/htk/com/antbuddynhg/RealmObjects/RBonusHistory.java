/*
 * Realm model for one bonus history entry, keyed by id. It links a fromUser and a toUser
 * RUserBonus and an RBonusCard, and stores a message and a creation time as text. Public accessors
 * route through realmGet$/realmSet$ so a proxy subclass can serve managed data.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RBonusHistoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class RBonusHistory extends RealmObject implements RBonusHistoryRealmProxyInterface {
    /**
     * Realm's primary key: each stored RBonusHistory needs a distinct id. On a new plain instance
     * id is null until setId is called.
     */
    @PrimaryKey
    private String id;
    /**
     * fromUser, toUser and bonusCard are references to other Realm objects and are null until set.
     */
    private RUserBonus fromUser;
    private RUserBonus toUser;
    private String message;
    /**
     * Stored as a String, so Realm sorts and compares it as text, not as a point in time.
     */
    private String createdAt;
    private RBonusCard bonusCard;

    public RBonusHistory() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RUserBonus getToUser() {
        return realmGet$toUser();
    }

    public void setToUser(RUserBonus toUser) {
        realmSet$toUser(toUser);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public RBonusCard getBonusCard() {
        return realmGet$bonusCard();
    }

    public void setBonusCard(RBonusCard bonusCard) {
        realmSet$bonusCard(bonusCard);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public RUserBonus getFromUser() {

        return realmGet$fromUser();
    }

    public void setFromUser(RUserBonus fromUser) {
        realmSet$fromUser(fromUser);
    }

    @Override
    public RBonusCard realmGet$bonusCard() {
        return bonusCard;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public RUserBonus realmGet$fromUser() {
        return fromUser;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public RUserBonus realmGet$toUser() {
        return toUser;
    }

    @Override
    public void realmSet$bonusCard(RBonusCard bonusCard) {
        this.bonusCard = bonusCard;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$fromUser(RUserBonus fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$toUser(RUserBonus toUser) {
        this.toUser = toUser;
    }
}
