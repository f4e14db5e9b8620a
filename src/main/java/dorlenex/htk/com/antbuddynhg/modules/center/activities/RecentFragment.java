/*
 * Shows opened chats from a live Realm query in a RecentAdapter, counts those with unread messages
 * for the tab badge, and serves searches over chats and message bodies. The followed query is
 * built once in onCreateView. While searching, realmChangeListener(false) detaches it and
 * searchContent hands the adapter filtered rooms and matching messages; realmChangeListener(true)
 * restores the full list and the badge. The adapter holds the groupNames list given at
 * construction, so adding or dropping the messages title changes its sections after a refresh.
 * onDestroyView detaches the listener and closes the adapter's Realm and then this fragment's.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.adapters.RecentAdapter;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.StringUtils;
import dorlenex.htk.com.headerlistview.HeaderListView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of CenterActivity: the opened chats that are not kite rooms (group rooms and one-to-one chats) and, while
 * searching, the messages found.
 */
public class RecentFragment extends Fragment {
    private Realm realm;
    private HeaderListView lvRecent;
    private RecentAdapter recentAdapter;
    private RealmResults<ROpeningChatRoom> roomsNotKiteOpening;
    /**
     * Handed to the adapter at construction; titles added or removed here show after
     * notifyDataSetChanged.
     */
    private final List<String> groupNames = new ArrayList<>();
    private RealmChangeListener<RealmResults<ROpeningChatRoom>> roomsListener;
    private boolean isListening = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        lvRecent = (HeaderListView) rootView.findViewById(R.id.lvRecent);
        realm = Realm.getDefaultInstance();
        groupNames.clear();
        groupNames.add(getString(R.string.recent_section_chats));
        roomsNotKiteOpening = findRooms("");
        recentAdapter = new RecentAdapter(getActivity(), realm, roomsNotKiteOpening, groupNames);
        lvRecent.setAdapter(recentAdapter);
        // Each change replaces the adapter's list and counts the badge again.
        roomsListener = element -> {
            recentAdapter.setRoomsNotKiteOpening(element);
            updateBadge();
        };
        realmChangeListener(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        realmChangeListener(false);
        recentAdapter.closeRealm();
        realm.close();
        super.onDestroyView();
    }

    private boolean isReady() {
        return recentAdapter != null && realm != null && !realm.isClosed();
    }

    /** Opened group rooms without a kite app and opened one-to-one chats, by name when a text is given. */
    private RealmResults<ROpeningChatRoom> findRooms(String text) {
        String key = StringUtils.deAccent(text.toLowerCase());
        // Reads as (isMuc and rRoom set and kiteApp null or empty, plus a room-name match) or (not
        // isMuc and rUser set, plus a user-name match); the outer group keeps the or from joining
        // anything beyond these two branches.
        RealmQuery<ROpeningChatRoom> query = realm.where(ROpeningChatRoom.class)
                .beginGroup()
                .equalTo("isMuc", true).isNotNull("rRoom")
                .beginGroup().isNull("rRoom.kiteApp").or().isEmpty("rRoom.kiteApp").endGroup();
        if (key.length() > 0) {
            query.contains("rRoom.nameLowerCaseEng", key);
        }
        query.or().equalTo("isMuc", false).isNotNull("rUser");
        if (key.length() > 0) {
            query.contains("rUser.nameLowerCaseEng", key);
        }
        return query.endGroup().findAll();
    }

    /**
     * Matches the lower-cased text against bodyLowerCase, or its de-accented form against
     * bodyLowerCaseEng, newest first.
     */
    private RealmResults<RChatMessage> findMessages(String text) {
        return realm.where(RChatMessage.class)
                .beginGroup()
                .contains("bodyLowerCase", text.toLowerCase())
                .or()
                .contains("bodyLowerCaseEng", StringUtils.deAccent(text.toLowerCase()))
                .endGroup()
                .findAllSorted("time", Sort.DESCENDING);
    }

    /** The number of opened chats with unread messages, on the tab's badge. */
    private void updateBadge() {
        // Skipped outside CenterActivity or once the results are no longer valid.
        if (!(getActivity() instanceof CenterActivity) || !roomsNotKiteOpening.isValid()) {
            return;
        }
        int count = 0;
        for (ROpeningChatRoom room : roomsNotKiteOpening) {
            if (room.getNumberOfUnreadMessages() > 0) {
                count++;
            }
        }
        ((CenterActivity) getActivity()).setBadgeTabCadgeustomView(count, 0);
    }

    public void searchContent(String text) {
        if (!isReady()) {
            return;
        }
        LogHtk.d(LogHtk.RecentFragment, "Search: " + text);
        recentAdapter.setmSearchTerm(text);
        recentAdapter.setRoomsNotKiteOpening(findRooms(text));
        // Empty text clears the message results instead of matching every message, since every
        // body contains "".
        recentAdapter.setMessageSearch(text.length() > 0 ? findMessages(text) : null);
    }

    public void searchTerm(String text) {
        if (!isReady()) {
            return;
        }
        recentAdapter.setmSearchTerm(text);
        recentAdapter.notifyDataSetChanged();
    }

    /** Adds the header of the message results (section 1) while searching. */
    public void addMessageToGroupNames() {
        if (!isReady()) {
            return;
        }
        // Adds at most one extra title, so repeated calls keep exactly two sections.
        if (groupNames.size() < 2) {
            groupNames.add(getString(R.string.section_messages));
        }
        recentAdapter.notifyDataSetChanged();
    }

    /** Drops the message results and their header when the search closes. */
    public void clearMessageToGroupNames() {
        if (!isReady()) {
            return;
        }
        // Trims the list back to the chats title alone.
        while (groupNames.size() > 1) {
            groupNames.remove(groupNames.size() - 1);
        }
        recentAdapter.setmSearchTerm(null);
        recentAdapter.setMessageSearch(null);
    }

    /** Follows the opened chats (true: the whole list is shown again) or stops following them while searching. */
    public void realmChangeListener(boolean listen) {
        if (!isReady()) {
            return;
        }
        if (listen) {
            if (!isListening) {
                roomsNotKiteOpening.addChangeListener(roomsListener);
                isListening = true;
            }
            // Hands back the followed list even when it was already followed, replacing any search
            // result.
            recentAdapter.setRoomsNotKiteOpening(roomsNotKiteOpening);
            updateBadge();
        } else if (isListening) {
            roomsNotKiteOpening.removeChangeListener(roomsListener);
            isListening = false;
        }
    }

    public void setIsSearchAdapter(boolean isSearch) {
        if (recentAdapter != null) {
            recentAdapter.setSearch(isSearch);
        }
    }
}
