/*
 * Realm model storing a single users count. Its accessors go through realmGet$/realmSet$ so a
 * RealmObjectProxy subclass can supply stored values.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RAnalyticsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RAnalytics extends RealmObject implements RAnalyticsRealmProxyInterface {
    int users;

    public RAnalytics() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // This runs after the proxy context is injected, so a new object reads -1 until setUsers
        // is called.
        realmSet$users(-1);
    }

    public int getUsers() {
        return realmGet$users();
    }

    public void setUsers(int users) {
        realmSet$users(users);
    }

    @Override
    public int realmGet$users() {
        return users;
    }

    @Override
    public void realmSet$users(int users) {
        this.users = users;
    }
}
