/*
 * Opens a Realm when the view is created and runs three queries: active public rooms, active
 * private rooms and archived rooms. Their live results feed GroupAdapter, each under its own
 * header. One shared listener redraws the list when any of the three results change, and
 * onDestroyView removes it from all three before closing the adapter's Realm and this one. Search
 * swaps in new results filtered by name, while searchTerm only changes the text the adapter is
 * given. Taps and long presses arrive through the adapter's listener interface and start the chat
 * or the room information screen, passing along whether the room is archived.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.adapters.GroupAdapter;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.StringUtils;
import dorlenex.htk.com.headerlistview.HeaderListView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 4 of CenterActivity: the public, private and archived rooms. A room opens its chat; a long press (for those
 * who may create groups) opens the room's information, where it is archived or re-activated.
 */
public class GroupsFragment extends Fragment implements GroupAdapter.GroupAdapterClickListener {
    private Realm realm;
    private HeaderListView lvGroups;
    private GroupAdapter groupAdapter;
    private RealmResults<RRoom> roomsPublic, roomsPrivate, roomsArchived;
    private final List<String> headersTitleGroup = new ArrayList<>();
    private RealmChangeListener<RealmResults<RRoom>> roomsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_groups, container, false);
        lvGroups = (HeaderListView) rootView.findViewById(R.id.lvGroups);
        realm = Realm.getDefaultInstance();
        // The header list is a field that outlives the view, so without clearing it a recreated
        // view would end up with six headers.
        headersTitleGroup.clear();
        headersTitleGroup.add(getString(R.string.public_));
        headersTitleGroup.add(getString(R.string.private_));
        headersTitleGroup.add(getString(R.string.groups_section_archived));
        // An empty text adds no name condition, so these are the full, unfiltered lists.
        roomsPublic = findRooms("", true, "active");
        roomsPrivate = findRooms("", false, "active");
        roomsArchived = findRooms("", null, "archived");
        // false unless the host is CenterActivity and isCanCreateGroup returns true; the adapter
        // receives the value as is.
        boolean canArchive = getActivity() instanceof CenterActivity && ((CenterActivity) getActivity()).isCanCreateGroup();
        groupAdapter = new GroupAdapter(getActivity(), getActivity(), headersTitleGroup, roomsPublic, roomsPrivate, roomsArchived, canArchive);
        groupAdapter.setGroupAdapterClickListener(this);
        lvGroups.setAdapter(groupAdapter);
        // The adapter's lists are live; a change only needs the rows drawn again.
        roomsListener = element -> groupAdapter.notifyDataSetChanged();
        roomsPublic.addChangeListener(roomsListener);
        roomsPrivate.addChangeListener(roomsListener);
        roomsArchived.addChangeListener(roomsListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Listeners come off before the Realm closes, because these results belong to that Realm
        // and cannot be used once it is closed.
        roomsPublic.removeChangeListener(roomsListener);
        roomsPrivate.removeChangeListener(roomsListener);
        roomsArchived.removeChangeListener(roomsListener);
        groupAdapter.closeRealm();
        realm.close();
        super.onDestroyView();
    }

    /**
     * Search calls can arrive before onCreateView (null adapter) or after onDestroyView (closed
     * Realm); in both cases this makes them do nothing.
     */
    private boolean isReady() {
        return groupAdapter != null && realm != null && !realm.isClosed();
    }

    /** Rooms of one status (and type, unless isPublic is null), by name when a text is given. */
    private RealmResults<RRoom> findRooms(String text, Boolean isPublic, String status) {
        RealmQuery<RRoom> query = realm.where(RRoom.class).equalTo("status", status);
        if (isPublic != null) {
            query.equalTo("isPublic", isPublic);
        }
        // text must be non-null. It is lower-cased and passed through StringUtils.deAccent before
        // the contains match on nameLowerCaseEng; an empty result adds no condition, so every room
        // of the status matches.
        String key = StringUtils.deAccent(text.toLowerCase());
        if (key.length() > 0) {
            query.contains("nameLowerCaseEng", key);
        }
        return query.findAll();
    }

    /**
     * Each call builds three new live results for the adapter; the redraw listener stays attached
     * to the three results made in onCreateView.
     */
    public void searchRoom(String text) {
        if (!isReady()) {
            return;
        }
        groupAdapter.setmSearchTerm(text);
        groupAdapter.setRoomsPublic(findRooms(text, true, "active"));
        groupAdapter.setRoomsPrivate(findRooms(text, false, "active"));
        groupAdapter.setRoomsArchived(findRooms(text, null, "archived"));
    }

    /**
     * Leaves the room lists as they are, only updates the term the adapter uses and redraws.
     */
    public void searchTerm(String text) {
        if (!isReady()) {
            return;
        }
        groupAdapter.setmSearchTerm(text);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * The extras carry the room key, the room name as the title and the archive flag; KEY_TYPE is
     * true for every room opened from this tab.
     */
    private void openRoom(RRoom room, boolean isArchived) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ROOM", room.getKey());
        bundle.putBoolean("KEY_TYPE", true);
        bundle.putString("KEY_TITLE", room.getName());
        bundle.putBoolean("KEY_ARCHIVE_GROUP", isArchived);
        AndroidHelper.gotoActivity(getActivity(), ChatNewActivity.class, bundle);
    }

    /**
     * The room key uses GroupInfoActivity's own constant, but the archive flag uses the literal
     * "KEY_ARCHIVE_GROUP", which has to match the key that screen reads.
     */
    private void openRoomInfo(RRoom room, boolean isArchived) {
        Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
        intent.putExtra(GroupInfoActivity.KEY_ROOM_EXTRA, room.getKey());
        intent.putExtra("KEY_ARCHIVE_GROUP", isArchived);
        startActivity(intent);
    }

    @Override
    public void publicRoomClick(RRoom rroom) {
        openRoom(rroom, false);
    }

    @Override
    public void publicRoomLongClick(RRoom rroom) {
        openRoomInfo(rroom, false);
    }

    @Override
    public void privateRoomClick(RRoom rroom) {
        openRoom(rroom, false);
    }

    @Override
    public void privateRoomLongClick(RRoom rroom) {
        openRoomInfo(rroom, false);
    }

    /**
     * Archived rooms differ from the other two kinds only in passing true as the archive flag.
     */
    @Override
    public void archivedRoomClick(RRoom rroom) {
        openRoom(rroom, true);
    }

    @Override
    public void archivedRoomLongClick(RRoom rroom) {
        openRoomInfo(rroom, true);
    }
}
