/*
 * Lists active members from a live Realm query and phone contacts pushed through an observable
 * list, both in one MemberAdapter, and filters them for searching. onCreateView opens the Realm,
 * builds the adapter, starts following the member query and registers as observer; onDestroyView
 * undoes these before closing the Realm. Searching goes through the public methods:
 * setListenerRealm(false) stops live updates, showUserSearch and searchUserContact hand the
 * adapter filtered lists, and setListenerRealm(true) restores the full ones. Clicks come back
 * through the adapter's listener interface: members open a chat or the profile, and contacts pass
 * a permission check before a SIP call.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.adapters.MemberAdapter;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.phonecontact.ContactManager;
import dorlenex.htk.com.antbuddynhg.phonecontact.ListContact;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.StringUtils;
import dorlenex.htk.com.headerlistview.HeaderListView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sollario.client.SollaRioCall;
import com.sollario.exception.CanNotMakeCallException;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Tab 3 of CenterActivity: the company's active members (section 0) and the phone contacts (section 1, once
 * imported). A member opens the chat with them, a long press (for those who may create groups) their profile; a
 * contact is called.
 */
public class MembersFragment extends Fragment implements MemberAdapter.MemberAdapterClickListener, Observer {
    /**
     * Opened in onCreateView and closed in onDestroyView; isReady checks it, so calls from outside
     * after closing do nothing.
     */
    private Realm realm;
    private HeaderListView lvMembers;
    private MemberAdapter memberAdapter;
    /**
     * The unfiltered member query; it is the only list usersListener follows, while search results
     * are handed to the adapter with no listener.
     */
    private RealmResults<RUser> usersActive;
    /**
     * Latest contacts from the service; replaced as a whole in update, and the base list that
     * searchUserContact filters.
     */
    private List<ABContact> contacts = new ArrayList<>();
    private final List<String> headersTitle = new ArrayList<>();
    private RealmChangeListener<RealmResults<RUser>> usersListener;
    /**
     * Keeps the listener from being added twice or removed when it was never added.
     */
    private boolean isListening = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_members, container, false);
        lvMembers = (HeaderListView) rootView.findViewById(R.id.lvMembers);
        realm = Realm.getDefaultInstance();
        // Cleared first because the field outlives a recreated view; without this the adapter
        // would get the two titles again on top of the old ones.
        headersTitle.clear();
        headersTitle.add(getString(R.string.members_section_members));
        headersTitle.add(getString(R.string.members_section_contacts));
        usersActive = findUsers("");
        // Read once here and handed to the adapter; outside CenterActivity the flag is false.
        boolean canCreateGroup = getActivity() instanceof CenterActivity && ((CenterActivity) getActivity()).isCanCreateGroup();
        memberAdapter = new MemberAdapter(getActivity(), headersTitle, usersActive, contacts, canCreateGroup);
        memberAdapter.setListener(this);
        lvMembers.setAdapter(memberAdapter);
        // Every change to the full member list is pushed to the adapter whole.
        usersListener = element -> memberAdapter.setUserActive(element);
        // Called only after the adapter exists, since setListenerRealm does nothing until isReady
        // holds.
        setListenerRealm(true);

        // Registered on the application's shared observable, which keeps a reference to this
        // fragment until deleteObserver runs in onDestroyView.
        DorlenexApplication.getInstance().getObserver().addObserver(this);
        // Contacts imported once are read again on each start, until sign-out clears the flag.
        if (ContactManager.isContactLoaded) {
            loadContacts();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Observer and listener go before the Realm closes, so no callback reaches closed results.
        DorlenexApplication.getInstance().getObserver().deleteObserver(this);
        setListenerRealm(false);
        realm.close();
        super.onDestroyView();
    }

    private boolean isReady() {
        return memberAdapter != null && realm != null && !realm.isClosed();
    }

    /** Active members other than me, by name when a text is given. */
    private RealmResults<RUser> findUsers(String text) {
        // The text is lower-cased, passed through deAccent and matched as a substring of
        // nameLowerCaseEng; empty text adds no name filter, so "" lists every active member except
        // me.
        RealmQuery<RUser> query = realm.where(RUser.class).equalTo("active", true);
        RUserMe me = realm.where(RUserMe.class).findFirst();
        if (me != null) {
            // Without a RUserMe record my own entry is not excluded.
            query.notEqualTo("key", me.getKey());
        }
        String key = StringUtils.deAccent(text.toLowerCase());
        if (key.length() > 0) {
            query.contains("nameLowerCaseEng", key);
        }
        return query.findAll();
    }

    private void loadContacts() {
        if (DorlenexService.getInstance() != null) {
            // Nothing happens if the service is not running.
            DorlenexService.getInstance().loadContacts(null);
        }
    }

    /** The phone contacts read by the service (on its worker thread). */
    @Override
    public void update(Observable observable, Object arg) {
        // The list is read on the calling thread before the activity check; the cast requires that
        // only a ListContact notifies this observer.
        final List<ABContact> list = ((ListContact) observable).getListContacts();
        if (getActivity() == null) {
            return;
        }
        // View work moves to the main thread, and isReady is checked again there because the view
        // may be gone by the time the block runs.
        getActivity().runOnUiThread(() -> {
            if (!isReady()) {
                return;
            }
            // Keeps its own copy, so later changes to the service's list do not change what is
            // shown; null becomes an empty list.
            contacts = list != null ? new ArrayList<>(list) : new ArrayList<ABContact>();
            memberAdapter.setContactEmpty(contacts.isEmpty());
            memberAdapter.setContacts(contacts);
        });
    }

    public void showUserSearch(String text) {
        if (!isReady()) {
            return;
        }
        memberAdapter.setmSearchTerm(text);
        // A fresh query with no listener; it stays fixed until setListenerRealm(true) puts the
        // followed list back.
        memberAdapter.setUserActive(findUsers(text));
    }

    public void searchUserContact(String text) {
        if (!isReady()) {
            return;
        }
        // A contact matches on its lower-cased, de-accented name or on its raw phone text; empty
        // text matches every contact, since every string contains "".
        String key = StringUtils.deAccent(text.toLowerCase());
        List<ABContact> found = new ArrayList<>();
        for (ABContact contact : contacts) {
            // A null name or phone counts as empty text, so such a contact matches only an empty
            // search.
            String name = contact.getName() != null ? StringUtils.deAccent(contact.getName().toLowerCase()) : "";
            String phone = contact.getPhone() != null ? contact.getPhone() : "";
            if (name.contains(key) || phone.contains(key)) {
                found.add(contact);
            }
        }
        memberAdapter.setContacts(found);
    }

    public void searchTerm(String text) {
        if (!isReady()) {
            return;
        }
        memberAdapter.setmSearchTerm(text);
        // Only the highlighted term changes; the lists stay as they are.
        memberAdapter.notifyDataSetChanged();
    }

    /** Follows the members (true: the whole lists are shown again) or stops following them while searching. */
    public void setListenerRealm(boolean listen) {
        if (!isReady()) {
            return;
        }
        if (listen) {
            if (!isListening) {
                usersActive.addChangeListener(usersListener);
                isListening = true;
            }
            // Clears the term and shows both full lists, even when the listener was already
            // attached.
            memberAdapter.setmSearchTerm(null);
            memberAdapter.setUserActive(usersActive);
            memberAdapter.setContacts(contacts);
        } else if (isListening) {
            usersActive.removeChangeListener(usersListener);
            isListening = false;
        }
    }

    @Override
    public void memberClick(RUser user) {
        Bundle bundle = new Bundle();
        // The member's key is used as the room key of the chat.
        bundle.putString("KEY_ROOM", user.getKey());
        bundle.putBoolean("KEY_TYPE", false);
        bundle.putString("KEY_TITLE", user.getName());
        AndroidHelper.gotoActivity(getActivity(), ChatNewActivity.class, bundle);
    }

    @Override
    public void memberLongClick(RUser user, boolean able) {
        // The able flag is not read; the profile opens for any long press the adapter forwards.
        Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
        intent.putExtra("userKey", user.getKey());
        startActivity(intent);
    }

    @Override
    public void importContactClick() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // Set only after the permission is granted; from then on onCreateView
                            // loads contacts at once.
                            ContactManager.isContactLoaded = true;
                            loadContacts();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request goes on without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /** Calls the contact's number over SIP. */
    @Override
    public void contactClick(final ABContact contact) {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If either permission is refused, nothing happens.
                        if (report.areAllPermissionsGranted()) {
                            callNumber(contact.getPhone());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void callNumber(String number) {
        try {
            // When SIP is down, a restart is requested and a warning shown, but no call is placed,
            // so the user has to tap again.
            if (!ABSipManager.getInstance().isSipConnected()) {
                LogHtk.i(LogHtk.MembersFragment, "#Trying restart SIP!");
                if (DorlenexService.getInstance() != null) {
                    DorlenexService.getInstance().restartSip();
                }
                AndroidHelper.dialogWarningNetworkStateCall(getActivity(), getString(R.string.toast_can_not_make_call));
            } else if (ABSipManager.getInstance().getCurrentCall() != null) {
                Toast.makeText(getContext(), getString(R.string.have_current_call_now), Toast.LENGTH_SHORT).show();
            } else {
                LogHtk.i(LogHtk.MembersFragment, "#Begin call with number: " + number);
                SollaRioCall call = new SollaRioCall(number);
                // The call is stored as current before makeCall, which is why a failing makeCall
                // is undone in the catch.
                ABSipManager.getInstance().setDial(true);
                ABSipManager.getInstance().setCurrentCall(call);
                ABSipManager.getInstance().makeCall(call);
                ABSipManager.getInstance().setIsMakingCall(true);
                // The call screen opens only after makeCall returns without an exception.
                AndroidHelper.gotoActivity(getActivity(), CallOutSipToSipActivity.class);
            }
        } catch (RemoteException | CanNotMakeCallException e) {
            e.printStackTrace();
            // Resets the current call and the dial flag, so the next attempt is not blocked by the
            // current-call check.
            ABSipManager.getInstance().setCurrentCall(null);
            ABSipManager.getInstance().setDial(false);
            Toast.makeText(getContext(), getString(R.string.cannot_make_call), Toast.LENGTH_SHORT).show();
        }
    }
}
