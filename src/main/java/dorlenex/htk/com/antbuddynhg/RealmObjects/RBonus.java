/*
 * Realm model holding two integers, budget and points, both 0 on a new plain instance. As in the
 * other Realm models here, the getters and setters go through realmGet$/realmSet$, and the
 * constructor injects the context only when the instance is a RealmObjectProxy.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RBonusRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RBonus extends RealmObject implements RBonusRealmProxyInterface {
    int budget;
    int points;

    public RBonus() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getPoints() {
        return realmGet$points();
    }

    public void setPoints(int points) {
        realmSet$points(points);
    }

    public int getBudget() {
        return realmGet$budget();
    }

    public void setBudget(int budget) {
        realmSet$budget(budget);
    }

    @Override
    public int realmGet$budget() {
        return budget;
    }

    @Override
    public int realmGet$points() {
        return points;
    }

    @Override
    public void realmSet$budget(int budget) {
        this.budget = budget;
    }

    @Override
    public void realmSet$points(int points) {
        this.points = points;
    }
}
