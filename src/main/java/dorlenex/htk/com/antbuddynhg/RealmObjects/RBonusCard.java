/*
 * Realm-stored bonus card of an image reference, a point count and a title, held in plain fields
 * behind getters and setters.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The card sent with a bonus.
 */
public class RBonusCard extends RealmObject {
    private String image;
    private int point;
    private String title;

    /**
     * Realm builds managed copies as proxy subclasses through this constructor, and each needs its
     * object context injected; a plain new instance skips the step.
     */
    public RBonusCard() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPoint() {
        return this.point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
