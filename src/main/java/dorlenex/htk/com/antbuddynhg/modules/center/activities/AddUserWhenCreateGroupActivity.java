/*
 * Lets the user pick members for a new private group and then creates it on the server. onCreate
 * reads the group name and topic from the launching intent and lists every user except removed
 * ones, owners and the signed-in user; check marks are stored on each RUser record in Realm. The
 * floating button collects the checked keys into listUser and calls createPrivateGroup. When the
 * server answers, the group is saved locally, joined over XMPP and opened in the chat screen, and
 * a separate request adds the chosen members. onStop clears all check marks in one Realm
 * transaction.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.GsonObjects.GNewGroup;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.adapters.InviteUserToPrivateAdapter;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.model.RoomWithCreatedByIsString;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.BroadcastConstant;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class AddUserWhenCreateGroupActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private RecyclerView recyclerViewUsers;
    /**
     * Live Realm result backing the adapter; the search box replaces it with a filtered query.
     */
    RealmResults<RUser> allUsers;
    private Realm realm;
    private RUserMe me;
    private Toolbar mToolbar;
    /**
     * Keys of the checked users, filled by the floating button just before the create request.
     */
    private List<String> listUser;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private FloatingActionButton fab;
    /**
     * Group name and topic from the intent extras; both stay null when the activity is started
     * without extras.
     */
    private String name;
    private String topic;
    private InviteUserToPrivateAdapter adapter;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_when_create_group);
        progressBar = (ProgressBar) findViewById(R.id.progress_add_user_create_group);
        setupToolbar();
        realm = Realm.getDefaultInstance();
        // The first RUserMe row is the signed-in user; its key is used below to keep that user out
        // of the list, so a row must already exist.
        me = realm.where(RUserMe.class).findFirst();
        listUser = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            topic = bundle.getString("topic");
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the unfiltered query again instead of reading allUsers, so users checked
                // before a search narrowed the list are still collected.
                RealmResults<RUser> users = realm.where(RUser.class).notEqualTo("role", "removed")
                        .notEqualTo("role", "owner").notEqualTo("key", me.getKey()).findAll();
                for (int i = 0; i < users.size(); i ++){
                    if (users.get(i).isCheck()) {
                        listUser.add(users.get(i).getKey());
                    }
                }
                // The members are not part of GNewGroup; they are added by inviteListUser only
                // after the server returns the new room's key.
                createPrivateGroup();
            }
        });


        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        allUsers = realm.where(RUser.class).notEqualTo("role", "removed").notEqualTo("role", "owner")
                .notEqualTo("key", me.getKey()).findAll();
        setupAdapter();
        setListener();
    }
    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.invite_list_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Hides the list and the button while a request is running, so the button cannot be pressed a
     * second time until onError restores them.
     */
    private void showProgressBar(boolean show){
        if(show){
            progressBar.setVisibility(View.VISIBLE);
            recyclerViewUsers.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }else {
            progressBar.setVisibility(View.GONE);
            recyclerViewUsers.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
        }
    }
    private void createPrivateGroup(){
        showProgressBar(true);
        GNewGroup group = new GNewGroup();
        group.setName(name);
        group.setTopic(topic);
        // Always false, because this screen only creates private groups.
        group.setPublic(false);

        APIManager.POSTNewGroup(ABSharedPreference.getAccountConfig().getToken(), group, new HttpRequestReceiver<Room>() {
            @Override
            public void onSuccess(Room object) {
                final Room roomCreated = object;
                // Uses its own RObjectManagerOne and closes it straight after the save, instead of
                // writing through this activity's Realm instance.
                RObjectManagerOne realmManager = new RObjectManagerOne();
                realmManager.setUserme(realmManager.getRealm().where(RUserMe.class).findFirst());
                List<Room> roomList = new ArrayList<>();
                roomList.add(roomCreated);
                realmManager.saveRoomsOrUpdate(roomList);
                // Tells other screens that local data has changed so they can reload and show the
                // new room.
                Intent mum = new Intent(BroadcastConstant.CENTER_LOADING_DATA_SUCEESS);
                mum.putExtra("loadingResult", "yes");
                getApplicationContext().sendBroadcast(mum);
                // Joins the new room over XMPP so that messages for it arrive before the chat
                // screen opens.
                DorlenexService.getInstance().getManagerXmppConnection().joinRoom(roomCreated.getKey());
                realmManager.closeRealm();

                // Sent without waiting for the reply; the toast and the move to the chat screen
                // below happen at once.
                inviteListUser(listUser, roomCreated.getKey());
                AndroidHelper.showToast(getString(R.string.group_created), AddUserWhenCreateGroupActivity.this);
                APIManager.openRoomAtRecent(roomCreated.getKey(), true, null);
                Bundle args = new Bundle();
                args.putString("KEY_ROOM", roomCreated.getKey());
                args.putBoolean("KEY_TYPE", true);
                args.putString("KEY_TITLE", roomCreated.getName());
                args.putBoolean("KEY_ARCHIVE_GROUP", false);
                // The chat screen receives the room key, its name and the two flags; the activity
                // is left behind once it opens.
                AndroidHelper.gotoActivity(AddUserWhenCreateGroupActivity.this, ChatNewActivity.class,
                        true, args, true);
            }

            @Override
            public void onError(String error) {
                showProgressBar(false);
                // The server's "str_response_error" reply is shown as the group name already being
                // taken; any other error is only logged, and the list and button come back either
                // way.
                if("str_response_error".equals(error)) {
                    Toast.makeText(AddUserWhenCreateGroupActivity.this, getString(R.string.group_name_existed), Toast.LENGTH_SHORT).show();
                }else {
                    LogHtk.e(LogHtk.NewGroupActivity, "other error!");
                }
            }
        });
    }
    private void setupAdapter() {
        adapter = new InviteUserToPrivateAdapter(this, allUsers);
        recyclerViewUsers.setAdapter(adapter);
    }

    private void setListener() {
        // Refreshes the whole list whenever the Realm rows behind it change, for example when a
        // check mark is toggled.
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
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }
    private void showSearchUser(String textSearch){
        // Matches the text against the lower-case name, the username and the name. The role check
        // is repeated in each part of the or() chain so a removed user is left out whichever field
        // matches. Realm's contains is case-sensitive by default.
        allUsers = realm.where(RUser.class).notEqualTo("role", "removed").contains("nameLowerCaseEng", textSearch).or()
                .notEqualTo("role", "removed").contains("username", textSearch).or()
                .notEqualTo("role", "removed").contains("name", textSearch).findAll();
        adapter.setUsers(allUsers);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    /**
     * After the server adds the members, builds a new RUsersInRoom row for each user it returns
     * and puts that list on the stored room in place of the old one.
     */
    private void inviteListUser(List<String> user, String roomkey){
        APIManager.POSTAddListUserToGroup(roomkey, user, 1,
                new HttpRequestReceiver<RoomWithCreatedByIsString>() {
                    @Override
                    public void onSuccess(RoomWithCreatedByIsString gsonroom) {
                        List<Room.UserInRoom> usersInRoom = gsonroom.getUsers();
                        RealmList<RUsersInRoom> realmUsersInRoom = new RealmList<>();
                        RRoom room = realm.where(RRoom.class).equalTo("key", roomkey).findFirst();
                        // Returns before opening a transaction, so an empty reply leaves the
                        // stored room's members untouched.
                        if (usersInRoom == null || usersInRoom.size() <= 0) {
                            LogHtk.e(LogHtk.Realm, "Warning! Users in Room is null or size = 0!");
                            return;
                        }
                        // The rows are created and attached to the room in one transaction, so
                        // other readers see either the old member list or the complete new one.
                        realm.beginTransaction();
                        for (Room.UserInRoom userRoom : usersInRoom) {
                            RUsersInRoom realUserInRoom= realm.createObject(RUsersInRoom.class);
                            realUserInRoom.set_id(userRoom.get_id());
                            realUserInRoom.setRole(userRoom.getRole());
                            realUserInRoom.setUser(userRoom.getUser());
                            realmUsersInRoom.add(realUserInRoom);
                        }
                        room.setUsers(realmUsersInRoom);
                        realm.commitTransaction();
                    }
                    @Override
                    public void onError(String error) {
                        LogHtk.e(LogHtk.AddUsersToGroupActivity, "onError: " + error);
                    }
                });
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true marks the change as handled; the query runs again on every keystroke.
        showSearchUser(newText);
        return true;
    }

    @Override
    protected void onStop() {
        // Clears every check mark on leaving the screen, so the next visit starts with nothing
        // selected. This also covers users that a search has filtered out of the list.
        RealmResults<RUser> users = realm.where(RUser.class).findAll();
        realm.beginTransaction();
        for (int i = 0; i < users.size(); i ++){
            if (users.get(i).isCheck()) {
                users.get(i).setCheck(false);
            }
        }
        realm.commitTransaction();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closed here rather than in onStop, because onStop still writes through this instance.
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open search box, and only a second press leaves the
        // screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }
}
