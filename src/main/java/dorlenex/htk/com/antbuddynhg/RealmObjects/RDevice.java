/*
 * Stores a device record of four string fields as a Realm object. Each public getter and setter
 * goes through the matching realmGet$ or realmSet$ method rather than the field. A managed proxy
 * subclass overrides those methods to read and write the database, while a plain instance made
 * with new just uses the fields.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import io.realm.RDeviceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RDevice extends RealmObject implements RDeviceRealmProxyInterface {

    String deviceId;
    String username;
    String password;
    String _id;

    public RDevice()
    {
        // The check holds only on a proxy subclass instance; an object built with new skips the
        // injection and stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(String deviceId) {
        realmSet$deviceId(deviceId);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public String get_id() {
        return realmGet$_id();
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
