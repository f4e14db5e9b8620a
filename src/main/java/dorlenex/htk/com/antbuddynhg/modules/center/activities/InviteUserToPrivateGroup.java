/*
 * Lists the active private rooms that the user given by the "userKey" extra has not joined, and
 * lets one be picked to invite that user into. The floating button sends the add-user request for
 * the picked room. On success it stores the returned member list on that room in Realm, sends a
 * welcome chat message through the XMPP service and closes the screen. The search box filters the
 * cached privateRooms list by name and hands the result to the adapter. The room field is set on
 * the button tap and read later by the success callback and by sendMessage.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.model.RoomWithCreatedByIsString;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class InviteUserToPrivateGroup extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private String topic, roomKey, userKey;
    private Realm realm;
    RealmResults<RRoom> rRooms;
    private RRoom room;
    private RUser user;
    private RecyclerView recyclerViewUsers;
    private InviteUserToListPrivateGroupAdapter adapter;
    private RealmResults<RRoom> rRooms1;
    private ProgressDialog dialog;
    private Toolbar mToolbar;
    private List<RRoom> privateRooms;

    private MenuItem searchMenuItem;
    private SearchView searchView;
    private RObjectManagerOne realmManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.activity_add_user_when_create_group);
        setupToolbar();
        Bundle bundle = getIntent().getExtras();
        // Without extras, userKey and user stay null.
        if (bundle != null) {
            userKey = bundle.getString("userKey");
            user = realm.where(RUser.class).equalTo("key", userKey).findFirst();
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no room picked, the button closes the screen without making a request.
                if (adapter.getItemCheckedbyId() != null && adapter.getItemCheckedbyId().getKey() != null) {
                    // Fetches the room by key from this activity's Realm, so that the success
                    // callback and sendMessage can use it later through the room field.
                    room = realm.where(RRoom.class).equalTo("key", adapter.getItemCheckedbyId().getKey()).findFirst();
                    inviteToPrivateGroup(room.getKey(), userKey);
                } else {
                    finish();
                }



            }
        });


        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        listRoomPrivateUserNotJoin();
    }


    private void listRoomPrivateUserNotJoin() {
        // Takes every active private room, then removes those whose users list has an entry for
        // userKey. For example, with five such rooms of which two include the user, three rooms
        // are listed.
        rRooms = realm.where(RRoom.class).equalTo("isPublic", false).equalTo("status", "active").findAll();
        rRooms1 = realm.where(RRoom.class).equalTo("isPublic", false).equalTo("status", "active").equalTo("users.user", userKey).findAll();
        privateRooms = new ArrayList<RRoom>();
        privateRooms.addAll(rRooms);

        for (int i = 0; i < rRooms1.size(); i++) {
            // Removal depends on RRoom equality matching the objects returned by the two separate
            // queries.
            privateRooms.remove(rRooms1.get(i));
        }

        setupAdapter((privateRooms));
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.invite_to_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void inviteToPrivateGroup(String roomKey, String userKey) {
        showDialogLoading(true);
        APIManager.POSTAddUserToGroup(roomKey, userKey, 1, new HttpRequestReceiver<RoomWithCreatedByIsString>() {
            @Override
            public void onSuccess(RoomWithCreatedByIsString gsonroom) {
                showDialogLoading(false);

                List<Room.UserInRoom> usersInRoom = gsonroom.getUsers();
                RUsersInRoom realUserInRoom;
                RealmList<RUsersInRoom> realmUsersInRoom = new RealmList<>();

                // Inside one write transaction, a new RUsersInRoom row is created for each
                // returned member and the room's member list is replaced with these rows. If the
                // response has no members, this is only logged and the screen stays open.
                if (usersInRoom != null && usersInRoom.size() > 0) {
                    realm.beginTransaction();
                    for (Room.UserInRoom userRoom : usersInRoom) {
                        realUserInRoom = realm.createObject(RUsersInRoom.class);
                        realUserInRoom.set_id(userRoom.get_id());
                        realUserInRoom.setRole(userRoom.getRole());
                        realUserInRoom.setUser(userRoom.getUser());
                        realmUsersInRoom.add(realUserInRoom);
                    }
                    room.setUsers(realmUsersInRoom);
                    realm.commitTransaction();

                    // Reads the name of the user loaded from the extras and announces the addition
                    // in the room after the commit.
                    sendMessage(user.getName() + " " + getString(R.string.is_added_to_group));
                    finish();

                } else {
                    LogHtk.e(LogHtk.Realm, "Warning! Users in Room is null or size = 0!");
                }

            }

            @Override
            public void onError(String error) {
                showDialogLoading(false);
                LogHtk.e(LogHtk.AddUsersToGroupActivity, "onError: " + error);

            }
        });

    }

    private void showDialogLoading(boolean show) {
        // The dialog is built on the first call, which also shows it, and the same dialog is shown
        // or dismissed on later calls.
        if (dialog == null) {
            dialog = new ProgressDialog(getApplicationContext(), R.style.MyAlertDialogDarkStyle);
            dialog = ProgressDialog.show(this, "", getApplicationContext().getResources().getString(R.string.processing), true);
        }
        if (show) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    private void sendMessage(String text_body) {
        if (!TextUtils.isEmpty(text_body)) {
            RUserMe userMe = realm.where(RUserMe.class).findFirst();
            if (userMe != null) {
                // The message is sent only when a current-user record exists; its id is the sender
                // key followed by AndroidHelper.renID(), and its subtype is "welcome".
                RChatMessage chatMessage = new RChatMessage(room.getKey(), text_body, true, userMe);
                String id = chatMessage.getFromKey() + AndroidHelper.renID();
                chatMessage.setId(id);
                chatMessage.setSubtype("welcome");

                DorlenexService.getInstance().sendMessageToXMPPServer(chatMessage);
            }
        }
    }

    private void setupAdapter(List<RRoom> rooms) {
        adapter = new InviteUserToListPrivateGroupAdapter(this, rooms);
        recyclerViewUsers.setAdapter(adapter);
    }


    private void setListener() {
        // Rebinds the adapter whenever the rRooms query changes; privateRooms is not recomputed
        // here.
        rRooms.addChangeListener(new RealmChangeListener<RealmResults<RRoom>>() {
            @Override
            public void onChange(RealmResults<RRoom> element) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_users_to_group, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    private void showSearchRoom(String textSearch) {
        List<RRoom> listRoom = new ArrayList<RRoom>();

        LogHtk.e(LogHtk.Test1, "Search " + textSearch);

        for (int i = 0; i < privateRooms.size(); i++) {
            // The matching is case-sensitive contains on the name and on its two lowercase
            // variants. An empty query matches every room, which brings back the full list.
            if (privateRooms.get(i).getName().contains(textSearch) || privateRooms.get(i).getNameLowerCase().contains(textSearch) || privateRooms.get(i).getNameLowerCaseEng().contains(textSearch)) {
                listRoom.add(privateRooms.get(i));
            }
        }
        adapter.setRooms(listRoom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        showSearchRoom(newText);
        return true;
    }

    @Override
    protected void onStop() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.commitTransaction();
        realm.close();
        super.onStop();
        // Clears the selection, so after coming back the button finishes the screen unless a room
        // is picked again.
        adapter.clearRoomSelected();
    }

    @Override
    public void onBackPressed() {
        // While the search field is expanded, back collapses it instead of leaving the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else
            super.onBackPressed();
    }
}
