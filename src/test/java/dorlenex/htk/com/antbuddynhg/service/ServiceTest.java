/*
 * Tests the background service and the app-level wiring around it. One test checks what the
 * service holds while signed in and lets go of on destroy: the wake lock, the XMPP session and the
 * call-state listener. It also checks that a customer-request broadcast opens the popup.
 * FakeContacts stands in for the contacts provider so the address-book load can be checked against
 * a known set. The other tests cover the manifest phone-state receiver, chat and call pushes, and
 * the application's database, Realm and REST URL setup.
 */
package dorlenex.htk.com.antbuddynhg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.IncomingCallFromPush;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.popup.CustomerRequestActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import io.realm.Realm;
import java.lang.reflect.Method;
import java.util.List;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;

public class ServiceTest extends AppTest {

    /**
     * The first getInstance result is ignored; the helper returns only once an instance exists and
     * fails after the wait otherwise.
     */
    private DorlenexService startService() {
        DorlenexService.getInstance();
        assertTrue("service created", waitUntil(() -> DorlenexService.getInstance() != null));
        return DorlenexService.getInstance();
    }

    @SuppressWarnings("unchecked")
    private static boolean listensToCalls(TelephonyManager telephony) throws Exception {
        // The shadow keeps this lookup private, so reflection reaches the listeners registered for
        // call-state events.
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        for (PhoneStateListener l : (Iterable<PhoneStateListener>) listeners.invoke(shadowOf(telephony),
                PhoneStateListener.LISTEN_CALL_STATE)) {
            // A name prefix test also matches nested and anonymous classes, such as
            // DorlenexService$1, since their names begin with the outer class name.
            if (l.getClass().getName().startsWith(DorlenexService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** While signed in the service holds its wake lock, its XMPP session and the phone listener; it lets go of all on destroy. */
    @Test
    public void serviceHoldsWakeLockXmppAndPhoneListenerUntilDestroyed() throws Exception {
        signIn("alice", "alice-pass");
        DorlenexService service = DorlenexService.getInstance();
        assertTrue("xmpp", waitUntil(() -> service.getManagerXmppConnection().getXmppConnection() != null
                && service.getManagerXmppConnection().getXmppConnection().isAuthenticated()));
        XMPPConnection xmpp = service.getManagerXmppConnection().getXmppConnection();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(listensToCalls(telephony));

        // A visitor's request arrives as the customer-request broadcast: the service opens the popup.
        app().sendBroadcast(new Intent("ACTION_CUSTOMER_REQUEST").setPackage(app().getPackageName())
                .putExtra("nameCustomer", "Vera"));
        // peekNextStartedActivity leaves the start in the queue, so each poll sees the same entry
        // until it appears.
        assertTrue("popup", waitUntil(() -> {
            Intent started = shadowOf(app()).peekNextStartedActivity();
            return started != null && CustomerRequestActivity.class.getName().equals(started.getComponent().getClassName())
                    && "Vera".equals(started.getStringExtra("nameCustomer"));
        }));

        // Destroys the service through the controller the test keeps for it.
        services.get(DorlenexService.class.getName()).destroy();
        // The wake lock is released by the time destroy returns, with no wait.
        assertFalse(wakeLock.isHeld());
        // Up to 100 checks 50 ms apart, about 5 seconds, for the session to disconnect.
        for (int i = 0; i < 100 && xmpp.isConnected(); i++) {
            Thread.sleep(50); // the session closes off the main thread
        }
        assertFalse(xmpp.isConnected());
        assertFalse("phone listener removed", listensToCalls(telephony));
        assertNull(DorlenexService.getInstance());
    }

    /** The address book as the contacts provider answers it. */
    public static class FakeContacts extends ContentProvider {
        // id, name, first phone row (null: none)
        static final String[][] PEOPLE = {{"1", "Vera", "+84 90-123 4567"}, {"2", "Quinn", null}, {"3", "Zed", null}};

        /**
         * Answers the phone URI with one number column, and any other URI with all three people. A
         * phone row appears only when the selection is exactly "contact_id = <id>" and that person
         * has a number. For "contact_id = 1" that is Vera's number, and for 2 or 3 the cursor is
         * empty.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String[] p : PEOPLE) {
                    if (p[2] != null && selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + p[0])) {
                        phones.addRow(new Object[]{p[2]});
                    }
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI});
            for (String[] p : PEOPLE) {
                // Quinn says he has a number but has no phone row.
                contacts.addRow(new Object[]{p[0], p[1], "Zed".equals(p[1]) ? 0 : 1, null, null});
            }
            return contacts;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Write operations are inert: nothing is stored, and insert returns null while delete
            // and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Only contacts with a phone row are loaded, their number in the local form, and handed to the observer. */
    @Test
    public void addressBookIsLoadedIntoTheObserver() {
        // Registered under the contacts authority so the service's queries on contacts URIs reach
        // FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        boolean[] done = new boolean[1];
        startService().loadContacts(() -> done[0] = true);
        assertTrue(waitUntil(() -> done[0]));
        List<ABContact> contacts = DorlenexApplication.getInstance().getObserver().getListContacts();
        // Only Vera counts: Zed reports no number, and Quinn reports one but has no phone row.
        assertEquals(1, contacts.size());
        assertEquals("Vera", contacts.get(0).getName());
        // "+84 90-123 4567" becomes "0901234567": the +84 prefix turns into 0 and the spaces and
        // dashes are dropped.
        assertEquals("0901234567", contacts.get(0).getPhone());
    }

    /** The manifest's phone-state receiver is created by the platform for the broadcast and starts listening. */
    @Test
    public void phoneStateBroadcastReachesTheManifestReceiver() {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "0901000009");
        // The receiver comes from the manifest, not from code run by the test.
        assertTrue(shadowOf(app()).hasReceiverForIntent(ringing));
        app().sendBroadcast(ringing);
        waitUntil(() -> true);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // getListener returns the most recently registered listener, which must be the receiver's
        // nested class.
        assertTrue(shadowOf(telephony).getListener() instanceof PhoneStateBroadcastReceiver.CustomPhoneStateListener);
    }

    /** A chat push becomes a notification that opens the launcher, which hands "roomKey" to the main screen. */
    @Test
    public void chatPushNotifiesAndOpensTheRoom() throws Exception {
        signIn("alice", "alice-pass");
        // Waits until the sign-in has finished loading the database before the push arrives.
        assertTrue(waitUntil(() -> ABSharedPreference.getBoolean("IS_LOADED_DATABASE")));
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens the sign-in started are not the ones under test
        }
        // The push is delivered as a Firebase messaging event with a room invite's fields as
        // extras.
        app().startService(new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app(), PushMessagingService.class)
                .putExtra("type", "invite-room").putExtra("room", "General").putExtra("roomKey", "r1")
                .putExtra("message", "You were added to General"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("General", shadowOf(notification).getContentTitle().toString());
        assertEquals("You were added to General", shadowOf(notification).getContentText().toString());

        // Firing the notification's pending intent records its activity start, which must be the
        // loading screen.
        notification.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        // The recorded intent is started by hand so the loading screen passes roomKey on to the
        // main screen.
        start(LoadingActivity.class, opened);
        assertEquals("r1", next(CenterActivity.class).getIntent().getStringExtra("roomKey"));
    }

    /** A call push while SIP is not registered wakes the incoming-call screen. */
    @Test
    public void callPushWithoutSipOpensTheIncomingCallScreen() {
        // No sign-in here, so SIP is not registered when the call push arrives.
        app().startService(new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app(), PushMessagingService.class)
                .putExtra("type", "call"));
        assertTrue(waitUntil(() -> {
            Intent started = shadowOf(app()).peekNextStartedActivity();
            return started != null && IncomingCallFromPush.class.getName().equals(started.getComponent().getClassName());
        }));
    }

    /** The application injects its database, opens the default Realm, and points REST at the chosen company. */
    @Test
    public void applicationInjectsDatabaseAndSetsUpRealm() {
        DorlenexApplication application = (DorlenexApplication) app();
        // The database field is filled when the application starts, before any test step.
        assertNotNull(application.database);
        Realm realm = Realm.getDefaultInstance();
        // With no sign-in, the default Realm holds no user record.
        assertTrue(realm.where(dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe.class).findAll().isEmpty());
        realm.close();
        assertNotNull(application.getObserver());
        // With no company saved the URL is the base URL, and once KEY_DOMAIN is saved it is the
        // domain template filled with that value.
        assertEquals(ABServerConfig.BASE_URL, application.getURL());
        ABSharedPreference.save("KEY_DOMAIN", "acme");
        assertEquals(String.format(ABServerConfig.BASE_URL_WITH_DOMAIN, "acme"), application.getURL());
    }
}
