/*
 * Opens a Realm with the view and shows two live lists. One is a RecyclerView of kite requests
 * with status wait-support, hidden while it is empty. The other is a HeaderListView fed by
 * KiteAdapter with the opened group rooms that have a kite app. A listener on the room results
 * passes each change to the adapter and recounts the unread badge on CenterActivity. The public
 * methods let a caller detach that listener, swap in name-filtered rooms and matching messages,
 * and add or drop the messages header; realmChangeListener(true) restores the full list.
 * onDestroyView detaches the listener and closes the adapter's Realm and this one.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.adapters.CustomerRequestAdapter;
import dorlenex.htk.com.antbuddynhg.adapters.KiteAdapter;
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
 * Tab 1 of CenterActivity: the requests waiting for a supporter, the opened group rooms with a kite app (each with
 * its kite conversations) and, while searching, the messages found in those rooms.
 */
public class KiteFragment extends Fragment {
    private Realm realm;
    private HeaderListView lvKite;
    private KiteAdapter kiteAdapter;
    private RealmResults<ROpeningChatRoom> roomsKiteOpening;
    private final List<String> groupNames = new ArrayList<>();
    private RealmChangeListener<RealmResults<ROpeningChatRoom>> roomsListener;
    /**
     * Tracks whether roomsListener is attached, so repeated calls neither add it twice nor try to
     * remove it when it is absent.
     */
    private boolean isListening = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kite, container, false);
        lvKite = (HeaderListView) rootView.findViewById(R.id.lvKite);
        realm = Realm.getDefaultInstance();
        // The list outlives the view, so it is cleared to avoid a second rooms header when the
        // view is recreated.
        groupNames.clear();
        groupNames.add(getString(R.string.kite_section_rooms));
        roomsKiteOpening = findRooms("");
        // The adapter shares this fragment's Realm, and it is closed through closeRealm in
        // onDestroyView.
        kiteAdapter = new KiteAdapter(getActivity(), realm, roomsKiteOpening, groupNames);
        lvKite.setAdapter(kiteAdapter);
        // the customers' requests no supporter has taken yet; a tap opens the request
        final RecyclerView waiting = (RecyclerView) rootView.findViewById(R.id.rvWaitingRequests);
        // These results are live; the listener below only shows or hides the list as it empties or
        // fills.
        RealmResults<RRoomKite> requests = realm.where(RRoomKite.class).equalTo("status", "wait-support").findAll();
        waiting.setLayoutManager(new LinearLayoutManager(getActivity()));
        waiting.setAdapter(new CustomerRequestAdapter(getActivity(), requests, true, false, null));
        waiting.setVisibility(requests.isEmpty() ? View.GONE : View.VISIBLE);
        requests.addChangeListener(element -> waiting.setVisibility(element.isEmpty() ? View.GONE : View.VISIBLE));
        // Each change hands the updated results to the adapter and recounts the badge.
        roomsListener = element -> {
            kiteAdapter.setRoomsKiteOpening(element);
            updateBadge();
        };
        // Attaches the listener and sets the first badge; isReady holds here because the adapter
        // and the Realm were just created.
        realmChangeListener(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The listener is detached before the Realm closes, since the results belong to that
        // Realm.
        realmChangeListener(false);
        kiteAdapter.closeRealm();
        realm.close();
        super.onDestroyView();
    }

    /**
     * Public calls can arrive before onCreateView (null adapter) or after onDestroyView (closed
     * Realm); in both cases this makes them do nothing.
     */
    private boolean isReady() {
        return kiteAdapter != null && realm != null && !realm.isClosed();
    }

    /** Opened group rooms with a kite app, by name when a text is given. */
    private RealmResults<ROpeningChatRoom> findRooms(String text) {
        String key = StringUtils.deAccent(text.toLowerCase());
        // Keeps only entries with isMuc true and a linked rRoom whose kiteApp is neither null nor
        // empty.
        RealmQuery<ROpeningChatRoom> query = realm.where(ROpeningChatRoom.class)
                .equalTo("isMuc", true).isNotNull("rRoom").isNotEmpty("rRoom.kiteApp");
        if (key.length() > 0) {
            query.contains("rRoom.nameLowerCaseEng", key);
        }
        return query.findAll();
    }

    /** Messages of the rooms with a kite app; null when there is no such room. */
    private RealmResults<RChatMessage> findMessages(String text) {
        // With no kite room, the OR group below would have no condition at all, so null is
        // returned instead.
        RealmResults<RRoom> kiteRooms = realm.where(RRoom.class).isNotEmpty("kiteApp").findAll();
        if (kiteRooms.isEmpty()) {
            return null;
        }
        // The body must contain the lower-cased text or its de-accented form. The second group
        // then ORs one fromKey condition per kite room: rooms A and B give fromKey == A OR fromKey
        // == B.
        RealmQuery<RChatMessage> query = realm.where(RChatMessage.class)
                .beginGroup()
                .contains("bodyLowerCase", text.toLowerCase())
                .or()
                .contains("bodyLowerCaseEng", StringUtils.deAccent(text.toLowerCase()))
                .endGroup()
                .beginGroup();
        // or() goes only between conditions, so the first room has none before it.
        for (int i = 0; i < kiteRooms.size(); i++) {
            if (i > 0) {
                query.or();
            }
            query.equalTo("fromKey", kiteRooms.get(i).getKey());
        }
        // Newest messages first.
        return query.endGroup().findAllSorted("time", Sort.DESCENDING);
    }

    /** The number of opened kite rooms with unread messages, on the tab's badge. */
    private void updateBadge() {
        // Counting is skipped when the host is not CenterActivity, or when the results are no
        // longer valid, for example after the Realm has closed.
        if (!(getActivity() instanceof CenterActivity) || !roomsKiteOpening.isValid()) {
            return;
        }
        int count = 0;
        // Counts rooms, not messages: two rooms with 3 and 0 unread give a badge of 1.
        for (ROpeningChatRoom room : roomsKiteOpening) {
            if (room.getNumberOfUnreadMessages() > 0) {
                count++;
            }
        }
        ((CenterActivity) getActivity()).setBadgeTabCadgeustomView(count, 1);
    }

    public void searchContent(String text) {
        if (!isReady()) {
            return;
        }
        kiteAdapter.setmSearchTerm(text);
        kiteAdapter.setRoomsKiteOpening(findRooms(text));
        // An empty text sets no message results, because contains with "" would match every
        // message.
        kiteAdapter.setMessageSearch(text.length() > 0 ? findMessages(text) : null);
    }

    public void searchTerm(String text) {
        if (!isReady()) {
            return;
        }
        kiteAdapter.setmSearchTerm(text);
        kiteAdapter.notifyDataSetChanged();
    }

    /** Adds the header of the message results (section 1) while searching. */
    public void addMessageToGroupNames() {
        if (!isReady()) {
            return;
        }
        // The size check keeps a single messages header no matter how often this runs.
        if (groupNames.size() < 2) {
            groupNames.add(getString(R.string.section_messages));
        }
        kiteAdapter.notifyDataSetChanged();
    }

    /** Drops the message results and their header when the search closes. */
    public void clearMessageToGroupNames() {
        if (!isReady()) {
            return;
        }
        // Drops every header after the first, leaving only the rooms header.
        while (groupNames.size() > 1) {
            groupNames.remove(groupNames.size() - 1);
        }
        // Only the search term and message results are cleared; the full room list comes back
        // through realmChangeListener(true).
        kiteAdapter.setmSearchTerm(null);
        kiteAdapter.setMessageSearch(null);
    }

    /** Follows the opened kite rooms (true: the whole list is shown again) or stops following them while searching. */
    public void realmChangeListener(boolean listen) {
        if (!isReady()) {
            return;
        }
        // Listening again always re-applies the unfiltered results and recounts the badge, even
        // when the listener was already attached.
        if (listen) {
            if (!isListening) {
                roomsKiteOpening.addChangeListener(roomsListener);
                isListening = true;
            }
            kiteAdapter.setRoomsKiteOpening(roomsKiteOpening);
            updateBadge();
        } else if (isListening) {
            roomsKiteOpening.removeChangeListener(roomsListener);
            isListening = false;
        }
    }

    /**
     * Only forwards the flag, and it checks just the adapter, not the Realm, so it also works
     * after the view is destroyed.
     */
    public void setIsSearchAdapter(boolean isSearch) {
        if (kiteAdapter != null) {
            kiteAdapter.setSearch(isSearch);
        }
    }
}
