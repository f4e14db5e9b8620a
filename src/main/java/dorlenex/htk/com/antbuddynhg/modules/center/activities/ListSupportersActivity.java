/*
 * Shows a searchable list of members who can be picked for a kite request, in one of two modes set
 * by the "btn" intent extra. In "addSupporter" mode several members can be checked, and one
 * co-supporter assignment request is sent per checked member. In "addTransfer" mode one member is
 * chosen and a transfer-of-support request is sent. Both modes build the shared allUsers list from
 * the default Realm, drop the kite's current supporter and co-supporters, and attach the matching
 * adapter. Search text then filters allUsers into a fresh list for that same adapter, so onCreate
 * must build the list before any query arrives.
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

import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKiteRes;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;
import dorlenex.htk.com.antbuddynhg.adapters.InviteSupporterAdapter;
import dorlenex.htk.com.antbuddynhg.adapters.TransferSupporterAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListSupportersActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private Toolbar mToolbar;
    /**
     * Key of the RRoomKite record whose supporter and co-supporters are left out of the candidate
     * list.
     */
    private String roomkey;
    /**
     * Matched against the RRoom "kiteApp" field to find the room whose members are listed.
     */
    private String appId;
    private RRoom room;
    private RRoomKite roomKite;
    /**
     * Mode string read from the "btn" extra. Only "addSupporter" and "addTransfer" are acted on,
     * both in onCreate and when choosing which search filter runs.
     */
    private String btnAction;
    private RealmList users;
    private List<String> listUser;
    /**
     * Master candidate list, filled by getListUser or getListUserToTransfer. Search results are
     * new lists built from it and never replace it, and the multi-select click reads each entry's
     * check flag from here.
     */
    private RealmList<RSupporter> allUsers = new RealmList<>();
    private RealmResults<RRoomKite> allSp;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * Message id passed as the first argument to both the assignCoSupporter and transferSupport
     * calls.
     */
    private String msgId;

    private RecyclerView recyclerViewUsers;
    /**
     * adapter is created only in addSupporter mode and adapter2 only in addTransfer mode, so the
     * other one stays null for the life of the screen.
     */
    private InviteSupporterAdapter adapter;
    private TransferSupporterAdapter adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_supporters);

        // Runs after setContentView because it looks up the toolbar inside that layout.
        setupToolbar();
        Intent i = getIntent();
        if (i != null) {
            appId = i.getStringExtra("appId");
            roomkey = i.getStringExtra("roomKey");
            msgId = i.getStringExtra("msgId");
            btnAction = i.getStringExtra("btn");
        }

        // The mode decides which click handler the floating button gets and which list builder
        // fills allUsers.
        if(btnAction.equals("addSupporter")) {
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each checked entry adds its key to listUser and fires its own request at
                    // once. For example, with three candidates and two checked, two separate
                    // assignCoSupporter calls go out. finish then closes the screen without
                    // waiting for their callbacks.
                    listUser = new ArrayList<>();
                    for (int i = 0; i < allUsers.size(); i++) {
                        if(allUsers.get(i).isCheck()) {
                            listUser.add(allUsers.get(i).getKey());
                            LogHtk.e(LogHtk.Test1, "size list check "+allUsers.get(i).getName());
                            sendRequestAssignCoSupporterAPI(allUsers.get(i).getName(), allUsers.get(i).getKey());
                        }
                    }


                    finish();
                }
            });
            getListUser();
        }
        else if(btnAction.equals("addTransfer")) {
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Transfer uses the single entry the adapter reports as chosen. The RUser
                    // stored under that key supplies the name and key sent as the "to" side. With
                    // nothing chosen, the screen simply closes and no request is made.
                    if(adapter2.getSupprterCheckedbyId()!=null) {
                        Realm realm = Realm.getDefaultInstance();
                        RUser rSup = realm.where(RUser.class).equalTo("key", adapter2.getSupprterCheckedbyId().getKey()).findFirst();
                        sendRequestTransferSupportAPI(rSup.getName(), rSup.getKey());
                    }
                    else finish();
                }
            });
            getListUserToTransfer();
        }
    }

    /**
     * Builds the transfer candidates. For a public room these are all stored users not marked
     * "removed"; otherwise they are the room's own members. Current co-supporters and the
     * supporter are then removed by key, the transaction is committed, Realm is closed, and the
     * transfer adapter is attached. Apart from the adapter it sets up, the steps match
     * getListUser.
     */
    private void getListUserToTransfer() {
        Realm realmm = Realm.getDefaultInstance();
        room = realmm.where(RRoom.class).equalTo("kiteApp", appId).findFirst();
        LogHtk.e(LogHtk.Test1, "appid room cha "+appId);
        LogHtk.e(LogHtk.Test1, "key room kite "+roomkey);
        // The kite record found here supplies the supporter and co-supporter keys used for the
        // removals below.
        roomKite = realmm.where(RRoomKite.class).equalTo("key", roomkey).findFirst();

        // One transaction spans both branches, and each branch commits and closes it on its own
        // path.
        realmm.beginTransaction();
        if(room!=null && room.getIsPublic()) {
            // A public room draws candidates from every stored RUser whose role is not "removed",
            // not from the room's member list.
            RealmResults<RUser> allUsersRoom = realmm.where(RUser.class).notEqualTo("role", "removed").findAll();
            LogHtk.e(LogHtk.Test1, "size list user 1 "+allUsersRoom.size());
            for(int i=0; i<allUsersRoom.size(); i++) {
                // Each candidate is a new RSupporter carrying only key and name, built fresh
                // rather than taken from a query result.
                RSupporter rSup = new RSupporter();
                rSup.setKey(allUsersRoom.get(i).getKey());
                rSup.setName(allUsersRoom.get(i).getName());
                allUsers.add(rSup);
            }
            LogHtk.e(LogHtk.Test1, "size list user 1 "+allUsers.size());

            // Compares every co-supporter key with every candidate key and removes the candidate
            // on a match.
            if(roomKite.getCoSupporters().size()!=0) {
                for(int i=0; i<roomKite.getCoSupporters().size(); i++) {
                    for(int j=0; j<allUsers.size(); j++) {
                        if(allUsers.get(j).getKey().equals(roomKite.getCoSupporters().get(i).getKey())) {
                            allUsers.remove(j);
                        }
                    }
                }
            }

            // The current supporter is removed by the same key comparison, so they are not offered
            // as a transfer target.
            if(roomKite.getSupporter()!=null) {
                for(int i=0; i<allUsers.size(); i++) {
                    if(allUsers.get(i).getKey().equals(roomKite.getSupporter().getKey())) {
                        allUsers.remove(i);
                    }
                }
            }

            realmm.commitTransaction();
            // Realm is closed before the adapter is built. The adapter receives allUsers, whose
            // entries were created here with new.
            realmm.close();
            LogHtk.e(LogHtk.Test1, "size list user 2 "+allUsers.size());
            setupAdapterTransfer();
        } else {
            // When no RRoom matches appId, room is null and the member list is empty.
            RealmList<RUsersInRoom> usersr = room != null ? room.getUsers() : new RealmList<RUsersInRoom>();
            // Each member record holds a user key, and the displayed name comes from the RUser
            // with that key.
            for (int j = 0; j < usersr.size(); j++) {
                RSupporter rSup = new RSupporter();
                rSup.setKey(usersr.get(j).getUser());
                // A member key with no stored RUser gets an empty name.
                RUser user = realmm.where(RUser.class).equalTo("key", usersr.get(j).getUser()).findFirst();
                rSup.setName(user != null ? user.getName() : "");
                allUsers.add(rSup);
            }
            // Unlike the public branch, this check is for a non-null list rather than a non-empty
            // one. Iterating over an empty list removes nothing either way.
            if(roomKite.getCoSupporters()!=null) {
                for(int i=0; i<roomKite.getCoSupporters().size(); i++) {
                    for(int j=0; j<allUsers.size(); j++) {
                        if(allUsers.get(j).getKey().equals(roomKite.getCoSupporters().get(i).getKey())) {
                            allUsers.remove(j);
                        }
                    }
                }
            }
            LogHtk.e(LogHtk.Test1, "size list user ..1 "+(roomKite.getSupporter()!=null ? roomKite.getSupporter().getName() : null));
            if(roomKite.getSupporter()!=null) {
                for(int i=0; i<allUsers.size(); i++) {
                    if(allUsers.get(i).getKey().equals(roomKite.getSupporter().getKey())) {
                        allUsers.remove(i);
                    }
                }
            }
            realmm.commitTransaction();
            realmm.close();
            LogHtk.e(LogHtk.Test1, "size list user "+allUsers.size());
            setupAdapterTransfer();
        }


    }
    /**
     * Gives the full allUsers list to a TransferSupporterAdapter and shows it in a vertical linear
     * list.
     */
    private void setupAdapterTransfer() {
        adapter2 = new TransferSupporterAdapter(this, allUsers);
        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewUsers.setAdapter(adapter2);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on every keystroke in
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Sends the text to the filter for the current mode. Returning true tells the SearchView
        // the change was handled.
        if(btnAction.equals("addSupporter"))
            showSearchUser(newText);
        else if(btnAction.equals("addTransfer"))
            showSearchUserTransfer(newText);
        return true;
    }

    private void setupToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Both modes use the same title string.
        getSupportActionBar().setTitle(R.string.invite_list_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    /**
     * Builds the candidates for co-supporter assignment with the same source selection and key
     * removals as getListUserToTransfer, then attaches the multi-select InviteSupporterAdapter.
     */
    private void getListUser() {
        Realm realmm = Realm.getDefaultInstance();
        room = realmm.where(RRoom.class).equalTo("kiteApp", appId).findFirst();
        LogHtk.e(LogHtk.Test1, "appid room cha "+appId);
        LogHtk.e(LogHtk.Test1, "key room kite "+roomkey);
        roomKite = realmm.where(RRoomKite.class).equalTo("key", roomkey).findFirst();
        realmm.beginTransaction();
        // A public room lists every stored RUser not marked "removed"; a private room lists only
        // its own members.
        if(room!=null && room.getIsPublic()) {
            RealmResults<RUser> allUsersRoom = realmm.where(RUser.class).notEqualTo("role", "removed").findAll();
            LogHtk.e(LogHtk.Test1, "size list user 1 "+allUsersRoom.size());
            for(int i=0; i<allUsersRoom.size(); i++) {
                RSupporter rSup = new RSupporter();
                rSup.setKey(allUsersRoom.get(i).getKey());
                rSup.setName(allUsersRoom.get(i).getName());
                allUsers.add(rSup);
            }
            LogHtk.e(LogHtk.Test1, "size list user 1 "+allUsers.size());

            // Co-supporters already assigned are removed, so they cannot be assigned a second time
            // through this list.
            if(roomKite.getCoSupporters().size()!=0) {
                for(int i=0; i<roomKite.getCoSupporters().size(); i++) {
                    for(int j=0; j<allUsers.size(); j++) {
                        if(allUsers.get(j).getKey().equals(roomKite.getCoSupporters().get(i).getKey())) {
                            allUsers.remove(j);
                        }
                    }
                }
            }

            if(roomKite.getSupporter()!=null) {
                for(int i=0; i<allUsers.size(); i++) {
                    if(allUsers.get(i).getKey().equals(roomKite.getSupporter().getKey())) {
                        allUsers.remove(i);
                    }
                }
            }
            realmm.commitTransaction();
            realmm.close();
            LogHtk.e(LogHtk.Test1, "size list user 2 "+allUsers.size());
            setupAdapter();
        } else {
            // A missing room (null from the kiteApp query) lands here with an empty member list.
            RealmList<RUsersInRoom> usersr = room != null ? room.getUsers() : new RealmList<RUsersInRoom>();
            for (int j = 0; j < usersr.size(); j++) {
                RSupporter rSup = new RSupporter();
                rSup.setKey(usersr.get(j).getUser());
                RUser user = realmm.where(RUser.class).equalTo("key", usersr.get(j).getUser()).findFirst();
                rSup.setName(user != null ? user.getName() : "");
                allUsers.add(rSup);
            }
            if(roomKite.getCoSupporters()!=null) {
                for(int i=0; i<roomKite.getCoSupporters().size(); i++) {
                    for(int j=0; j<allUsers.size(); j++) {
                        if(allUsers.get(j).getKey().equals(roomKite.getCoSupporters().get(i).getKey())) {
                            allUsers.remove(j);
                        }
                    }
                }
            }
            LogHtk.e(LogHtk.Test1, "size list user ..1 "+(roomKite.getSupporter()!=null ? roomKite.getSupporter().getName() : null));
            if(roomKite.getSupporter()!=null) {
                for(int i=0; i<allUsers.size(); i++) {
                    if(allUsers.get(i).getKey().equals(roomKite.getSupporter().getKey())) {
                        allUsers.remove(i);
                    }
                }
            }
            realmm.commitTransaction();
            realmm.close();
            LogHtk.e(LogHtk.Test1, "size list user "+allUsers.size());
            setupAdapter();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_users_to_group, menu);

        // Search Menu
        searchMenuItem = menu.findItem(R.id.action_search);
        // searchView is set only here, and onBackPressed reads it to decide whether back collapses
        // search or leaves the screen.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps candidates whose name, lower-case name or English lower-case name contains the query
     * as a substring. String.contains("") is true, so clearing the search box restores every
     * candidate. The filtered entries are the same objects as in allUsers, so check marks set
     * while filtering stay on them.
     */
    private void showSearchUser(String textSearch) {
        RealmList<RSupporter> rSup = new RealmList<>();
        for (int i=0; i<allUsers.size(); i++) {
            if(allUsers.get(i).getName().contains(textSearch) || allUsers.get(i).getNameLowerCase().contains(textSearch)
                    || allUsers.get(i).getNameLowerCaseEng().contains(textSearch)) {
                rSup.add(allUsers.get(i));
            }
        }
        adapter.setUser(rSup);
    }
    /**
     * Same substring filter as showSearchUser, with the result handed to the transfer adapter.
     */
    private void showSearchUserTransfer(String textSearch) {
        RealmList<RSupporter> rSup = new RealmList<>();
        for (int i=0; i<allUsers.size(); i++) {
            if(allUsers.get(i).getName().contains(textSearch) || allUsers.get(i).getNameLowerCase().contains(textSearch)
                    || allUsers.get(i).getNameLowerCaseEng().contains(textSearch)) {
                rSup.add(allUsers.get(i));
            }
        }
        adapter2.setUser(rSup);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed and reports the item as handled.
        // Every other item goes to the superclass.
        boolean service = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                service = super.onOptionsItemSelected(item);
                break;
        }
        return service;
    }

    @Override
    public void onBackPressed() {
        // check search edit text is closed !
        if(!searchView.isIconified()) {
            // An expanded search view takes the first back press and collapses. Only a second
            // press, with search collapsed, leaves the activity.
            searchView.setIconified(true);
        }
        else {
            super.onBackPressed();
        }
    }
    private void setupAdapter() {
        adapter = new InviteSupporterAdapter(this, allUsers);
        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewUsers.setAdapter(adapter);
    }

    /**
     * Sends one co-supporter assignment for msgId. The body holds "coSupporter" with the chosen
     * member's key and name, and "assigner" with the key and name of the RUserMe record. The
     * addSupporter click calls it once for each checked member.
     */
    private void sendRequestAssignCoSupporterAPI(String name, String key) {
        Realm realm = Realm.getDefaultInstance();
        RUserMe me = realm.where(RUserMe.class).findFirst();

        HashMap<String, Object> body = new HashMap<>();
        HashMap<String, String> coSupporter = new HashMap<>();
        HashMap<String, String> assigner = new HashMap<>();
        coSupporter.put("key", key);
        coSupporter.put("name", name);

        assigner.put("key", me.getKey());
        assigner.put("name", me.getName());

        body.put("coSupporter", coSupporter);
        body.put("assigner", assigner);

        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getKey(): " + me.getKey());
        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getUsername(): " + me.getUsername());
        LogHtk.i(LogHtk.CustomerRequestActivity, "messageID: " + msgId);
        LogHtk.i(LogHtk.CustomerRequestActivity, "body: " + body.toString());

        // The result arrives through the HttpRequestReceiver callbacks. realm.close follows right
        // after the call is issued, because the body already holds copied strings rather than
        // Realm objects.
        DorlenexService.getInstance().getRequestAPI().assignCoSupporter(msgId, body, new HttpRequestReceiver<GRoomKite>() {

            @Override
            public void onSuccess(GRoomKite customerRequestInfo) {
                LogHtk.i(LogHtk.CustomerRequestActivity, "#Success");
                LogHtk.i(LogHtk.CustomerRequestActivity, "Name: " + customerRequestInfo.getName());
                LogHtk.i(LogHtk.CustomerRequestActivity, "Pin: " + customerRequestInfo.getPin());
                LogHtk.i(LogHtk.CustomerRequestActivity, "Jid: " + customerRequestInfo.getJid());
                LogHtk.i(LogHtk.CustomerRequestActivity, "Key: " + customerRequestInfo.getKey());

                // On success the response's jid, pin, appId, key and name are gathered into a
                // Bundle along with an accept flag.
                Bundle bundle = new Bundle();
                bundle.putString("jid", customerRequestInfo.getJid());
                bundle.putString("pin", customerRequestInfo.getPin());
                bundle.putString("appId", customerRequestInfo.getAppId());
                bundle.putString("key", customerRequestInfo.getKey());
                bundle.putString("room_name", customerRequestInfo.getName());
                bundle.putBoolean("AcceptKiteRequest", true);


            }

            @Override
            public void onError(String message) {
                LogHtk.e(LogHtk.CustomerRequestActivity, "#Error: " + message);
                // An error message of exactly "Conflict" shows a toast saying another device took
                // the request; any other error is only logged.
                if (message.equals("Conflict")) {
                    AndroidHelper.showToast("Other device has taken a request!", ListSupportersActivity.this);
                }
            }
        });
        realm.close();
    }
    /**
     * Sends a transfer of support for msgId. The body's "from" is the current RUserMe user's key
     * and name, and its "to" is the chosen member's key and name.
     */
    private void sendRequestTransferSupportAPI(String name, String key) {
        Realm realm = Realm.getDefaultInstance();
        RUserMe me = realm.where(RUserMe.class).findFirst();

        HashMap<String, Object> body = new HashMap<>();
        HashMap<String, String> from = new HashMap<>();
        HashMap<String, String> to = new HashMap<>();
        to.put("key", key);
        to.put("name", name);

        from.put("key", me.getKey());
        from.put("name", me.getName());

        body.put("from", from);
        body.put("to", to);

        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getKey(): " + me.getKey());
        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getUsername(): " + me.getUsername());
        LogHtk.i(LogHtk.CustomerRequestActivity, "messageID: " + msgId);
        LogHtk.i(LogHtk.CustomerRequestActivity, "body: " + body.toString());

        DorlenexService.getInstance().getRequestAPI().transferSupport(msgId, body, new HttpRequestReceiver<GRoomKiteRes>() {

            @Override
            public void onSuccess(GRoomKiteRes roomKiteRes) {
                LogHtk.i(LogHtk.CustomerRequestActivity, "#Success");
                // On success the app goes to CenterActivity through AndroidHelper, leaving this
                // list.
                AndroidHelper.gotoActivity(ListSupportersActivity.this, CenterActivity.class, true);
            }

            @Override
            public void onError(String message) {
                LogHtk.e(LogHtk.CustomerRequestActivity, "#Error: " + message);
                // "Conflict" gets the same toast as for assignment; other errors are only logged
                // and the screen stays open.
                if (message.equals("Conflict")) {
                    AndroidHelper.showToast("Other device has taken a request!", ListSupportersActivity.this);
                }
            }
        });
        realm.close();
    }
}
