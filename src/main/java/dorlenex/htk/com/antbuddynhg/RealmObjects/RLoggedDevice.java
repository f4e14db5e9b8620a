/*
 * Stores, per user key, the list of connected resources and a presence status string for each, in
 * the default Realm. Every static helper opens the default Realm, looks up the device row by its
 * primary key userKey, reads or writes inside a transaction, and closes the instance before each
 * return. addDeviceResource inserts a resource or updates its status. removeDeviceResource deletes
 * one resource and reports whether others remain. The readers either scan all resources for an
 * exact status string or map the last resource's status to a user status string.
 */
package dorlenex.htk.com.antbuddynhg.RealmObjects;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.jivesoftware.smack.packet.Presence;

public class RLoggedDevice extends RealmObject {
    @PrimaryKey
    String userKey;
    /**
     * Kept in insertion order, because addRsource appends; getStatusResource relies on this by
     * reading the last element.
     */
    RealmList<RealmResource> resources;

    /**
     * The list is created here so that addRsource works on an unmanaged instance before
     * copyToRealmOrUpdate persists it.
     */
    public RLoggedDevice() {
        this.resources = new RealmList<>();
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * Appends without checking for an existing entry of the same resource name; addDeviceResource
     * does that lookup first. On a managed instance this must run inside a write transaction.
     */
    public void addRsource(RealmResource resourceString) {
        LogHtk.i(LogHtk.XMPPPresenceStatus, "-----resource added" + resourceString.getStatus());
        this.resources.add(resourceString);
    }


    public RealmList<RealmResource> getResources() {
        return resources;
    }

    public void setResources(RealmList<RealmResource> resources) {
        this.resources = resources;
    }

    /**
     * db transaction
     */
    public static void addDeviceResource(final String fromKey, final String resource, final String status) { //fromKey=userKey
        // Each getDefaultInstance call opens a reference that must be released; the single close
        // at the end covers all three branches.
        Realm realm = Realm.getDefaultInstance();
        RLoggedDevice userResource = realm.where(RLoggedDevice.class).equalTo("userKey", fromKey).findFirst();
        if (userResource == null) {
            RealmResource resourceR;
            // Built as an unmanaged object outside the transaction; only copyToRealmOrUpdate below
            // writes it to the database.
            userResource = new RLoggedDevice();
            resourceR = new RealmResource();
            resourceR.setResource(resource);
            resourceR.setStatus(status);
            realm.beginTransaction();
            userResource.setUserKey(fromKey);
            userResource.addRsource(resourceR);
            // Inserts, or overwrites by primary key userKey, the device together with its
            // one-element resource list.
            realm.copyToRealmOrUpdate(userResource);
            realm.commitTransaction();
        } else { //-> exist_In_Db
            // Queries inside this user's list only, matching the resource field exactly; the first
            // match is taken.
            RealmResource existResource = userResource.getResources().where().equalTo("resource", resource).findFirst();
            if (existResource != null) { //exist_userKey_resource_onDB
                realm.beginTransaction();
                // existResource is managed, so its status can only be changed inside the open
                // transaction.
                existResource.setStatus(status);
                realm.copyToRealmOrUpdate(userResource);
                realm.commitTransaction();
            } else {
                realm.beginTransaction();
                RealmResource resourceR = new RealmResource();
                resourceR.setResource(resource);
                resourceR.setStatus(status);
                // userResource is managed in this branch, so appending writes straight to the
                // database with no copy step.
                userResource.addRsource(resourceR);
                realm.commitTransaction();
            }
        }
        realm.close();
    }


    /**
     * Removes the given resource of the user; returns true if other resources remain.
     */
    public static boolean removeDeviceResource(final String fromKey, final String resource) {
        // Stays false when no device row exists or when no resources remain after the delete.
        boolean result = false;
        Realm realm = Realm.getDefaultInstance();
        RLoggedDevice device = realm.where(RLoggedDevice.class).equalTo("userKey", fromKey).findFirst();
        if (device == null) {
            LogHtk.i(LogHtk.XMPPPresenceStatus, "#No device saved in DB");
            realm.close();
        } else {
            RealmResource isExistResource = device.getResources().where().equalTo("resource", resource).findFirst();
            if (isExistResource != null && isExistResource.isValid()) {
                LogHtk.i(LogHtk.XMPPPresenceStatus, "#disCount resource device...: " + isExistResource.getResource());
                realm.beginTransaction();
                // Deleting the managed object also drops it from the device's resources list, so
                // the size check below sees the new count.
                isExistResource.deleteFromRealm();
                realm.commitTransaction();
            }
            // Example: a user with two resources removes one, so the size becomes 1 and the method
            // returns true; removing the only one returns false.
            if (device.getResources().size() == 0) {
                realm.close();
            } else {
                realm.close();
                result = true;
            }
        }

        return result;
    }


    /**
     * True as soon as any resource of the user has the exact status "online"; false for an unknown
     * user or an empty list.
     */
    public static boolean getOnlineResource(String fromKey) {
        Realm realm = Realm.getDefaultInstance();
        RLoggedDevice device = realm.where(RLoggedDevice.class).equalTo("userKey", fromKey).findFirst();
        LogHtk.i(LogHtk.XMPPPresenceStatus, "From key " + fromKey);
        if (device != null && device.getResources().size() != 0) {
            LogHtk.i(LogHtk.XMPPPresenceStatus, "Size " + device.getResources().size());
            for (int i = 0; i < device.getResources().size(); i++) {
                LogHtk.i(LogHtk.XMPPPresenceStatus, "Status " + device.getResources().get(i).getStatus());
                if (device.getResources().get(i).getStatus().equals("online")) {
                    realm.close();
                    return true;
                }
            }
        }
        realm.close();
        return false;
    }


    /**
     * Only the last resource in the list decides the result. Its status string is compared with
     * the Smack Presence.Mode names available, away and dnd, and each match returns the matching
     * RUser.XMPPStatus name. Any other status returns null, and so do an unknown user and an empty
     * list.
     */
    public static String getStatusResource(String userKey) {
        String status = null;
        Realm realm = Realm.getDefaultInstance();
        RLoggedDevice rLoggedDevice = realm.where(RLoggedDevice.class).equalTo("userKey", userKey).findFirst();

        if (rLoggedDevice == null || rLoggedDevice.getResources().size() == 0) {
            realm.close();
            return null;
        }

        LogHtk.i(LogHtk.XMPPPresenceStatus, "Size " + rLoggedDevice.getResources().size());

        // The last element is the most recently appended resource; a resource whose status was
        // updated in place keeps its earlier position.
        RealmResource realmResource = rLoggedDevice.getResources().get(rLoggedDevice.getResources().size() - 1);
        if (realmResource != null) {
            LogHtk.i(LogHtk.XMPPPresenceStatus, "Size " + realmResource.getStatus());
            if (realmResource.getStatus().equals(Presence.Mode.available.toString())) {
                status = RUser.XMPPStatus.aonline.toString();
            } else if (realmResource.getStatus().equals(Presence.Mode.away.toString())) {
                status = RUser.XMPPStatus.baway.toString();
            } else if (realmResource.getStatus().equals(Presence.Mode.dnd.toString())) {
                status = RUser.XMPPStatus.bdnd.toString();
            }
            realm.close();
            return status;
        }
        realm.close();
        return null;
    }


    /**
     * Same scan as getOnlineResource, but it looks for the exact status "away".
     */
    public static boolean getAwayResource(String fromKey) {
        Realm realm = Realm.getDefaultInstance();
        RLoggedDevice device = realm.where(RLoggedDevice.class).equalTo("userKey", fromKey).findFirst();
        LogHtk.i(LogHtk.XMPPPresenceStatus, "From key " + fromKey);
        if (device != null && device.getResources().size() != 0) {
            LogHtk.i(LogHtk.XMPPPresenceStatus, "Size " + device.getResources().size());
            for (int i = 0; i < device.getResources().size(); i++) {
                LogHtk.i(LogHtk.XMPPPresenceStatus, "Status " + device.getResources().get(i).getStatus());
                if (device.getResources().get(i).getStatus().equals("away")) {
                    realm.close();
                    return true;
                }
            }
        }
        realm.close();
        return false;
    }


}
