/*
 * Runs the main five-page screen: a ViewPager of recent, kite, call-log, members and groups
 * fragments, kept in step with a bottom navigation bar, and a shared search view that sends each
 * query to whichever page is showing. onCreate wires the parts in a fixed order: the bottom bar
 * must exist before setUpToolbar attaches its tab listener, setupRealmOne must load the current
 * user before the toolbar decides whether to show the avatar, and initView must find the buttons
 * before viewsListener attaches their handlers. It also re-registers the push token with the
 * server, reacts to event-bus messages that drive XMPP login, SIP setup and the network-state
 * banner, and can place a SIP call to the host of the launch URI once SIP reports it is connected.
 * One Realm instance serves every user lookup and is closed in onDestroy.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.data.local.DataHolder;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.RealmString;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.history.CallLogFragment;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.DialogHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.sollario.client.SollaRioCall;
import com.sollario.exception.CanNotMakeCallException;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;

/**
 * The network-state view, its container and this activity are exposed through BaseActivity
 * overrides and passed into the service and helper calls in onEvent.
 */
public class CenterActivity extends BaseActivity {
    private static final String TAG = CenterActivity.class.getSimpleName();

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ConnectionStatusView mTextViewNetworkState;
    private RelativeLayout mRelaytiveNetworkState;
    private Button btnTapToReturnToCall;

    private Badge badge;

    private boolean isReceiverRegistered;
    private String strNetWorkState;
    /**
     * Opened in onCreate, replaced in onResume if it has been closed, and closed in onDestroy;
     * every Realm query in this activity goes through it.
     */
    private Realm realm;
    private MaterialSearchView searchView;


    private ViewPagerAdapter mViewPagerAdapter;
    private EditText etSearch;
    private View underline;
    private ImageView ivUserProfile;
    private AppBarLayout appBarLayout;
    private FloatingActionButton btnDialpad;
    private TextView tvFab;


    private ImageView menuAddUser, menuCreateGroup, menuRefresh;
    /**
     * Managed Realm object for the signed-in user, or null when none is stored; its change
     * listener keeps canCreateGroup and the toolbar avatar current.
     */
    private RUserMe userMe;
    /**
     * True only when the role is exactly manager, owner, member|manager or coadmin; it controls
     * whether the invite icon appears on the members page (position 3) and whether
     * createGroupOrInvite opens the invite screen.
     */
    private boolean canCreateGroup = false;
    private AHBottomNavigation bottomNavigation;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before any setup step because setupRealmOne queries it straight away.
        realm = Realm.getDefaultInstance();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_center);
        ABSharedPreference.triggerCurrentScreen(ABSharedPreference.CURRENTSCREEN.CENTER_ACTIVITY);
        ABSharedPreference.save("KEY_IS_LOGIN", true);
        // Set back to true in onDestroy, so the stored value shows whether this screen is
        // currently alive.
        ABSharedPreference.save("CENTER_DIE", false);

        setBottomNavigation();

        setupRealmOne();

        setUpToolbar();

        initView();

        viewsListener();

        searchView();

        // The current push token is read first so the stale stored token can be removed from the
        // server before the new one is sent.
        String token = FirebaseInstanceId.getInstance().getToken();
        deleteGCMTokenDevice(token);

        String gcmDeviceToken = ABSharedPreference.get("KEY_GCM_DEVICETOKEN");
        LogHtk.d(LogHtk.CenterActivity, "gcmDeviceToken : " + gcmDeviceToken);
        // Registers again when no token is stored or the stored one differs from the current one.
        // Example: stored "A", current "B" sends B; stored "A", current "A" sends nothing. A null
        // current token with an empty stored value still reaches sendRegistrationToServer.
        if (gcmDeviceToken == null || gcmDeviceToken.length() <= 0
                || (token != null && !token.equals(gcmDeviceToken))) {
            sendRegistrationToServer(token);
        }

        checkDeviceToShowDialog();
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return mTextViewNetworkState;
    }

    @Override
    public Activity currentActivity() {
        return this;
    }

    /**
     * Asks the server to delete the stored token only when one is stored and the current token is
     * non-null and different from it; in every other case it only resets the API service. The
     * success and error callbacks both clear the stored token and reset the API service, so a
     * failed delete is not retried here.
     */
    private void deleteGCMTokenDevice(final String token) {
        String gcmDeviceToken = ABSharedPreference.get("KEY_GCM_DEVICETOKEN");
        if (gcmDeviceToken == null || gcmDeviceToken.length() <= 0
                || (token == null || token.equals(gcmDeviceToken))) {
            DorlenexApplication.getInstance().resetApiService();
            LogHtk.e(LogHtk.SettingActivity, "gcmDeviceToken is null or empty!");
        } else {
            APIManager.DELETEGcmDeviceTokenFromABServer(gcmDeviceToken,
                    new HttpRequestReceiver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result) {
                            LogHtk.i(LogHtk.SettingActivity,
                                    "DELETE GCM DeviceToken success/ " + result.toString());
                            ABSharedPreference.save("KEY_GCM_DEVICETOKEN",
                                    "");
                            DorlenexApplication.getInstance().resetApiService();
                        }

                        @Override
                        public void onError(String error) {
                            LogHtk.e(LogHtk.SettingActivity,
                                    "DELETE GCM DeviceToken FAIL: " + error);
                            ABSharedPreference.save("KEY_GCM_DEVICETOKEN",
                                    "");
                            DorlenexApplication.getInstance().resetApiService();
                        }

                    });
        }
    }

    /**
     * Sends the device type and token. On success it stores the token the server echoes under
     * "deviceToken", which is the value onCreate compares against on the next launch. On error
     * nothing is stored.
     */
    private void sendRegistrationToServer(String token) {
        LogHtk.i(LogHtk.CenterActivity, "----Send GCM deviceToken to AB Server");
        HashMap<String, Object> body = new HashMap<>();
        body.put("deviceType", "Android");
        body.put("deviceToken", token);

        APIManager.POSTRegisterPushNotificationToABServer(body, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                LogHtk.i(LogHtk.CenterActivity, "OK/ " + result.toString());
                JsonElement eResponse = result.get("deviceToken");
                String mToken = eResponse.getAsString();
                LogHtk.i(LogHtk.CenterActivity, "Save GCM DeviceToken: " + mToken);
                ABSharedPreference.save("KEY_GCM_DEVICETOKEN", mToken);
            }

            @Override
            public void onError(String error) {
                LogHtk.e(LogHtk.CenterActivity, "FAIL: " + error);
            }
        });
    }

    /**
     * Sets up one search view that the whole screen shares. Page index maps to fragment type as in
     * ViewPagerAdapter.getItem: 0 recent, 1 kite, 2 call log, 3 members, 4 groups.
     */
    private void searchView() {
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // The visible text field only opens the real search overlay; showSearch(false) opens it
        // without the reveal animation.
        etSearch.setOnClickListener(view -> searchView.showSearch(false));

        underline = findViewById(R.id.underline);
        // Pager fragments are looked up by the tag FragmentPagerAdapter gives them: "android:switcher:<pagerId>:<position>"
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because onQueryTextChange already filters on
                // every keystroke.
                searchView.hideKeyboard(mViewPager);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each branch passes the query lowercased and trimmed, so "  Ann " becomes "ann".
                // The isVisible check skips a page fragment that has not been created or is not on
                // screen.
                if (mViewPager.getCurrentItem() == 3) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        ((MembersFragment) fragment).showUserSearch(newText.toLowerCase().trim());
                        ((MembersFragment) fragment).searchUserContact(newText.toLowerCase().trim());
                    }

                    return true;
                } else if (mViewPager.getCurrentItem() == 4) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        ((GroupsFragment) fragment).searchRoom(newText.toLowerCase().trim());
                    }
                    return true;
                } else if (mViewPager.getCurrentItem() == 0) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        ((RecentFragment) fragment).searchContent(newText.toLowerCase().trim());
                    }
                    return true;
                } else if (mViewPager.getCurrentItem() == 1) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        ((KiteFragment) fragment).searchContent(newText.toLowerCase().trim());
                    }
                    return true;
                } else if (mViewPager.getCurrentItem() == 2) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        ((CallLogFragment) fragment).searchCallHistory(newText.toLowerCase().trim());
                    }
                    return true;
                }

                // Returning false for any other page lets the search view handle the change
                // itself.
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // The bottom bar is hidden while searching and shown again in onSearchViewClosed.
                bottomNavigation.setVisibility(View.GONE);
                if (mViewPager.getCurrentItem() == 3) {
                    searchView.setHint(CenterActivity.this.getApplicationContext().getString(R.string.search_hint_member));
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        ((MembersFragment) fragment).setListenerRealm(false);
                    }

                }
                if (mViewPager.getCurrentItem() == 0) {
                    searchView.setHint(CenterActivity.this.getApplicationContext().getString(R.string.search_hint_content));
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    // The recent page is put into search mode in three steps: it fills its
                    // group-name data, stops its Realm listener and switches to the search
                    // adapter. onSearchViewClosed undoes all three.
                    if (fragment != null && fragment.isVisible()) {
                        ((RecentFragment) fragment).addMessageToGroupNames();
                        ((RecentFragment) fragment).realmChangeListener(false);
                        ((RecentFragment) fragment).setIsSearchAdapter(true);
                    }
                }
                // The kite page is switched into search mode the same way as the recent page.
                if (mViewPager.getCurrentItem() == 1) {
                    searchView.setHint(CenterActivity.this.getApplicationContext().getString(R.string.search_hint_content));
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        ((KiteFragment) fragment).addMessageToGroupNames();
                        ((KiteFragment) fragment).realmChangeListener(false);
                        ((KiteFragment) fragment).setIsSearchAdapter(true);
                    }
                }
                // The groups and calls pages only get a hint; they need no mode switch before
                // filtering.
                if (mViewPager.getCurrentItem() == 4)
                    searchView.setHint(CenterActivity.this.getApplicationContext().getString(R.string.search_hint_groups));
                if (mViewPager.getCurrentItem() == 2) {
                    searchView.setHint(CenterActivity.this.getApplicationContext().getString(R.string.search_hint_call));
                }
            }

            @Override
            public void onSearchViewClosed() {
                // Closing resets every page, not only the current one, by looking each fragment up
                // at its fixed position. A page searched earlier is therefore restored even after
                // the user has changed tabs, and pages never created (null) are skipped.
                bottomNavigation.setVisibility(View.VISIBLE);
                searchView.setHint("");
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "3");
                if (fragment != null) {
                    ((MembersFragment) fragment).setListenerRealm(true);
                }
                Fragment fragmentRecent = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "0");
                if (fragmentRecent != null) {
                    ((RecentFragment) fragmentRecent).clearMessageToGroupNames();
                    ((RecentFragment) fragmentRecent).realmChangeListener(true);
                    ((RecentFragment) fragmentRecent).setIsSearchAdapter(false);
                }
                Fragment fragmentKite = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "1");
                if (fragmentKite != null) {
                    ((KiteFragment) fragmentKite).clearMessageToGroupNames();
                    ((KiteFragment) fragmentKite).realmChangeListener(true);
                    ((KiteFragment) fragmentKite).setIsSearchAdapter(false);
                }
                Fragment fragmentCallHistory = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "2");
                // The call log reloads its full list, and the groups page gets an empty query to
                // clear its filter.
                if (fragmentCallHistory != null) {
                    ((CallLogFragment) fragmentCallHistory).loadData();
                }
                Fragment fragmentGroup = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "4");
                if (fragmentGroup != null) {
                    ((GroupsFragment) fragmentGroup).searchRoom("");
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only logs the roomKey extra of the activity's current intent; nothing else is done with
        // it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String extraValue = extras.getString("roomKey");
            LogHtk.i(LogHtk.SplashScreenActivity, "RoomKey/onNewIntent: " + extraValue);
        }
    }

    /**
     * Dispatches on the event string. LOAD_USER_ME starts XMPP login and SIP and makes this
     * activity the SIP status listener. LOAD_USER_AND_ROOM marks the database as loaded.
     * LOGIN_XMPP acts only after a first full load. SIP_CONNECTED places any call requested by the
     * launch URI.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DorlenexService.MessageEvent event) {
        if (event.strEvent.equals("LOAD_USER_ME")) {
            DorlenexService.getInstance().loginXMPP(currentActivity(), relativeLayoutNetworkState(), getTextViewNetworkState(), strNetWorkState);
            DorlenexService.getInstance().initSip();
            ABSipManager.getInstance().setOnSipStatus(this);
        } else if (event.strEvent.equals("LOAD_USER_AND_ROOM")) {
            // Records the load time in milliseconds since the epoch together with the loaded flag.
            // The LOGIN_XMPP branch below checks that flag.
            ABSharedPreference.save("LAST_LOADED_DATABASE", new Date().getTime());
            ABSharedPreference.save("IS_LOADED_DATABASE", true);
            // If the package lookup fails, the version code is simply not saved; the loading state
            // and the banner are still updated.
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pInfo != null) {
                ABSharedPreference.save("CURRENT_VERSION_CODE", pInfo.versionCode);
            }

            DataHolder.getInstance().setLoadingData(false);
            AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(), getTextViewNetworkState(), "CONNECTED");

        } else if (ABSharedPreference.getBoolean("IS_LOADED_DATABASE") && event.strEvent.equals("LOGIN_XMPP")) {
            DataHolder.getInstance().setLoadingData(false);
            AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(), getTextViewNetworkState(), "CONNECTED");

        } else if (event.strEvent.equals("SIP_CONNECTED")) {
            getDataFromIntenAndCall();
        }
    }

    @Override
    protected void onPause() {
        isReceiverRegistered = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A closed Realm is replaced by a fresh default instance so that later queries in this
        // activity still have an open instance to use.
        if (realm != null && realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        // The return-to-call button is shown only when the service exists and the SIP manager
        // holds a current call. This activity is registered again as the SIP status listener each
        // time it resumes.
        if (DorlenexService.getInstance() != null) {
            if (ABSipManager.getInstance().getCurrentCall() == null) {
                btnTapToReturnToCall.setVisibility(View.GONE);
            } else {
                btnTapToReturnToCall.setVisibility(View.VISIBLE);
            }

            ABSipManager.getInstance().setOnSipStatus(this);
        } else {
            btnTapToReturnToCall.setVisibility(View.GONE);
        }

        super.onResume();
        // Cleared after super.onResume, so the base class's resume code still sees the value from
        // before.
        isSWITCH_OR_LOGOUT = false;
    }

    /**
     * Uses the host of the launch intent's data URI as the number to dial; for example, a URI
     * whose host is 1234 dials 1234. Without a URI nothing happens.
     */
    private void getDataFromIntenAndCall() {
        Uri data = getIntent().getData();
        if (data != null) {
            String host = data.getHost();
            callOutFromCallBarBrowser(host);
        }
    }

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return mRelaytiveNetworkState;
    }

    /**
     * Reads the first stored RUserMe row. When none exists, canCreateGroup stays false and no
     * listener is attached.
     */
    private void setupRealmOne() {
        userMe = realm.where(RUserMe.class).findFirst();
        if (userMe == null) {
            LogHtk.e(LogHtk.CenterActivity, "User me is null");
        } else {
            if (userMe.getRole() != null) {
                // Role matching is exact and case-sensitive, so "Manager" would not grant group
                // creation.
                canCreateGroup = userMe.getRole().equals("manager") || userMe.getRole().equals("owner") || userMe.getRole().equals("member|manager") || userMe.getRole().equals("coadmin");
            }
            // On each later change to the user, the listener recomputes canCreateGroup and reloads
            // the avatar. setUpToolbar has assigned ivUserProfile by the time a change arrives.
            userMe.addChangeListener(new RealmChangeListener<RealmModel>() {

                @Override
                public void onChange(RealmModel element) {
                    if (userMe.isValid() && userMe != null && userMe.getRole() != null) {
                        canCreateGroup = userMe.getRole().equals("manager") || userMe.getRole().equals("owner") || userMe.getRole().equals("member|manager") || userMe.getRole().equals("coadmin");
                        Glide.with(getApplicationContext()).load(userMe.getAvatar()).error(R.drawable.ic_avatar_defaul).into(ivUserProfile);
                    }
                }
            });
        }
    }

    /**
     * Both add icons share createGroupOrInvite, which picks its action from the current page
     * rather than from the icon that was tapped.
     */
    private void setUpToolbar() {
        menuAddUser = (ImageView) findViewById(R.id.menuAddMember);
        menuAddUser.setOnClickListener(view -> createGroupOrInvite());

        menuCreateGroup = (ImageView) findViewById(R.id.menuCreateGroup);
        menuCreateGroup.setOnClickListener(view -> createGroupOrInvite());

        menuRefresh = (ImageView) findViewById(R.id.menuRefresh);
        menuRefresh.setOnClickListener(view -> refreshUserAndRoom());
        ivUserProfile = (ImageView) findViewById(R.id.ivUserProfile);

        // The avatar and the tap-to-settings action are set up only when a user row exists.
        if (userMe != null) {
            Glide.with(this).load(userMe.getAvatar()).error(R.drawable.ic_avatar_defaul).into(ivUserProfile);
            ivUserProfile.setOnClickListener(view -> AndroidHelper.gotoActivity(this, SettingActivity.class, false));
        }
        // Moves the pager, hides the keyboard, and closes any open search, which runs
        // onSearchViewClosed for all pages. It then sets the toolbar icons and the dial-pad button
        // for the chosen tab.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                mViewPager.setCurrentItem(position, true);
                AndroidHelper.hideSoftKeyboard(CenterActivity.this);

                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                    if (position == 4) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "4");
                        if (fragment instanceof MembersFragment) {
                            ((MembersFragment) fragment).showUserSearch("");
                            ((MembersFragment) fragment).searchUserContact("");
                            ((MembersFragment) fragment).searchTerm("");
                        }
                    }
                    // When moving to the calls or members tab, the groups, recent and kite pages
                    // also have their search text and search term cleared.
                    if (position == 2 || position == 3) {
                        Fragment fragmentGroup = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "4");
                        if (fragmentGroup != null) {
                            ((GroupsFragment) fragmentGroup).searchRoom("");
                            ((GroupsFragment) fragmentGroup).searchTerm("");
                        }
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "0");
                        if (fragment != null) {
                            ((RecentFragment) fragment).searchContent("");
                            ((RecentFragment) fragment).searchTerm("");
                        }
                        Fragment fragmentKite = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + "1");
                        if (fragmentKite != null) {
                            ((KiteFragment) fragmentKite).searchContent("");
                            ((KiteFragment) fragmentKite).searchTerm("");
                        }
                    }
                }

                // The dial-pad button and its label appear only on the calls tab (2). The
                // create-group icon appears on the groups tab (4), and the invite icon on the
                // members tab (3) only when canCreateGroup is true. Example: members tab without
                // permission hides both icons and the button.
                if (position == 0 || position == 1
                        || position == 3 || position == 4) {
                    btnDialpad.hide();
                    tvFab.setVisibility(View.GONE);
                    menuCreateGroup.setVisibility(View.GONE);
                    menuAddUser.setVisibility(View.GONE);
                    if (position == 4) {
                        menuCreateGroup.setVisibility(View.VISIBLE);
                        menuAddUser.setVisibility(View.GONE);
                    } else if (canCreateGroup && position == 3) {
                        menuCreateGroup.setVisibility(View.GONE);
                        menuAddUser.setVisibility(View.VISIBLE);
                    }
                } else {
                    menuCreateGroup.setVisibility(View.GONE);
                    menuAddUser.setVisibility(View.GONE);
                    tvFab.setVisibility(View.VISIBLE);
                    btnDialpad.show();
                }
                // Returning true accepts the selection so the bar highlights the tab.
                return true;
            }
        });
    }

    /**
     * The groups page opens NewGroupActivity, and the members page opens InviteEmailActivity when
     * the user may create groups; any other case does nothing.
     */
    private void createGroupOrInvite() {
        if (mViewPager.getCurrentItem() == 4) {
            AndroidHelper.gotoActivity(CenterActivity.this, NewGroupActivity.class, false);
        }
        if (canCreateGroup && mViewPager.getCurrentItem() == 3) {
            AndroidHelper.gotoActivity(CenterActivity.this, InviteEmailActivity.class, false);
        }
    }

    /**
     * Applies the same icon rules as the tab listener to every page except calls (2), where the
     * icons are left as they are. Returning true lets the menu be shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mViewPager.getCurrentItem() != 2) {
            menuCreateGroup.setVisibility(View.GONE);
            menuAddUser.setVisibility(View.GONE);
            if (mViewPager.getCurrentItem() == 4) {
                menuCreateGroup.setVisibility(View.VISIBLE);
                menuAddUser.setVisibility(View.GONE);
            }
            if (canCreateGroup && mViewPager.getCurrentItem() == 3) {
                menuCreateGroup.setVisibility(View.GONE);
                menuAddUser.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    private void initView() {
        mTextViewNetworkState = findViewById(R.id.text_view_network_state);
        mRelaytiveNetworkState = findViewById(R.id.relative_network_state);
        btnTapToReturnToCall = findViewById(R.id.btnTapToReturnToCall);
        mViewPager = findViewById(R.id.id_viewpager);
        appBarLayout = findViewById(R.id.appbar_layout);
        btnDialpad = (FloatingActionButton) findViewById(R.id.fab_open_dialpad);
        tvFab = (TextView) findViewById(R.id.tv_fab);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // A limit of five means every other page is kept on both sides, so page fragments are not
        // destroyed when the user moves away from them.
        mViewPager.setOffscreenPageLimit(5);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passing true also runs the tab listener set in setUpToolbar, so the toolbar
                // icons and the dial-pad button follow swipes as well as taps.
                bottomNavigation.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change in scroll state re-expands the app bar, so the toolbar comes back
                // after a collapsing scroll on another page.
                appBarLayout.setExpanded(true, true);
            }
        });

        btnTapToReturnToCall.setVisibility(View.GONE);
        // Asks for the SIP, contacts and audio permissions at startup; the result is not used
        // here, and callOutFromCallBarBrowser asks again before dialing.
        checkPermisionSip();
    }

    private void checkPermisionSip() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.USE_SIP, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO)
                .withListener(sipContactPermissionListener())
                .check();
    }

    /**
     * The report is ignored, and when a rationale would be shown the request simply continues
     * without explaining it first.
     */
    private MultiplePermissionsListener sipContactPermissionListener() {
        return new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
    }

    /**
     * The return-to-call button opens the screen that matches the active call kind: dial-out,
     * incoming or conference. Any other kind does nothing.
     */
    private void viewsListener() {
        btnTapToReturnToCall.setOnClickListener(view -> {
            ABSipManager.KindOfCall currentKindOfCall = ABSipManager.getInstance().getKindOfCall();
            LogHtk.i(LogHtk.CenterActivity, "TapToReturnToCall click!, " + currentKindOfCall);

            if (currentKindOfCall == ABSipManager.KindOfCall.SipToSip_DialOut) {
                AndroidHelper.gotoActivity(CenterActivity.this, CallOutSipToSipActivity.class);
            } else {
                if (currentKindOfCall == ABSipManager.KindOfCall.SipToSip_CallIn) {
                    AndroidHelper.gotoActivity(CenterActivity.this, InCallActivity.class);
                }
                if (currentKindOfCall == ABSipManager.KindOfCall.SipToSip_ConferenceCall) {
                    AndroidHelper.gotoActivity(CenterActivity.this, ConferenceCallActivity.class);
                }
            }
        });

        btnDialpad.setOnClickListener(view -> {
            showDialPad();
        });
    }

    /**
     * Without internet it only shows a toast. Otherwise it requests the SIP and audio permissions
     * and calls callContact only when both appear among the granted responses, so denying either
     * one cancels the call silently.
     */
    private void callOutFromCallBarBrowser(String number) {
        LogHtk.i(LogHtk.CallsFragment, "Click CALL!");
        Context context = getApplicationContext();
        if (!AndroidHelper.isInternetAvailable(context)) {
            LogHtk.i(LogHtk.CallsFragment, "#0");
            Toast.makeText(context, getString(R.string.waiting_network), Toast.LENGTH_SHORT).show();
        } else {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            boolean bUserSip = false;
                            boolean bRecordAudio = false;
                            for (PermissionGrantedResponse grantedResp :
                                    report.getGrantedPermissionResponses()) {
                                if (grantedResp.getPermissionName()
                                        .equals(Manifest.permission.USE_SIP)) {
                                    bUserSip = true;
                                }
                                if (grantedResp.getPermissionName()
                                        .equals(Manifest.permission.RECORD_AUDIO)) {
                                    bRecordAudio = true;
                                }
                            }

                            if (bUserSip && bRecordAudio) {
                                callContact(number);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                       PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    /**
     * If the number equals a stored extension value, it calls the RUser who owns that extension by
     * username and records the room key, with dial mode off. Otherwise it dials the raw number
     * with dial mode on. Example: "1001" matching a user's extension calls that user.
     */
    private void callContact(String number) {
        try {
            RUser rUser = null;
            RealmString extString = realm.where(RealmString.class).equalTo("value", number).findFirst();
            if (extString != null)
                rUser = realm.where(RUser.class).equalTo("anttel.ext.value", extString.getValue()).findFirst();
            SollaRioCall call = ABSipManager.getInstance().getCurrentCall();

            // When SIP is not connected, it logs an analytics event and restarts SIP without
            // placing the call; nothing here retries it afterwards.
            if (!ABSipManager.getInstance().isSipConnected()) {
                LogHtk.i(LogHtk.CallsFragment, "#Trying restart SIP!");
                new Exception("Trying restart SIP!").printStackTrace();
                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call")
                        .putCustomAttribute("Sip ", "Not connect"));
                DorlenexService.getInstance().restartSip();
            } else if (call != null) {
                LogHtk.i(LogHtk.CallsFragment, "#call is null!");
                Toast.makeText(getApplicationContext(), getString(R.string.have_current_call_now), Toast.LENGTH_SHORT).show();
            } else {
                LogHtk.i(LogHtk.CallsFragment, "#Begin call with number: " + number);
                if (rUser != null) {
                    SollaRioCall call1 = new SollaRioCall(rUser.getUsername());
                    try {
                        ABSipManager.getInstance().setKEYROOM(rUser.getKey());
                        ABSipManager.getInstance().setDial(false);
                        // The call is stored as current before makeCall, so the catch block below
                        // must clear it when dialing fails. The making-call flag is set only after
                        // makeCall returns without throwing.
                        ABSipManager.getInstance().setCurrentCall(call1);
                        ABSipManager.getInstance().makeCall(call1);
                        ABSipManager.getInstance().setIsMakingCall(true);
                        AndroidHelper.gotoActivity(CenterActivity.this, CallOutSipToSipActivity.class);
                    } catch (CanNotMakeCallException e) {
                        e.printStackTrace();
                        ABSipManager.getInstance().setCurrentCall(null);
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_make_call), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The empty-string prefix turns the number into a String before it is used as
                    // the call target.
                    SollaRioCall call1 = new SollaRioCall("" + number);

                    try {
                        ABSipManager.getInstance().setDial(true);
                        ABSipManager.getInstance().setCurrentCall(call1);
                        ABSipManager.getInstance().makeCall(call1);
                        ABSipManager.getInstance().setIsMakingCall(true);
                        AndroidHelper.gotoActivity(CenterActivity.this, CallOutSipToSipActivity.class);
                    } catch (CanNotMakeCallException e) {
                        e.printStackTrace();
                        ABSipManager.getInstance().setCurrentCall(null);
                        // On failure the dial flag set just before is reset together with the
                        // current call.
                        ABSipManager.getInstance().setDial(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_make_call), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new dial-pad dialog fragment, tagged "DialPad", on each tap.
     */
    public void showDialPad() {
        CallsFragment callsFragment = new CallsFragment();
        callsFragment.show(getSupportFragmentManager(), "DialPad");
    }


    /**
     * Changes state only when the visibility actually differs, and keeps the label in step with
     * the button.
     */
    public void showFab(boolean show) {
        if (show) {
            if (!btnDialpad.isShown()) {
                btnDialpad.show();
                tvFab.setVisibility(View.VISIBLE);
            }
        } else {
            if (btnDialpad.isShown()) {
                btnDialpad.hide();
                tvFab.setVisibility(View.GONE);
            }
        }
    }

    public boolean isCanCreateGroup() {
        return canCreateGroup;
    }

    /**
     * Looks up the RUser row whose key matches the signed-in user's key and returns its role.
     */
    public String getRoleMe() {
        return realm.where(RUser.class).equalTo("key", getKeyMe()).findFirst().getRole();
    }

    public String getKeyMe() {
        return realm.where(RUserMe.class).findFirst().getKey();
    }

    /**
     * Returns the role of the RUser row with the given key.
     */
    public String getUserRowRole(String key) {
        return realm.where(RUser.class).equalTo("key", key).findFirst().getRole();
    }

    @Override
    protected void onDestroy() {
        // If a call is still marked active, the service announces leaving the conference room and
        // the flag is cleared before the screen goes away.
        if (ABSipManager.getInstance().isCalling()) {
            DorlenexService.getInstance().sendMessageLeavingConferenceCall(ABSipManager.getInstance().getKEYROOM());
            ABSipManager.getInstance().setCalling(false);
        }
        ABSharedPreference.save("CENTER_DIE", true);

        // Closed only when still open, so a second close is avoided after onResume has swapped
        // instances.
        if (realm != null && !realm.isClosed()) {
            realm.removeAllChangeListeners();
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open search. Otherwise it performs the normal back
        // action, moves the task to the background and finishes.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
            moveTaskToBack(true);
            finish();
        }
    }

    public void closeSearchView() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
    }

    public Button getBtnTapToReturnToCall() {
        return btnTapToReturnToCall;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the badge text on the given tab. Example: 150 shows "99+", 42 shows "42", and 0 or any
     * negative count shows an empty string. Any count from 100 up is capped at "99+".
     */
    @SuppressLint("SetTextI18n")
    public void setBadgeTabCadgeustomView(final int count, int position) {
        if (count > 0) {
            if (count >= 100)
                bottomNavigation.setNotification("99+", position);
            else
                bottomNavigation.setNotification(count + "", position);
        } else {
            bottomNavigation.setNotification("", position);
        }
    }

    /**
     * Runs until the don't-show flag is saved. For three device manufacturers, matched
     * case-insensitively on Build.MANUFACTURER, it targets their autostart settings screen. For
     * one of them, a second component is tried when the first cannot be resolved. For other
     * manufacturers the intent carries no component, action or data.
     */
    public void checkDeviceToShowDialog() {
        if (!ABSharedPreference.getBoolean("KEY_IS_DONT_SHOW_DIALOG_STARTUP_PERMISSION"))
            try {
                Intent intent = new Intent();
                String manufacturer = android.os.Build.MANUFACTURER;
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (list.size() == 0) {
                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
                    }
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                }

                // The dialog opens and the flag is saved only when the final intent resolves to an
                // activity, so where none resolves the check repeats on every launch.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    DialogHelper.openPermissionFullScreenDialog(this);
                    ABSharedPreference.save("KEY_IS_DONT_SHOW_DIALOG_STARTUP_PERMISSION", true);
                }
            } catch (Exception e) {
                // Any failure while building or resolving the intent is reported to Crashlytics
                // and ignored, so startup continues.
                Crashlytics.logException(e);
            }
    }

    /**
     * Supplies the five page fragments by position. FragmentPagerAdapter tags them with the pager
     * id and position, which is the tag format the search and tab code uses to find them.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Its length sets getCount to five and feeds getTabView; getPageTitle reads its titles
         * from string resources instead.
         */
        private String tabTitles[] = new String[]{getString(R.string.main_screen_tab_recent), getString(R.string.main_screen_tab_kite), "Calls", "Groups", "Members"};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.main_screen_tab_recent);
                case 1:
                    return getString(R.string.main_screen_tab_kite);
                case 2:
                    return getString(R.string.main_screen_tab_call);
                case 3:
                    return getString(R.string.main_screen_tab_member);
                case 4:
                    return getString(R.string.main_screen_tab_group);
                default:
                    break;
            }
            return super.getPageTitle(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as changed makes the pager remove and re-instantiate each page
            // when notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int i) {
            // Called only when no fragment with this position's tag exists yet; any index outside
            // 0–4 returns null.
            Fragment fragment = null;
            if (i == 0) {
                fragment = new RecentFragment();
            }
            if (i == 1) {
                fragment = new KiteFragment();
            }
            if (i == 2) {
                fragment = new CallLogFragment();
            }
            if (i == 3) {
                fragment = new MembersFragment();
            }
            if (i == 4) {
                fragment = new GroupsFragment();
            }
            return fragment;
        }

        /**
         * Inflates the custom tab layout and fills in its title from tabTitles at the same
         * position.
         */
        private View getTabView(int position) {
            View v = LayoutInflater.from(CenterActivity.this.getApplicationContext()).inflate(R.layout.custom_tab, null);
            TextView textTitle = (TextView) v.findViewById(R.id.tab_title);
            textTitle.setText(tabTitles[position]);

            return v;
        }

    }

    /**
     * The five items are added in the same order as the pager pages, so a tab index equals a page
     * index; onPageSelected and the tab listener depend on this.
     */
    private void setBottomNavigation() {
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.main_screen_tab_recent, R.drawable.ic_sms_white_18dp, R.color.colorPrimary);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.main_screen_tab_kite, R.drawable.ic_kite_black_16dp, R.color.colorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.main_screen_tab_call, R.drawable.ic_call_white_18dp, R.color.colorPrimary);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.main_screen_tab_member, R.drawable.ic_account_circle_white_18dp, R.color.colorPrimary);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(R.string.main_screen_tab_group, R.drawable.ic_group_white_18dp, R.color.colorPrimary);
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.white));
        // Turning off translation keeps the bar fixed instead of hiding it on scroll.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setTranslucentNavigationEnabled(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            bottomNavigation.setElevation(0);
        }
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));

        // The position listener is registered but does nothing with the reported offset.
        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void onPositionChange(int y) {
            }
        });
    }
}
