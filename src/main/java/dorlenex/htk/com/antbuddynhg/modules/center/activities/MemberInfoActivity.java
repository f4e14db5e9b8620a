/*
 * Shows one member's profile from a live Realm query on the key passed in the intent, and keeps
 * the views in step with it: the query's change listener calls updateViews whenever the stored
 * user changes, including after the server read started in onCreate. updateViews fills the fields
 * and picks which action cards appear from my own role and the member's role and active flag. A
 * tap on an action row goes through onClick to confirm, which checks the connection and asks for
 * confirmation before updateMember writes to the server. On success the member is read again, so
 * the listener redraws the page. The Realm opened in onCreate serves both the query and
 * updateViews, and is closed in onDestroy after the listener is removed.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.BookMarksActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.FilesActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.MentionsActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import butterknife.ButterKnife;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * A member's profile (extra "userKey"): name, user name, e-mail, phone and extension; the files,
 * mentions and bookmarks of the one-to-one chat; inviting the member into one of my private groups;
 * and, for an owner or admin, promoting / removing admin and suspending / re-activating the member.
 * The views are bound by MemberInfoActivity_ViewBinding.
 */
public class MemberInfoActivity extends BaseActivity {

    /**
     * View fields, filled when ButterKnife.bind runs in onCreate, so they are null before that
     * call and must not be touched earlier.
     */
    Toolbar toolbar;
    ConnectionStatusView textViewNetworkState;
    RelativeLayout relativeNetworkState;
    ImageView avatar;
    TextView labelName;
    TextView tvName;
    TextView labelUserName;
    TextView tvUsername;
    TextView labelEmail;
    TextView textEmail;
    TextView labelphone;
    TextView textPhone;
    TextView labelextphone;
    TextView textExtPhone;
    CardView cardViewUserInfo;
    CardView cardViewFileMention;
    CardView cardViewInviteToGroup;
    CardView cardViewPromodeToAdmin;
    CardView cardViewRemoveAdmin;
    CardView cardViewSuspendUser;
    CardView cardViewReactiveUser;
    NestedScrollView nestedScrollView;
    LinearLayout llBookmark;
    LinearLayout llFile;
    LinearLayout llMention;
    LinearLayout llInviteToGroup;
    LinearLayout llPromodeToAdmin;
    LinearLayout llRemoveAdmin;
    LinearLayout llSuspendUser;
    LinearLayout llReactiveUser;

    /**
     * Opened in onCreate and closed in onDestroy; the user query and the RUserMe lookup in
     * updateViews both run on it, so it has to stay open for as long as the listener can fire.
     */
    private Realm realm;
    private String userKey;
    /**
     * Live results for the member's key; they are empty until the member is stored, and
     * updateViews uses only the first match.
     */
    private RealmResults<RUser> users;
    /**
     * Held in a field so the very same instance can be removed in onDestroy; any change to the
     * results redraws the whole page.
     */
    private final RealmChangeListener<RealmResults<RUser>> userListener = element -> updateViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        ButterKnife.bind(this);

        // The member's key, used for the query, the server read, the invite extra and the update
        // request.
        userKey = getIntent().getStringExtra("userKey");
        // The files, mentions and bookmarks screens read the chat from here, as from GroupInfoActivity.
        ABSharedPreference.save("CHATROOM_ROOMKEY", userKey);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        realm = Realm.getDefaultInstance();
        users = realm.where(RUser.class).equalTo("key", userKey).findAll();
        users.addChangeListener(userListener);
        // Runs once here so stored data shows at once; while the query is still empty it returns
        // without touching the views.
        updateViews();

        // Reads the member again from the server; the stored copy is replaced and the views follow.
        if (DorlenexService.getInstance() != null) {
            DorlenexService.getInstance().getRequestAPI().getUserInfo(userKey);
        }
    }

    /**
     * These three hand BaseActivity this screen's network-state views and the activity itself.
     */
    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return relativeNetworkState;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return textViewNetworkState;
    }

    @Override
    public Activity currentActivity() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the Realm closes, because the results belong to that
        // Realm.
        users.removeChangeListener(userListener);
        realm.close();
        super.onDestroy();
    }

    /** Owners, co-admins and managers administer members (the roles that may create groups). */
    private static boolean isAdmin(String role) {
        // For example, "member|manager" passes, so a promoted member counts as admin, while a
        // plain "member" does not.
        return "owner".equals(role) || "coadmin".equals(role) || "member|manager".equals(role) || "manager".equals(role);
    }

    private void updateViews() {
        // isValid guards against results of a closed Realm; with no match the method returns and
        // leaves the views as they were.
        RUser user = users.isValid() && users.size() > 0 ? users.first() : null;
        if (user == null) {
            return;
        }
        getSupportActionBar().setTitle(user.getName());
        tvName.setText(user.getName());
        tvUsername.setText(user.getUsername());
        textEmail.setText(user.getEmail());
        textPhone.setText(user.getPhone());
        // Shows the first extension of the member's anttel, or empty text when there is no anttel,
        // no extension list or an empty one.
        textExtPhone.setText(user.getAnttel() != null && user.getAnttel().getExt() != null && user.getAnttel().getExt().size() > 0
                ? user.getAnttel().getExt().get(0).realmGet$value() : "");
        Glide.with(this).load(user.getAvatar())
                .bitmapTransform(new CropCircleTransformation(this))
                .placeholder(R.drawable.ic_avatar_defaul)
                .error(R.drawable.ic_avatar_defaul)
                .into(avatar);

        // My own record. isMe hides the file/mention card and every action card, and admin needs
        // my role to pass isAdmin and the member not to be an owner.
        RUserMe me = realm.where(RUserMe.class).findFirst();
        boolean isMe = me != null && userKey.equals(me.getKey());
        boolean admin = !isMe && me != null && isAdmin(me.getRole()) && !"owner".equals(user.getRole());
        boolean manager = isAdmin(user.getRole());

        cardViewFileMention.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // Invites are offered only for active members other than me.
        cardViewInviteToGroup.setVisibility(isMe || !user.isActive() ? View.GONE : View.VISIBLE);
        // Promote and remove-admin exclude each other through manager, and suspend and re-activate
        // through the active flag, so at most one card of each pair is visible.
        cardViewPromodeToAdmin.setVisibility(admin && user.isActive() && !manager ? View.VISIBLE : View.GONE);
        cardViewRemoveAdmin.setVisibility(admin && user.isActive() && manager ? View.VISIBLE : View.GONE);
        cardViewSuspendUser.setVisibility(admin && user.isActive() ? View.VISIBLE : View.GONE);
        cardViewReactiveUser.setVisibility(admin && !user.isActive() ? View.VISIBLE : View.GONE);
    }

    /**
     * Target of the row clicks. Files, mentions and bookmarks open without extras; only the invite
     * screen receives the member's key.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBookmark:
                AndroidHelper.gotoActivity(this, BookMarksActivity.class);
                break;
            case R.id.llFile:
                AndroidHelper.gotoActivity(this, FilesActivity.class);
                break;
            case R.id.llMention:
                AndroidHelper.gotoActivity(this, MentionsActivity.class);
                break;
            case R.id.llInviteToGroup:
                Bundle bundle = new Bundle();
                bundle.putString("userKey", userKey);
                AndroidHelper.gotoActivity(this, InviteUserToPrivateGroup.class, bundle);
                break;
            case R.id.llPromodeToAdmin:
                // Promotion writes role "member|manager", which isAdmin counts as admin; removal
                // writes plain "member".
                confirm(getString(R.string.member_promote_to_admin_question), "role", "member|manager");
                break;
            case R.id.llRemoveAdmin:
                confirm(getString(R.string.member_remove_admin_question), "role", "member");
                break;
            case R.id.llSuspendUser:
                // Suspend and re-activate pass a Boolean, which updateMember sends as a JSON
                // boolean rather than text.
                confirm(getString(R.string.member_suspend_question), "active", false);
                break;
            case R.id.llReactiveUser:
                confirm(getString(R.string.member_reactive_question), "active", true);
                break;
            default:
                break;
        }
    }

    private void confirm(String message, final String field, final Object value) {
        // Nothing is asked or sent when the helper reports no connection.
        if (!AndroidHelper.warningInternetConnection(this)) {
            return;
        }
        // Only the positive button acts; it passes field and value unchanged to updateMember, and
        // no handler is given for the other button.
        AndroidHelper.alertDialogShowWithTheme(this, message, (dialog, which) -> updateMember(field, value), null);
    }

    /**
     * Writes the member's role or active flag on the server; a role change is then announced to
     * the organisation over XMPP (its members read their user again), and the member is read back.
     */
    private void updateMember(final String field, final Object value) {
        JsonObject body = new JsonObject();
        // A Boolean becomes a JSON boolean and anything else is cast to String, so value must be
        // one of the two; for example ("role", "member") gives {"role":"member"}.
        if (value instanceof Boolean) {
            body.addProperty(field, (Boolean) value);
        } else {
            body.addProperty(field, (String) value);
        }
        // The request carries my saved token and is aimed at the member's key.
        APIManager.PUTUpdateUserMe(ABSharedPreference.getAccountConfig().getToken(), userKey, body, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                DorlenexService service = DorlenexService.getInstance();
                // Without the service neither the XMPP notice nor the read-back can run, so the
                // success toast is skipped as well.
                if (service == null) {
                    return;
                }
                if ("role".equals(field)) {
                    // A Realm instance of its own is used only to read the current organisation
                    // key and is closed right after.
                    Realm callbackRealm = Realm.getDefaultInstance();
                    RUserMe me = callbackRealm.where(RUserMe.class).findFirst();
                    String orgKey = me.getCurrentOrg().getKey();
                    callbackRealm.close();
                    // The notice goes to the organisation's group address, orgKey followed by "@"
                    // and the XMPP group domain.
                    String to = orgKey + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                    // Only the promote value sends the promote notice; any other role value is
                    // announced as admin removal.
                    if ("member|manager".equals(value)) {
                        service.sendMessagePromoteToAdmin(to, orgKey, userKey);
                    } else {
                        service.sendMessageRemoveAdminPermission(to, orgKey, userKey);
                    }
                }
                // Reading the member again replaces the stored user, which the listener turns into
                // a redraw of the cards.
                service.getRequestAPI().getUserInfo(userKey);
                AndroidHelper.showToast(getString(R.string.saved), MemberInfoActivity.this);
            }

            @Override
            public void onError(String error) {
                LogHtk.e(LogHtk.ErrorHTK, "MemberInfoActivity: update " + field + " failed: " + error);
                AndroidHelper.showToast(error, MemberInfoActivity.this);
            }
        });
    }
}
