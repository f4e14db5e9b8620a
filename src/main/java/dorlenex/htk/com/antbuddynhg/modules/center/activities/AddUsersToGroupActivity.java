/*
 * Adds existing users to a group one at a time. The room key comes from the intent extra
 * KEY_ROOM_EXTRA, and every user whose role is not "removed" is listed through GroupUsersAdapter,
 * which receives the room as well. A tap in the adapter reaches onClick and then inviteUser. On
 * success, inviteUser replaces the room's stored member list with the server's list, posts an
 * offline notification for the invited user and sends two XMPP messages into the room. The search
 * box narrows the list with a Realm query and hands the new result to the adapter together with
 * the room.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.adapters.GroupUsersAdapter;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.model.RoomWithCreatedByIsString;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

public class AddUsersToGroupActivity extends AppCompatActivity implements MenuItemCompat.OnActionExpandListener,
    GroupUsersAdapter.OnClickInviteListener{
    private static final String TAG = AddUsersToGroupActivity.class.getSimpleName();
    /**
     * Callers must put the room key in the intent under this exact name; onCreate looks the room
     * up by it.
     */
    public static final String KEY_ROOM_EXTRA = "room key";

    private RecyclerView recyclerViewUsers;
    private GroupUsersAdapter adapter;
    RealmResults<RUser> allUsers;
    private Realm realm;
    /**
     * The stored room being edited. inviteUser rewrites its member list, and the adapter reads it.
     */
    private RRoom room;
    private SearchView mSearchView;
    private SearchView.OnQueryTextListener queryTextListener;
    private MenuItem searchMenuItem;
    private RObjectManagerOne realmManager;
    private ProgressDialog dialog;
    private boolean isSearchViewActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_users_to_group);
        String roomkey = getIntent().getStringExtra(KEY_ROOM_EXTRA);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        realm = Realm.getDefaultInstance();
        room = realm.where(RRoom.class).equalTo("key", roomkey).findFirst();

        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        // Unlike the create-group screen, this list keeps owners and the signed-in user.
        allUsers = realm.where(RUser.class).notEqualTo("role", "removed").findAll();
        setupAdapter();
        setListener();
    }

    private void setListener() {
        // The adapter reports taps on a user through onClick in this activity.
        adapter.setListener(this);
        allUsers.addChangeListener(new RealmChangeListener<RealmResults<RUser>>() {
            @Override
            public void onChange(RealmResults<RUser> element) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_users_to_group, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        mSearchView.setQueryHint(getString(R.string.search_hint));

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);

        // Each text change re-runs the filter; submitting is consumed and does nothing more.
        queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                LogHtk.i(LogHtk.GroupInfoActivity, "onQueryTextChange " + newText);
                showSearchUser(newText);
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        };
        mSearchView.setOnQueryTextListener(queryTextListener);

        return super.onCreateOptionsMenu(menu);
    }
    private void showSearchUser(String textSearch){
        // Uses the same three-field match as the create-group screen. The role check is repeated
        // in every part of the or() chain.
        allUsers = realm.where(RUser.class).notEqualTo("role", "removed").contains("nameLowerCaseEng", textSearch).or()
                .notEqualTo("role", "removed").contains("username", textSearch).or()
                .notEqualTo("role", "removed").contains("name", textSearch).findAll();
        // The room is passed along with the new result so the adapter keeps both together.
        adapter.setUsers(allUsers, room);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        // The Up arrow finishes the activity straight away, while the back key may first close the
        // search view.
        if (menuItem.getItemId() == android.R.id.home) {
            LogHtk.i(LogHtk.GroupInfoActivity, "onOptionsItemSelected");
            finish();
            result = true;
        }else if(menuItem.getItemId() == R.id.action_search){
            LogHtk.i(LogHtk.GroupInfoActivity, "onOptionsItemSelected action_search");
        }else {
            result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }


    @Override
    public void onBackPressed() {
        // When the flag is set, the back key collapses the search view instead of closing the
        // screen.
        if (isSearchViewActive) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        } else {
            super.onBackPressed();
        }
    }

    private void setupRealmOne(){
        realmManager = new RObjectManagerOne();
        realmManager.setUserme(realmManager.getRealm().where(RUserMe.class).findFirst());
        realmManager.setRooms(realmManager.getRealm().where(RRoom.class).findAll());
        realmManager.addUserMeListener(new RealmChangeListener() {
            @Override
            public void onChange(Object element) {
            }
        });
    }
    private void setupAdapter() {
        adapter = new GroupUsersAdapter(this, allUsers, room);
        recyclerViewUsers.setAdapter(adapter);
    }
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return false;
    }

    /**
     * Shows the blocking dialog, then asks the server to add one user to the room. The room's key
     * and the user's key identify the request.
     */
    private void inviteUser(final RUser user){
        showDialogLoading(true);
        APIManager.POSTAddUserToGroup(room.getKey(), user.getKey(), 1,
                new HttpRequestReceiver<RoomWithCreatedByIsString>() {
                    @Override
                    public void onSuccess(RoomWithCreatedByIsString gsonroom) {
                        // The reply can come back after onDestroy has closed the Realm; returning
                        // here keeps the code below from using a closed instance.
                        if (realm.isClosed()) {
                            return;
                        }
                        showDialogLoading(false);
                        List<Room.UserInRoom> usersInRoom = gsonroom.getUsers();
                        RealmList<RUsersInRoom> realmUsersInRoom = new RealmList<>();
                        // An empty member list changes nothing locally and sends no notification
                        // or message, but the dialog has already been dismissed.
                        if (usersInRoom == null || usersInRoom.size() <= 0) {
                            LogHtk.e(LogHtk.Realm, "Warning! Users in Room is null or size = 0!");
                            return;
                        }
                        realm.beginTransaction();
                        for (Room.UserInRoom userRoom : usersInRoom) {
                            RUsersInRoom realUserInRoom= realm.createObject(RUsersInRoom.class);
                            realUserInRoom.set_id(userRoom.get_id());
                            realUserInRoom.setRole(userRoom.getRole());
                            realUserInRoom.setUser(userRoom.getUser());
                            realmUsersInRoom.add(realUserInRoom);
                        }
                        // Replaces the room's members with the server's full list, so the
                        // adapter's notifyDataSetChanged below sees the invited user.
                        room.setUsers(realmUsersInRoom);
                        realm.commitTransaction();
                        adapter.notifyDataSetChanged();

                        // The offline notification names the room and the invited user, and
                        // carries that user's current XMPP status.
                        JsonObject notificationBody = new JsonObject();
                        notificationBody.addProperty("message", "You were invited to room");
                        notificationBody.addProperty("room", room.getName());
                        notificationBody.addProperty("roomKey", room.getKey());
                        notificationBody.addProperty("status", user.getXmppStatus());
                        notificationBody.addProperty("type", "invite-room");
                        notificationBody.addProperty("userKey", user.getKey());
                        APIManager.POSTOfflineNotiication(notificationBody);
                        // Posts the localised "is added to group" text into the room, prefixed
                        // with the user's username.
                        sendMessage(user.getUsername() + " " + getString(R.string.is_added_to_group), user.getKey());

                    }
                    @Override
                    public void onError(String error) {
                        showDialogLoading(false);
                        LogHtk.e(LogHtk.AddUsersToGroupActivity, "onError: " + error);
                    }
                });
    }
    /**
     * Keeps one dialog for the whole activity. On the first call it is built with
     * ProgressDialog.show, which already displays it as indeterminate; later calls only show it or
     * dismiss it.
     */
    private void showDialogLoading(boolean show){
        if (dialog == null) {
            dialog = new ProgressDialog(getApplicationContext(), R.style.MyAlertDialogDarkStyle);
            dialog = ProgressDialog.show(this, "", getApplicationContext().getResources().
                    getString(R.string.processing), true);
        }
        if (show){
            dialog.show();
        }else {
            dialog.dismiss();
        }
    }
    private void sendMessage(String textBody, String userKey){
       // An empty text sends nothing, and both messages need the signed-in user as sender.
       if (!TextUtils.isEmpty(textBody)){
           RUserMe userMe = realm.where(RUserMe.class).findFirst();
           if (userMe != null) {
               RChatMessage chatMessage = new RChatMessage(room.getKey(), textBody, true, userMe);
               // The id is the sender key followed by AndroidHelper.renID(); both messages below
               // carry it.
               String id = chatMessage.getFromKey() + AndroidHelper.renID();
               chatMessage.setId(id);
               chatMessage.setSubtype("welcome");
               DorlenexService.getInstance().sendMessageToXMPPServer(chatMessage);

               // The second message names the room and the added user as "roomKey/userKey". For
               // example, room "r1" and user "u7" give "r1/u7".
               textBody = room.getKey() + "/" + userKey;
               RChatMessage addUserMessage = new RChatMessage(room.getKey(), textBody, true, userMe);
               addUserMessage.setId(id);
               // The subtypes "welcome" and "adduser" let the two messages, which share one id, be
               // told apart.
               addUserMessage.setSubtype("adduser");
               DorlenexService.getInstance().sendMessageToXMPPServer(addUserMessage);
           }
       }
    }
    @Override
    public void onClick(RUser rUser) {
        inviteUser(rUser);
    }
    @Override
    protected void onDestroy() {
        // Closing here is what makes realm.isClosed() true for replies that arrive late.
        realm.close();
        super.onDestroy();
    }
}
