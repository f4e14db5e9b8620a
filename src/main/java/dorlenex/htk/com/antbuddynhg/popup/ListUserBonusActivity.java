/*
 * Screen for picking one user as a bonus recipient from a search list. For a public room the
 * candidates are all users whose role is not "removed"; otherwise they are the room's members. The
 * current user is left out in both cases. Candidates are unmanaged RSupporter copies, so the list
 * stays usable after the Realm is closed. Search text filters that list on every change. The
 * floating button returns the chosen user's key and username with RESULT_OK, or RESULT_CANCELED.
 */
package dorlenex.htk.com.antbuddynhg.popup;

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
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;
import dorlenex.htk.com.antbuddynhg.adapters.TransferSupporterAdapter;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

public class ListUserBonusActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private Toolbar mToolbar;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private RecyclerView recyclerViewUsers;
    private List<String> listUser;
    private TransferSupporterAdapter adapter;
    /**
     * Holds the full candidate list; searches build filtered subsets from it and never change it.
     */
    private RealmList<RSupporter> allUsers = new RealmList<>();
    private String appId;
    private String roomkey;
    private RealmList users;
    private RRoom room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_list_user_bonus);
        setupToolbar();
        Intent intent = getIntent();
        if(intent != null){
            roomkey = intent.getStringExtra("roomKey");

        }
        // Must run after roomkey is read, since it looks up the room by that key.
        getListUser();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null checked supporter means nothing was picked, so the screen cancels.
                if (adapter.getSupprterCheckedbyId() != null) {
                    Realm realm = Realm.getDefaultInstance();
                    // The picked key is looked up again in RUser to get the username. If that row
                    // is gone, the result is RESULT_CANCELED.
                    RUser rUserBonus = realm.where(RUser.class)
                            .equalTo("key",adapter.getSupprterCheckedbyId().getKey())
                            .findFirst();
                    if (rUserBonus != null) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("key", rUserBonus.getKey());
                        returnIntent.putExtra("userBonusName", rUserBonus.getUsername());
                        setResult(RESULT_OK, returnIntent);
                    } else {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_CANCELED, returnIntent);
                    }
                    realm.close();
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default handling; filtering happens in
        // onQueryTextChange instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        showSearchUser(s);
        return true;
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.send_bonus));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_users_to_group, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The search view is set in onCreateOptionsMenu. Back first collapses an open search and
        // only leaves the screen on the next press.
        if(!searchView.isIconified()){
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both branches commit and close the Realm before building the adapter. After that the adapter
     * only sees the RSupporter objects created here and never saved to Realm.
     */
    private void getListUser() {
        Realm realm = Realm.getDefaultInstance();
        room = realm.where(RRoom.class).equalTo("key", roomkey).findFirst();
        RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
        realm.beginTransaction();
        // The current user's key is excluded here, so RUserMe must exist.
        if(room != null && room.getIsPublic() == true){
            RealmResults<RUser> rUsers = realm.where(RUser.class)
                    .notEqualTo("role", "removed")
                    .notEqualTo("key", rUserMe.getKey())
                    .findAll();
            for (int i = 0 ; i < rUsers.size(); i ++) {
                RSupporter rSupporter = new RSupporter();
                rSupporter.setKey(rUsers.get(i).getKey());
                rSupporter.setName(rUsers.get(i).getName());
                allUsers.add(rSupporter);
            }
            realm.commitTransaction();
            realm.close();

            setupAdapter();
        }else {
            // A missing room yields an empty member list, so the adapter shows no users.
            RealmList<RUsersInRoom> rUsersInRooms = room != null ? room.getUsers() : new RealmList<RUsersInRoom>();

            for (int i = 0; i < rUsersInRooms.size(); i ++) {
                // Members are compared by user key, so a member whose key equals the current
                // user's key is skipped.
                if (!rUsersInRooms.get(i).getUser().equals(rUserMe.getKey())) {
                    RSupporter rSupporter = new RSupporter();
                    rSupporter.setKey(rUsersInRooms.get(i).getUser());
                    // Each member's name is looked up from RUser, so a member with no RUser row
                    // is skipped.
                    RUser rUser = realm.where(RUser.class).equalTo("key", rUsersInRooms.get(i).getUser()).findFirst();
                    if (rUser == null) {
                        continue;
                    }
                    rSupporter.setName(rUser.getName());
                    allUsers.add(rSupporter);
                }
            }
            realm.commitTransaction();
            realm.close();

            setupAdapter();
        }
    }

    private void setupAdapter() {
        adapter = new TransferSupporterAdapter(this, allUsers);
        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewUsers.setAdapter(adapter);
    }

    /**
     * A candidate matches when the text is a substring of its name or either derived name form. An
     * empty query matches everyone, because contains("") is true, which brings back the full list.
     */
    private void showSearchUser(String textSearch) {
        RealmList<RSupporter> rSupporters = new RealmList<>();
        for (int i = 0 ; i < allUsers.size(); i ++){
            if(allUsers.get(i).getName().contains(textSearch)
                    || allUsers.get(i).getNameLowerCase().contains(textSearch)
                    || allUsers.get(i).getNameLowerCaseEng().contains(textSearch)){
                rSupporters.add(allUsers.get(i));
            }
        }
        // Only the displayed list is replaced; allUsers keeps every candidate for the next query.
        adapter.setUser(rSupporters);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing without setResult leaves the result at the platform default,
                // RESULT_CANCELED.
                super.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
