/*
 * Plain, Realm-free copy of RAnttel's settings, holding devices as GDevice objects. The copying
 * constructor reads a stored RAnttel and rebuilds each RDevice as a new GDevice. The no-argument
 * constructor leaves every field at its Java default, with devices null.
 */
package dorlenex.htk.com.antbuddynhg.GsonObjects;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnttel;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RDevice;

import java.util.ArrayList;
import java.util.List;

public class GAnttel {
    String orgId;
    boolean active;
    String realm;
    String userId;
    int anttelStep;
    boolean dialOut;
    /**
     * setDevices stores the given list object itself rather than a copy, and getDevices hands out
     * that same list.
     */
    private List<GDevice> devices;

    public GAnttel(){}
    /**
     * rAnttel and its device list must be non-null, because both are read without checks.
     * RAnttel's ext list is not copied. Each RDevice becomes a new GDevice carrying its _id,
     * deviceId, password and username, added in the same order as the source list.
     */
    public GAnttel(RAnttel rAnttel){
        this.active = rAnttel.isActive();
        this.anttelStep = rAnttel.getAnttelStep();
        this.dialOut = rAnttel.isDialOut();
        this.orgId = rAnttel.getOrgId();
        this.realm = rAnttel.getRealm();
        this.userId = rAnttel.getUserId();
        this.devices = new ArrayList<GDevice>();
        for (RDevice device:
                rAnttel.getDevices()) {
            GDevice gDevice = new GDevice();
            gDevice.set_id(device.get_id());
            gDevice.setDeviceId(device.getDeviceId());
            gDevice.setPassword(device.getPassword());
            gDevice.setUsername(device.getUsername());
            this.devices.add(gDevice);
        }
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAnttelStep() {
        return anttelStep;
    }

    public void setAnttelStep(int anttelStep) {
        this.anttelStep = anttelStep;
    }

    public List<GDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<GDevice> devices) {
        this.devices = devices;
    }

    public boolean isDialOut() {
        return dialOut;
    }

    public void setDialOut(boolean dialOut) {
        this.dialOut = dialOut;
    }
}
