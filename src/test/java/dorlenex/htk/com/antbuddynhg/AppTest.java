package dorlenex.htk.com.antbuddynhg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import com.sollario.service.SipService;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.DomainActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import io.realm.Realm;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app as the platform would under Robolectric, against the back end stand-in that Maven starts: the
 * activities and services the app starts are created in turn, the main looper runs while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.TaskShadow.class)
public abstract class AppTest {
    protected final List<ActivityController<?>> activities = new ArrayList<>();
    protected final Map<String, ServiceController<?>> services = new HashMap<>();

    @BeforeClass
    public static void awaitBackend() throws Exception {
        // Up to 300 tries 100 ms apart, about 30 s. If nothing listens by then, the loop ends
        // quietly and the tests fail on their own calls.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    /** Binding the SIP engine creates it, as the platform does; Robolectric needs its binder handed in first. */
    @Before
    public void createSipEngine() {
        // Runs before each test, so every test starts with the SIP engine created and its binder
        // ready for bindService.
        create(SipService.class.getName(), new Intent(app(), SipService.class));
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper (its clock moving with the wait), creates the services the app started, until the
     * condition holds (20 s at most).
     */
    protected boolean waitUntil(BooleanSupplier condition) {
        // 400 rounds of 50 ms looper time make the 20 s. The real 50 ms sleep gives the app's
        // background threads time between rounds.
        for (int i = 0; i < 400; i++) {
            // Set by TaskShadow when a screen called finishAffinity; all tracked screens close
            // before the looper runs again.
            if (TaskShadow.finished) {
                TaskShadow.finished = false;
                closeActivities();
            }
            // Runs every task due within the next 50 ms of the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            startServices();
            // Checked after the services are created, so a condition may depend on them.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a timeout would.
                return false;
            }
        }
        return false;
    }

    protected void startServices() {
        Intent intent;
        // Drains every pending start. A service already created is started again, not created
        // twice, as on the platform.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> controller = services.get(name);
            if (controller == null) {
                controller = create(name, intent);
            }
            // The start id is the number of services created so far, not a count per service.
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    /**
     * The name must be a loadable Service class, else IllegalStateException. The controller is
     * stored by name, so later starts reuse it.
     */
    private ServiceController<?> create(String name, Intent intent) {
        try {
            ServiceController<?> controller =
                    Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, controller);
            // Only the SIP engine's binder is registered, and before anything binds to it.
            if (SipService.class.getName().equals(name)) {
                shadowOf(app()).setComponentNameAndServiceForBindService(
                        new ComponentName(app(), SipService.class), controller.get().onBind(intent));
            }
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start and resume to visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        // One round: the looper runs 50 ms and the services started meanwhile are created.
        waitUntil(() -> true);
        return controller.get();
    }

    /** Waits until the app starts an activity of the class, then creates and shows it. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent[] found = new Intent[1];
        // Started activities of other classes are consumed and dropped on the way.
        assertTrue("not started: " + cls.getSimpleName(), waitUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                // Implicit intents have no component and never match.
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }));
        return start(cls, found[0]);
    }

    /** The first view of the type in the tree, depth first. */
    protected static <T extends View> T first(View view, Class<T> type) {
        // The view itself counts; null when no view of the type is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The screen pauses and stops, as on a device when another screen covers it: its window stops too, so it lays out
     * no more until the screen restarts (Robolectric's stop keeps the window going).
     */
    protected void covered(Activity screen) {
        // The screen must have been started through start or next, else get() throws
        // NoSuchElementException.
        activities.stream().filter(c -> c.get() == screen).findFirst().get().pause().stop();
        WindowManagerGlobal.getInstance().setStoppedState(screen.getActivityToken(), true);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails when the view has no click listener; a missing id throws NullPointerException.
        assertTrue(view.performClick());
    }

    /** The sign-in path as a user takes it: launcher, server name, user name and password, company. */
    protected CenterActivity signIn(String user, String password) {
        start(LoadingActivity.class, new Intent(app(), LoadingActivity.class));
        ConfigServerActivity config = next(ConfigServerActivity.class);
        type(config, R.id.edit_text_server_name, "acme");
        click(config, R.id.button_next);
        return logIn(user, password);
    }

    /** The sign-in from the log-in screen the app has asked for on: user name and password, company. */
    protected CenterActivity logIn(String user, String password) {
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edit_username, user);
        type(login, R.id.edit_password, password);
        click(login, R.id.btn_login);
        DomainActivity domain = next(DomainActivity.class);
        ListView companies = domain.findViewById(R.id.list_domain);
        assertTrue("no company", waitUntil(() -> companies.getAdapter().getCount() > 0));
        shadowOf(companies).performItemClick(0);
        // Choosing a company passes through the loading screen again before the center screen.
        next(LoadingActivity.class);
        CenterActivity center = next(CenterActivity.class);
        // the start is over: the users are stored (the app then says it is available) and the rooms loaded after them
        assertTrue("rooms", waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                return realm.where(RRoom.class).equalTo("key", "r1").findFirst() != null;
            } finally {
                realm.close();
            }
        }));
        return center;
    }

    /** Makes Acme the token's user's current company on the back end again, as the app's calls there do. */
    protected static void backToAcme(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://acme.dorlenex.com/api/users/me").openConnection();
        c.setRequestProperty("Authorization", token);
        // Sent as a GET with the token as it is; any status but 200 fails the test.
        assertEquals("back in Acme", 200, c.getResponseCode());
    }

    /**
     * Robolectric's finishAffinity finishes the calling screen only; on the platform every screen of the task closes
     * with it, so the run closes them before the main looper runs on.
     */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        /**
         * Static because each screen has its own shadow; waitUntil and stopApp read and reset it.
         */
        static boolean finished;

        @Implementation
        @Override
        protected void finishAffinity() {
            // Keeps Robolectric's finishing of the calling screen; the flag adds the rest of the
            // task.
            super.finishAffinity();
            finished = true;
        }
    }

    private void closeActivities() {
        for (ActivityController<?> controller : activities) {
            try {
                // In start order. Each screen is torn down on its own, so one refusal does not
                // stop the others.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself may refuse a second teardown
            }
        }
        // Emptied so the next close or test does not tear the same screens down again.
        activities.clear();
    }

    @After
    public void stopApp() throws Exception {
        closeActivities();
        // A finishAffinity late in this test must not close the next test's first screens.
        TaskShadow.finished = false;
        for (ServiceController<?> controller : services.values()) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // already stopped by the app
            }
        }
        // The app's singletons live in static fields, which outlive one test's Application.
        clearStatic(EventBus.class, EventBus.class);
        clearStatic(DorlenexService.class, DorlenexService.class);
        clearStatic(com.sollario.client.SollaRioClient.class, com.sollario.client.SollaRioClient.class);
        clearStatic(dorlenex.htk.com.antbuddynhg.sip.ABSipManager.class, dorlenex.htk.com.antbuddynhg.sip.ABSipManager.class);
        // Dexter keeps its one request (and the "request ongoing" flag) in a static instance.
        clearStatic(com.karumi.dexter.Dexter.class, Class.forName("com.karumi.dexter.DexterInstance"));
        clearStatic(dorlenex.htk.com.antbuddynhg.modules.center.activities.ReceivedBonusHistoryFragment.class,
                dorlenex.htk.com.antbuddynhg.modules.center.activities.ReceivedBonusHistoryFragment.class);
        // A load still running when a test ends would make the next test's refresh wait for it.
        dorlenex.htk.com.antbuddynhg.data.local.DataHolder.getInstance().setLoadingData(false);
        // BaseActivity's presence / sign-out flags, as a new process has them.
        dorlenex.htk.com.antbuddynhg.modules.BaseActivity.resetFlags();
        dorlenex.htk.com.antbuddynhg.modules.BaseActivity.isSreenOn = true;
        // The address book counts as imported until sign-out resets it.
        dorlenex.htk.com.antbuddynhg.phonecontact.ContactManager.isContactLoaded = false;
        // SClick's last taps (by the clock, which starts anew each test) would refuse the next test's first tap.
        Field taps = hk.ids.gws.android.sclick.SClick.class.getDeclaredField("lastClicks");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        // FileProvider keeps the roots it read at the first start, in that test's folders, by authority.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Dexter keeps its request state in a static instance: a request left open would refuse every later one.
        Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    /**
     * Only fields declared with exactly the given type are cleared; a field typed as a supertype
     * or interface is kept.
     */
    private static void clearStatic(Class<?> owner, Class<?> type) throws Exception {
        for (Field field : owner.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
