/*
 * Lets the user pick rooms and other users, then sends each of them a new copy of a set of stored
 * chat messages. onCreate reads the message ids from the "listId" extra and loads users and rooms
 * from Realm into one list for the adapter, rooms first. Typing in the search view rebuilds that
 * list. Pressing the floating button reads the adapter's selections, sends one new message per
 * message and target through the service, and finishes with RESULT_OK. onStop clears every user's
 * check flag, and onDestroy closes the Realm instance that all the other methods share.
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

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.adapters.ForwardMessageAdapter;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Registers itself as the search view's query listener, so each keystroke calls back into
 * showSearchUser.
 */
public class ForwardMessageActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {


    private static final String TAG = ForwardMessageActivity.class.getSimpleName();

    private Realm realm;
    /**
     * Holds what the adapter shows first: all matching rooms followed by all matching users, as
     * mixed Realm objects.
     */
    private RealmList<RealmObject> realmObjects = new RealmList<>();
    /**
     * Filled by prepareListMessage in the order of the ids; ids with no stored message add
     * nothing.
     */
    private RealmList<RChatMessage> rChatMessages = new RealmList<>();
    /**
     * Replaced by the adapter's selection when the button is pressed; sendForwardMessage reads it
     * together with rRooms.
     */
    private RealmList<RUser> rUsers = new RealmList<>();
    private RealmList<RRoom> rRooms = new RealmList<>();
    /**
     * Both results are reassigned by showSearchUser, so after a search they hold the filtered
     * rows.
     */
    RealmResults<RUser> allUsers;
    RealmResults<RRoom> allRooms;

    /**
     * Must be non-null before prepareListMessage runs, so callers are expected to pass the
     * "listId" extra.
     */
    private ArrayList<String> listIdMessage;
    private RObjectManagerOne realmManager;

    // gui
    private Toolbar mToolbar;
    private RecyclerView recyclerViewUsers;
    private ForwardMessageAdapter adapter;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private String topic;
    /**
     * Sender of every forwarded message. Its key also keeps the current user out of the first
     * list, so a RUserMe row must exist.
     */
    private RUserMe me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_user_when_create_group);
        setupToolbar();

        // Opened here and closed in onDestroy; every query and the onStop write use this one
        // instance.
        realm = Realm.getDefaultInstance();
        me = realm.where(RUserMe.class).findFirst();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listIdMessage = bundle.getStringArrayList("listId");

        }

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button stops a second tap from sending the whole batch again
                // before finish takes effect.
                fab.setClickable(false);
                rUsers = adapter.getListUserSelected();
                rRooms = adapter.getListRoomSelected();
                // All sends are issued before the result is set; the returned intent carries no
                // extras.
                sendForwardMessage();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));


        // The first list leaves out removed users and the current user.
        allUsers = realm.where(RUser.class).notEqualTo("role", "removed").notEqualTo("key", me.getKey()).findAll();
        allUsers.sort("username", Sort.ASCENDING);

        allRooms = realm.where(RRoom.class).notEqualTo("status", "archived").findAll();
        allRooms.sort("name", Sort.ASCENDING);


        // Must run after both queries, because setupAdapter copies their rows into realmObjects.
        setupAdapter();

        // add chat Message
        prepareListMessage();
    }

    /**
     * Looks up the first stored message for each id. For example, with ids a, b and c where b is
     * not stored, rChatMessages gets two entries.
     */
    private void prepareListMessage() {
        for (int i = 0; i < listIdMessage.size(); i++) {
            RChatMessage rChatMessage = realm.where(RChatMessage.class).equalTo("id", listIdMessage.get(i)).findFirst();
            if (rChatMessage != null) {
                rChatMessages.add(rChatMessage);
            }
        }
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        //ab title
        getSupportActionBar().setTitle(R.string.forward_to);


        //ab back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * For each message, sends to every selected room and then to every selected user. With 2
     * messages, 3 rooms and 1 user this gives 2 × (3 + 1) = 8 sends.
     */
    private void sendForwardMessage() {
        for (int i = 0; i < rChatMessages.size(); i++) {
            RChatMessage rChatMessageForward;
            RChatMessage rChatMessage = rChatMessages.get(i);
            // text message > send to group
            for (int j = 0; j < rRooms.size(); j++) {
                if (rChatMessage.getFileDorleNex() == null) {
                    // send by new Message
                    rChatMessageForward = new RChatMessage(rRooms.get(j).getKey(), rChatMessage.getBody(), true, me);
                    // The id is the sender key followed by a value from renID, so each copy gets
                    // its own id rather than reusing the original's.
                    String id = rChatMessageForward.getFromKey() + AndroidHelper.renID();
                    rChatMessageForward.setId(id);
                    DorlenexService.getInstance().sendMessageToXMPPServer(rChatMessageForward);
                } else {
                    // is file
                    FileDorleNex file = new FileDorleNex();
                    // A new FileDorleNex is filled field by field from the stored one, and the
                    // forwarded message points at the same file and thumbnail URLs.
                    file.setFileUrl(rChatMessage.getFileDorleNex().getFileUrl());
                    file.setMimeType(rChatMessage.getFileDorleNex().getMimeType());
                    file.setName(rChatMessage.getFileDorleNex().getName());
                    file.setSize(rChatMessage.getFileDorleNex().getSize());
                    file.setThumbnailHeight(rChatMessage.getFileDorleNex().getThumbnailHeight());
                    file.setThumbnailUrl(rChatMessage.getFileDorleNex().getThumbnailUrl());
                    file.setThumbnailWidth(rChatMessage.getFileDorleNex().getThumbnailWidth());
                    // send by current Message
                    rChatMessageForward = new RChatMessage(rRooms.get(j).getKey(), "", true, file, me);
                    String id = rChatMessageForward.getFromKey() + AndroidHelper.renID();
                    rChatMessageForward.setId(id);
                    DorlenexService.getInstance().sendMessageToXMPPServer(rChatMessageForward);
                }

            }


            // Same text/file split as for rooms, but the false flag marks a direct message to a
            // user.
            for (int k = 0; k < rUsers.size(); k++) {
                // text
                if (rChatMessage.getFileDorleNex() == null) {
                    // send by new Message
                    rChatMessageForward = new RChatMessage(rUsers.get(k).getKey(), rChatMessage.getBody(), false, me);
                    String id = rChatMessageForward.getFromKey() + AndroidHelper.renID();
                    rChatMessageForward.setId(id);
                    DorlenexService.getInstance().sendMessageToXMPPServer(rChatMessageForward);
                } else {
                    // is file
                    FileDorleNex file = new FileDorleNex();
                    file.setFileUrl(rChatMessage.getFileDorleNex().getFileUrl());
                    file.setMimeType(rChatMessage.getFileDorleNex().getMimeType());

                    file.setName(rChatMessage.getFileDorleNex().getName());
                    file.setSize(rChatMessage.getFileDorleNex().getSize());
                    file.setThumbnailHeight(rChatMessage.getFileDorleNex().getThumbnailHeight());
                    file.setThumbnailUrl(rChatMessage.getFileDorleNex().getThumbnailUrl());
                    file.setThumbnailWidth(rChatMessage.getFileDorleNex().getThumbnailWidth());


                    // send by current Message
                    rChatMessageForward = new RChatMessage(rUsers.get(k).getKey(), "", false, file, me);
                    String id = rChatMessageForward.getFromKey() + AndroidHelper.renID();
                    rChatMessageForward.setId(id);
                    DorlenexService.getInstance().sendMessageToXMPPServer(rChatMessageForward);
                }

            }
        }
    }


    /**
     * Rooms are added before users, so rooms show at the top of the list.
     */
    private void setupAdapter() {
        realmObjects.addAll(allRooms);
        realmObjects.addAll(allUsers);
        adapter = new ForwardMessageAdapter(ForwardMessageActivity.this, realmObjects);
        recyclerViewUsers.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_users_to_group, menu);
        // searchView is only set here, and onBackPressed reads it.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unlike the first list, the search does not leave out the current user. Users are matched on
     * username and rooms on nameLowerCaseEng.
     */
    private void showSearchUser(String textSearch) {
        allUsers = realm.where(RUser.class).notEqualTo("role", "removed").contains("username", textSearch).findAll();
        allUsers.sort("username", Sort.DESCENDING);

        allRooms = realm.where(RRoom.class).notEqualTo("status", "archived").contains("nameLowerCaseEng", textSearch).findAll();
        allRooms.sort("name", Sort.DESCENDING);

        // A new list goes to the adapter; realmObjects keeps the unfiltered rows.
        RealmList<RealmObject> objects = new RealmList<>();
        objects.addAll(allRooms);
        objects.addAll(allUsers);
        adapter.setAdapter(objects);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so an open search closes first
            // here too.
            case android.R.id.home: {
                this.onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the search view's default handling; filtering
        // already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change re-runs both queries and replaces the adapter's rows.
        showSearchUser(newText);
        return true;
    }

    @Override
    protected void onStop() {
        // Every stored user has its check flag cleared, also those a search has filtered out. The
        // write runs inside a transaction because the objects are stored in Realm.
        RealmResults<RUser> users = realm.where(RUser.class).findAll();
        // Opened once for all users, so every flag change lands in a single commit.
        realm.beginTransaction();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isCheck()) {
                users.get(i).setCheck(false);
            }

        }
        realm.commitTransaction();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The Realm instance opened in onCreate is closed here, so the lists, the search and the
        // send button can still use it after the screen stops and starts again.
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open search; the next one leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }
}
