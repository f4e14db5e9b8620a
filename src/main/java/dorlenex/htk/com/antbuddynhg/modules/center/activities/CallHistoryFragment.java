/*
 * Shows the stored call history, newest first, in a Realm-backed list, and switches to an
 * empty-state view whenever the list has no records. Tapping a row comes back through callClick,
 * which saves the row's name and flags in fields and asks for the SIP and microphone permissions.
 * When both are granted, the listener reads those fields, picks a room key, checks the SIP
 * connection and either warns the user or starts a one-to-one or conference call through
 * ABSipManager. The Realm instance behind the list lives only from onStart to onStop.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.Manifest;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RCallHistory;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.adapters.CallHistoryAdapter;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerViewCallHistory;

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
import com.sollario.exception.CanNotMakeCallException;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * Registered with the adapter as its click callback in onStart, so row taps reach callClick only
 * while the list is bound.
 */
public class CallHistoryFragment extends Fragment implements CallHistoryAdapter.CallHistoryAdapterClick {
    private static final String TAG = CallHistoryFragment.class.getSimpleName();
    private FloatingActionButton btnDialpad;
    private Realm realm;
    private RealmResults<RCallHistory> rCallHistories;
    private RealmRecyclerViewCallHistory realmRecyclerView;
    private CallHistoryAdapter callHistoryAdapter;
    private StateLayout stateLayout;
    private TextView tvFab;
    /**
     * These three fields carry the arguments of the last callClick into the permission callback,
     * which runs later; a second tap before the callback fires overwrites them.
     */
    private String userName;
    private boolean isDial;
    private boolean isGroup;
    /**
     * Filled from the current user's record during the permission callback and passed to the
     * conference screen as the caller's own key.
     */
    private String keyMe;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.call_history_fragment, container, false);
        initViews(rootView);
        viewsListener();
        return rootView;
    }

    private void viewsListener() {
        btnDialpad.setOnClickListener(view -> showDialPad());
        // The list widget hands its inner RecyclerView to this callback, and a standard scroll
        // listener is attached to that RecyclerView.
        realmRecyclerView.setOnScrollListener(new RealmRecyclerViewCallHistory.OnScrollListener() {
            @Override
            public void onScrollListener(RecyclerView recyclerView) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // A positive dy moves down the list and hides the dial pad button with its
                        // label; a negative dy shows them again; a dy of 0 changes nothing. The
                        // isShown checks stop hide or show from being repeated on every scroll
                        // frame.
                        if (dy > 0) { // scroll down
                            if (btnDialpad.isShown()) {
                                btnDialpad.hide();
                                tvFab.setVisibility(View.GONE);
                            }
                        } else if (dy < 0) { // scroll up
                            if (!btnDialpad.isShown()) {
                                btnDialpad.show();
                                tvFab.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });
            }
        });
    }

    private void initViews(View rootView) {
        realmRecyclerView = rootView.findViewById(R.id.realm_recycler_view);
        btnDialpad = rootView.findViewById(R.id.fab_open_dialpad);
        stateLayout = rootView.findViewById(R.id.state_layout);
        tvFab = rootView.findViewById(R.id.tv_fab);
        // tip text and image shown for the empty state
        stateLayout.setTipText(2, R.string.emty_state_call_history);
        stateLayout.setTipImg(2, R.drawable.ic_dialer_sip_grey_600_96dp);
    }


    @Override
    public void onStart() {
        super.onStart();
        stateLayout.setUseAnimation(true);
        // Opened here and closed in onStop. The results, the adapter and the change listener are
        // all rebuilt on each start, because they are tied to this instance.
        realm = Realm.getDefaultInstance();
        // Sorting by "time" in descending order puts the most recent call first. For example,
        // records with times 30, 10 and 20 are listed as 30, 20, 10.
        rCallHistories = realm.where(RCallHistory.class).findAll().sort("time", Sort.DESCENDING);
        if(rCallHistories == null || rCallHistories.size() == 0){
            stateLayout.showEmptyView();
        }
        callHistoryAdapter = new CallHistoryAdapter(getContext(), rCallHistories, true, false, null);
        realmRecyclerView.setAdapter(callHistoryAdapter);
        callHistoryAdapter.setListener(this);
        // Runs each time the Realm results change. Deleting the last record switches to the empty
        // view, and adding one to an empty list switches back to the content.
        rCallHistories.addChangeListener(element -> {
            if(element.size() == 0){
                stateLayout.showEmptyView();
            }else{
                stateLayout.showContentView();
            }
        });
    }

    @Override
    public void onStop() {
        // Closing the instance also ends rCallHistories and its change listener, so the list is
        // only live again after the next onStart.
        realm.close();
        super.onStop();
    }

    @Override
    public void callClick(String username, boolean isdial, boolean isgroup) {
        this.userName = username;
        this.isDial = isdial;
        this.isGroup = isgroup;
        // Dexter reports the outcome asynchronously to callPermissionListener, which reads the
        // fields saved just above.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.USE_SIP,
                        Manifest.permission.RECORD_AUDIO)
                .withListener(callPermissionListener()).check();
    }

    public void showDialPad() {
        CallsFragment fabDialPad = new CallsFragment();
        // CallsFragment is shown as a dialog under the tag "DialPad" and creates a new instance on
        // every press.
        fabDialPad.show(getFragmentManager(), "DialPad");
    }

    private MultiplePermissionsListener callPermissionListener() {
        return new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Only the granted responses are scanned, and both USE_SIP and RECORD_AUDIO must
                // appear in them. If either is denied, the callback does nothing and shows no
                // message.
                boolean bUserSip = false, bRecordAudio = false;
                List<PermissionGrantedResponse> lstGranted = report.getGrantedPermissionResponses();
                for (PermissionGrantedResponse per : lstGranted) {
                    if (per.getPermissionName().equals(Manifest.permission.USE_SIP)) {
                        bUserSip = true;
                    }
                    if(per.getPermissionName().equals(Manifest.permission.RECORD_AUDIO)){
                        bRecordAudio = true;
                    }
                }
                if (bUserSip && bRecordAudio) {
                    String keyRoom;
                    // A separate short-lived Realm instance is used for these lookups. Only key
                    // strings are read from it, so they stay usable after it is closed a few lines
                    // below.
                    Realm realm = Realm.getDefaultInstance();
                    RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
                    keyMe = rUserMe.getKey();
                    RUser rUser = realm.where(RUser.class).equalTo("username", userName).findFirst();
                    RRoom rRoom = realm.where(RRoom.class).equalTo("name", userName).findFirst();
                    // A group tap takes the key of the room whose name matches; any other tap
                    // takes the key of the user whose username matches. If no record matches,
                    // KEYROOM keeps whatever value it held before.
                    if (isGroup && rRoom != null) {
                        keyRoom = rRoom.getKey();
                        ABSipManager.getInstance().setKEYROOM(keyRoom);
                    } else if (!isGroup && rUser != null) {
                        keyRoom = rUser.getKey();
                        ABSipManager.getInstance().setKEYROOM(keyRoom);
                    }
                    realm.close();
                    try {
                        SollaRioCall call = ABSipManager.getInstance().getCurrentCall();
                        // There are four outcomes. With SIP down and internet up, SIP is restarted
                        // and a warning is shown. With SIP down and no internet, a different
                        // warning is shown. With SIP up and a call already in progress, a toast is
                        // shown. Otherwise a new call is placed.
                        if (!ABSipManager.getInstance().isSipConnected()) {
                            // Sip is not connected
                            if (BaseActivity.isConnectInternet) {
                                DorlenexService.getInstance().restartSip();
                                AndroidHelper.dialogWarningNetworkStateCall(getActivity(), getString(R.string.toast_can_not_make_call));
                                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call").putCustomAttribute("Sip ", "Not connect"));
                            } else {
                                AndroidHelper.dialogWarningNetworkStateCall(getActivity(), getString(R.string.dialog_can_not_make_call));
                                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call").putCustomAttribute("Sip ", "Not connect because not connect internet"));
                            }
                        } else {
                            // Sip is connected
                            if (call != null) {
                                AndroidHelper.showToast(getString(R.string.have_current_call_now), getActivity());
                            } else {
                                if (!isGroup) {
                                    SollaRioCall callAPI = new SollaRioCall(userName);
                                    try {
                                        // The dial flag is set only for taps flagged as dial, and
                                        // the catch below clears it again if the call cannot be
                                        // made.
                                        if(isDial){
                                            ABSipManager.getInstance().setDial(true);
                                        }
                                        // The current call and making-call flag are set before
                                        // makeCall, so the outgoing call screen sees them when it
                                        // opens; if makeCall throws they are cleared again.
                                        ABSipManager.getInstance().setCurrentCall(callAPI);
                                        ABSipManager.getInstance().setIsMakingCall(true);
                                        ABSipManager.getInstance().makeCall(callAPI);
                                        AndroidHelper.gotoActivity(getActivity(), CallOutSipToSipActivity.class);
                                        LogHtk.e(LogHtk.CallOutSipToSipActivity, "Call out " + ABSipManager.getInstance().isIamMakingCall());
                                    } catch (CanNotMakeCallException e) {
                                        e.printStackTrace();
                                        ABSipManager.getInstance().setCurrentCall(null);
                                        ABSipManager.getInstance().setIsMakingCall(false);
                                        ABSipManager.getInstance().setDial(false);
                                        Toast.makeText(getActivity(), getString(R.string.toast_can_not_make_call), Toast.LENGTH_SHORT).show();
                                        Answers.getInstance().logCustom(new CustomEvent("Event Can not Call").putCustomAttribute("Sip ", "Exception cannot make call"));

                                    }
                                } else {
                                    SollaRioCall callAPI = new SollaRioCall(userName);
                                    try {
                                        // In the group path, the making-call flag is set only
                                        // after makeCall returns. A throw therefore leaves the
                                        // flag untouched, and the catch clears only the current
                                        // call.
                                        ABSipManager.getInstance().setCurrentCall(callAPI);
                                        ABSipManager.getInstance().makeCall(callAPI);
                                        ABSipManager.getInstance().setIsMakingCall(true);
                                        LogHtk.e(LogHtk.XMPP_TAG, "Call out " + ABSipManager.getInstance().isIamMakingCall());
                                        Bundle bundle = new Bundle();
                                        // The conference screen receives the room name, which is
                                        // the tapped row's name, and the caller's own key, keyMe,
                                        // under these two bundle keys.
                                        bundle.putString("KEY_ROOM_CONFERENCE_ACTIVITY", userName);
                                        bundle.putString("KEY_ME_CONFERENCE_ACTIVITY", keyMe);
                                        AndroidHelper.gotoActivity(getActivity(), ConferenceCallActivity.class, bundle);
                                    } catch (CanNotMakeCallException e) {
                                        e.printStackTrace();
                                        ABSipManager.getInstance().setCurrentCall(null);
                                        Toast.makeText(getActivity(), getString(R.string.toast_can_not_make_call), Toast.LENGTH_SHORT).show();
                                        Answers.getInstance().logCustom(new CustomEvent("Event Can not Call").putCustomAttribute("Sip ", "Exception cannot make call"));
                                    }
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        // A RemoteException from any of the SIP manager calls above is only
                        // printed, and the user sees no message.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing any explanation, so the system permission
                // dialog appears straight away.
                token.continuePermissionRequest();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
