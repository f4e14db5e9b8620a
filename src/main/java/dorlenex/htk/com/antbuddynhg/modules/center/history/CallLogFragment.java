/*
 * Shows the stored call log in a list and starts a SIP call when a row's call action fires. Rows
 * come from a cursor over the local call-log database, and a state layout switches between the
 * list and an empty tip. A long press offers deleting one entry or clearing all of them. A call
 * click first asks for the SIP and audio permissions. Once both are granted, it resolves the
 * target's key from Realm, checks the SIP connection and any current call, and then opens either
 * the one-to-one call screen or the conference screen.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.history;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallsFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ConferenceCallActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fingdo.statelayout.StateLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sollario.client.SollaRioCall;
import com.sollario.db.DBAdapter;
import com.sollario.exception.CanNotMakeCallException;

import io.realm.Realm;

import java.util.List;

/**
 * Receives row call clicks through the adapter listener, which both loadData and searchCallHistory
 * register.
 */
public class CallLogFragment extends Fragment
        implements CallHistoryAdapter.CallHistoryAdapterClick {
    private FloatingActionButton btnDialpad;
    private StateLayout stateLayout;
    private ListView listView;
    private DBAdapter dbAdapterDatabase;
    private CallHistoryAdapter callLogsCursorAdapter;
    private String userName;
    private boolean isDial;
    /**
     * Set by callClick and read later in the permission callback, because the permission check
     * answers asynchronously.
     */
    private boolean isGroup;
    /**
     * Key of the first stored RUserMe, filled just before a group call and passed to the
     * conference screen.
     */
    private String keyMe;
    private TextView tvFab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.call_history_fragment, container, false);
        // initViews must run first because loadData and viewsListener both use the list view it
        // looks up.
        initViews(rootView);
        loadData();
        viewsListener();
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listHistoryCall);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }
        stateLayout = (StateLayout) rootView.findViewById(R.id.state_layout);
        tvFab = (TextView) rootView.findViewById(R.id.tv_fab);

        // tip text and image shown for the empty state
        stateLayout.setTipText(2, R.string.emty_state_call_history);
        stateLayout.setTipImg(2, R.drawable.ic_dialer_sip_grey_600_96dp);
    }

    /**
     * Opens the database adapter and reuses it on later calls, then binds a cursor over all call
     * logs to a new adapter. It also registers the list for the delete context menu.
     */
    public void loadData() {
        if (dbAdapterDatabase == null) {
            dbAdapterDatabase = new DBAdapter(getActivity());
        }
        dbAdapterDatabase.open();
        Cursor cursor = dbAdapterDatabase.getAllCallLogs();
        // Handing the cursor to the activity ties its requery and close to the activity lifecycle.
        if (cursor != null)
            getActivity().startManagingCursor(cursor);
        callLogsCursorAdapter = new CallHistoryAdapter(getActivity(), R.layout.row_call_history,
                cursor, true, dbAdapterDatabase);

        listView.setAdapter(callLogsCursorAdapter);
        // The adapter was built on this same cursor, so this only sets it again.
        callLogsCursorAdapter.changeCursor(cursor);
        callLogsCursorAdapter.setListener(this);
        registerForContextMenu(listView);
    }

    @Override
    public void onStart() {
        super.onStart();
        stateLayout.setUseAnimation(true);
        // Decided on every start: for example, a log with 0 rows shows the empty tip, while 5 rows
        // show the list.
        if (callLogsCursorAdapter.getCount() == 0) {
            stateLayout.showEmptyView();
        } else {
            stateLayout.showContentView();
        }
    }

    private void viewsListener() {
        // Shows the host's floating button only while the list is at its top, and hides it
        // otherwise, and both only when the list has focus. The cast requires the host activity to
        // be a CenterActivity.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    if (view.isFocused()) {
                        ((CenterActivity) getActivity()).showFab(true);
                    }

                } else {
                    if (view.isFocused()) {
                        ((CenterActivity) getActivity()).showFab(false);
                    }
                }
            }
        });
    }

    public void showDialPad() {
        CallsFragment dialpad = new CallsFragment();
        dialpad.show(getFragmentManager(), "DialPad");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Both entries share the same item id, so onContextItemSelected tells them apart by title.
        menu.add(0, v.getId(), 0, getString(R.string.menu_text_delete));
        menu.add(0, v.getId(), 0, getString(R.string.menu_text_delete_all));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the long-pressed row's index in the adapter, which deleteHistoryId uses as
        // the cursor position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getTitle().equals(getString(R.string.menu_text_delete))) {
            deleteHistoryId(info.position);
        } else if (item.getTitle().equals(getString(R.string.menu_text_delete_all))) {
            clearAllHistory();
        }
        return true;
    }

    @Override
    public void callClick(String username, boolean isdial, boolean isgroup) {
        userName = username;
        isDial = isdial;
        isGroup = isgroup;
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.USE_SIP,
                        Manifest.permission.RECORD_AUDIO)
                .withListener(callPermissionListener())
                .check();
    }

    private MultiplePermissionsListener callPermissionListener() {
        return new MultiplePermissionsListener() {

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Both flags start false, so a denied or missing permission leaves the call
                // unstarted with no message.
                boolean bUserSip = false;
                boolean bRecordAudio = false;
                for (PermissionGrantedResponse permissionGranted : report.getGrantedPermissionResponses()) {
                    if (permissionGranted.getPermissionName().equals(Manifest.permission.USE_SIP)) {
                        bUserSip = true;
                    }
                    if (permissionGranted.getPermissionName().equals(Manifest.permission.RECORD_AUDIO)) {
                        bRecordAudio = true;
                    }
                }

                if (bUserSip && bRecordAudio) {
                    // A group call targets the RRoom whose name matches, and a direct call targets
                    // the RUser whose username matches. If no match is found, the room key in
                    // ABSipManager is left unchanged.
                    Realm realm = Realm.getDefaultInstance();
                    RUserMe userMe = realm.where(RUserMe.class).findFirst();
                    keyMe = userMe.getKey();
                    RUser contactOfUser = realm.where(RUser.class).equalTo("username", userName).findFirst();
                    RRoom roomOfUser = realm.where(RRoom.class).equalTo("name", userName).findFirst();

                    if (isGroup && roomOfUser != null) {
                        ABSipManager.getInstance().setKEYROOM(roomOfUser.getKey());
                    } else if (!isGroup && contactOfUser != null) {
                        ABSipManager.getInstance().setKEYROOM(contactOfUser.getKey());
                    }
                    // The Realm instance is closed before any call setup, and only the plain key
                    // strings are kept from it.
                    realm.close();

                    SollaRioCall currentCall;
                    try {
                        currentCall = ABSipManager.getInstance().getCurrentCall();
                        // The checks run in order. First a missing SIP connection shows a warning,
                        // and the SIP stack is restarted only when the internet is reachable. Next
                        // an existing current call shows a toast. Only after both does a new
                        // direct or group call start.
                        if (!ABSipManager.getInstance().isSipConnected()) {
                            if (BaseActivity.isConnectInternet) {
                                DorlenexService.getInstance().restartSip();
                                AndroidHelper.dialogWarningNetworkStateCall(getActivity(), getString(R.string.toast_can_not_make_call));
                                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call")
                                        .putCustomAttribute("Sip ", "Not connect"));
                            } else {
                                AndroidHelper.dialogWarningNetworkStateCall(getActivity(), getString(R.string.dialog_can_not_make_call));
                                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call")
                                        .putCustomAttribute("Sip ", "Not connect because not connect internet"));
                            }


                        } else if (currentCall != null) {
                            AndroidHelper.showToast(getString(R.string.have_current_call_now), getActivity());
                        } else if (isGroup == false) {
                            SollaRioCall call = new SollaRioCall(userName);
                            try {
                                // The dial flag is only ever set true here, so a non-dial call
                                // leaves whatever value ABSipManager already holds.
                                if (isDial == true) {
                                    ABSipManager.getInstance().setDial(true);
                                }
                                // The current call and the making-call flag are stored before
                                // makeCall, so they are already set when the call starts.
                                ABSipManager.getInstance().setCurrentCall(call);
                                ABSipManager.getInstance().setIsMakingCall(true);
                                ABSipManager.getInstance().makeCall(call);
                                AndroidHelper.gotoActivity(getActivity(), CallOutSipToSipActivity.class);
                                LogHtk.e(LogHtk.CallOutSipToSipActivity, "Call out " + ABSipManager.getInstance().isIamMakingCall());
                            } catch (CanNotMakeCallException e) {
                                // When makeCall fails, the stored current call and the
                                // making-call and dial flags are cleared so later attempts can proceed.
                                ABSipManager.getInstance().setCurrentCall(null);
                                ABSipManager.getInstance().setIsMakingCall(false);
                                ABSipManager.getInstance().setDial(false);
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.toast_can_not_make_call), Toast.LENGTH_SHORT)
                                        .show();
                                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call")
                                        .putCustomAttribute("Sip ", "Exception cannot make call"));

                            }
                        } else {
                            // Group path: the room name is the call target. makeCall runs before
                            // the making-call flag is set, and the conference screen receives the
                            // room name and keyMe as extras.
                            SollaRioCall call = new SollaRioCall(userName);
                            try {
                                ABSipManager.getInstance().setCurrentCall(call);
                                ABSipManager.getInstance().makeCall(call);
                                ABSipManager.getInstance().setIsMakingCall(true);
                                LogHtk.e(LogHtk.XMPP_TAG, "Call out " + ABSipManager.getInstance().isIamMakingCall());
                                Bundle dataCallGroup = new Bundle();
                                dataCallGroup.putString("KEY_ROOM_CONFERENCE_ACTIVITY", userName);
                                dataCallGroup.putString("KEY_ME_CONFERENCE_ACTIVITY", keyMe);
                                AndroidHelper.gotoActivity(getActivity(), ConferenceCallActivity.class, dataCallGroup);

                            } catch (CanNotMakeCallException e) {
                                // In the group path, a failure clears only the stored current
                                // call.
                                ABSipManager.getInstance().setCurrentCall(null);
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.toast_can_not_make_call), Toast.LENGTH_SHORT)
                                        .show();
                                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call")
                                        .putCustomAttribute("Sip ", "Exception cannot make call"));

                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing any rationale first.
                token.continuePermissionRequest();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter close its Realm when the fragment is destroyed.
        callLogsCursorAdapter.closeRealm();
    }

    private void deleteHistoryId(int pos) {
        // Uses the adapter's current cursor, which after a search is the search result, so the
        // position matches the visible list. For example, long-pressing the fourth row gives pos
        // 3, which moves the cursor to the fourth record and deletes that record's id.
        Cursor cursor = callLogsCursorAdapter.getCursor();
        if (cursor != null) {
            cursor.moveToPosition(pos);
            // column 0 holds the call log id
            int id = cursor.getInt(0);
            dbAdapterDatabase.deleteOneCallLog(id);
            // The requery reloads the rows after the delete, and notifyDataSetChanged redraws the
            // list.
            cursor.requery();
            callLogsCursorAdapter.notifyDataSetChanged();

            // Switches to the empty tip once the last row is gone.
            if (callLogsCursorAdapter.getCount() == 0) {
                stateLayout.showEmptyView();
            }
        }
    }

    /**
     * Replaces the adapter with a new one over the matching rows and sets the listener again,
     * because the listener belongs to each adapter instance. This cursor is not passed to
     * startManagingCursor.
     */
    public void searchCallHistory(String query) {
        Cursor cursor = dbAdapterDatabase.searchCallLogs(query);
        callLogsCursorAdapter = new CallHistoryAdapter(getActivity(), R.layout.row_call_history, cursor, true, dbAdapterDatabase);
        listView.setAdapter(callLogsCursorAdapter);
        callLogsCursorAdapter.setListener(this);
    }

    private void clearAllHistory() {
        // Asks for confirmation first; cancel has no listener and only closes the dialog. OK
        // deletes every row, requeries the adapter's cursor, and shows the empty tip without
        // checking the count.
        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.msg_content_dialog_clear_all)).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dbAdapterDatabase.deleteAllCallLogs();
                callLogsCursorAdapter.getCursor().requery();
                callLogsCursorAdapter.notifyDataSetChanged();
                stateLayout.showEmptyView();
                dialog.dismiss();
            }
        }).create().show();
    }

}
