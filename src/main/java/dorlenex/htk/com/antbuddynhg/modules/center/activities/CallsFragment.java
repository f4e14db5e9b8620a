/*
 * Dialpad bottom sheet that either places a SIP call to the typed number or, when opened with
 * arguments, transfers an existing call to it. Keypad presses play a short tone, send DTMF on the
 * current call and insert the character at the cursor. The call button first checks for internet.
 * In transfer mode it calls transferCall. Otherwise it requests the USE_SIP and RECORD_AUDIO
 * permissions through Dexter and then calls callContact. Call state is read from and written to
 * the ABSipManager singleton. The Realm instance is opened in initViews, reopened in onResume if
 * it was closed, and closed in onDestroyView.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RAnttel;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROrgWithoutOpenningChatRooms;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.customview.dialpad.Dialpad;
import dorlenex.htk.com.antbuddynhg.model.RealmString;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.ToastHtk;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioClient;
import com.sollario.exception.CanNotMakeCallException;

import io.realm.Realm;

import java.util.List;

public class CallsFragment extends BottomSheetDialogFragment {

    private Dialpad dialpad;
    private ImageView imgDeleteDial;
    private FloatingActionButton btnCall;
    /**
     * Holds the number being dialled. Keypad edits go through insertConstantStr and
     * deleteConstantStr so the cursor position is respected.
     */
    EditText tvPhoneNumber;
    private TextView tvFab;

    private ToneGenerator tg;
    private AudioManager am;
    /**
     * Set only from the "isTransfer" argument. When it is true, the call button transfers instead
     * of dialling.
     */
    private boolean isTransfer = false;
    private Realm realm;
    /**
     * Id of the call to transfer, read from the "callId" argument. Bundle.getInt gives 0 if the
     * key is absent.
     */
    private int callId;

    public CallsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calls, container, false);
        initViews(rootView);
        viewsListener();
        Bundle bundle = getArguments();
        // The button label changes to the transfer text whenever any arguments are present,
        // whatever value "isTransfer" holds.
        if (bundle != null) {
            isTransfer = bundle.getBoolean("isTransfer", false);
            callId = bundle.getInt("callId");
            tvFab.setText(R.string.transfer);
        }
        return rootView;
    }

    private void initViews(View root) {
        // This Realm is used for the lookups in callContact and getCurrentAnttel, and it must be
        // closed in onDestroyView.
        realm = Realm.getDefaultInstance();
        dialpad = (Dialpad) root.findViewById(R.id.dialpad);
        imgDeleteDial = (ImageView) root.findViewById(R.id.imgDeleteDial);
        btnCall = (FloatingActionButton) root.findViewById(R.id.btnCall);
        tvPhoneNumber = (EditText) root.findViewById(R.id.tvPhoneNumber);
        tvFab = (TextView) root.findViewById(R.id.tv_fab);
        tvPhoneNumber.setTextColor(
                ContextCompat.getColor(getActivity(), R.color.black));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens only a Realm that exists and has been closed. A null Realm is left alone.
        if (realm != null && realm.isClosed()) realm = Realm.getDefaultInstance();
    }

    /**
     * Inserts at the cursor, or at index 0 when there is no selection, then moves the cursor past
     * the inserted text. Example: with "123" and the cursor at 1, inserting "9" gives "1923" with
     * the cursor at 2.
     */
    public void insertConstantStr(String insertStr) {
        String oriContent = tvPhoneNumber.getText().toString();
        int index = (tvPhoneNumber.getSelectionStart() >= 0) ? tvPhoneNumber.getSelectionStart() : 0;
        StringBuilder phoneNumberStr = new StringBuilder(oriContent);
        phoneNumberStr.insert(index, insertStr);
        tvPhoneNumber.setText(phoneNumberStr.toString());
        tvPhoneNumber.setSelection(index + insertStr.length());
    }

    /**
     * Deletes the character before the cursor and moves the cursor back one place. Example: "1923"
     * with the cursor at 2 removes '9', giving "123" with the cursor at 1. At index 0 nothing
     * changes.
     */
    public void deleteConstantStr() {
        String oriContent = tvPhoneNumber.getText().toString();
        int index = (tvPhoneNumber.getSelectionStart() >= 0) ? tvPhoneNumber.getSelectionStart() : 0;
        StringBuilder phoneNumberStr = new StringBuilder(oriContent);
        if (index > 0) {
            phoneNumberStr.deleteCharAt(index - 1);
            tvPhoneNumber.setText(phoneNumberStr.toString());
            tvPhoneNumber.setSelection(index - 1);
        }
    }

    private void viewsListener() {
        dialpad.setNumberListener(new Dialpad.DialPadListener() {
            @Override
            public void onNumberClick(int digit) {
                // Input is accepted while the length is at most 50, so the text can reach 51
                // characters.
                if (tvPhoneNumber.getText().toString().length() <= 50) {
                    am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    // A new ToneGenerator on the ring stream at volume 85 is made on every press.
                    // The tone lasts about 20 ms because the thread sleeps before the generator is
                    // released.
                    tg = new ToneGenerator(AudioManager.STREAM_RING, 85);
                    if (am != null && tg != null) {
                        if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            tg.startTone(digit);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            tg.release();
                            tg = null;
                        }
                    }
                    // DTMF is sent before the digit is inserted. sendDtmf does nothing when there
                    // is no current call.
                    sendDtmf(digit);
                    insertConstantStr(digit + "");
                }
            }

            @Override
            public void onNonNumberClick(String content) {
                // Non-digit keys are only inserted. They play no tone and send no DTMF.
                if (tvPhoneNumber.getText().toString().length() <= 50) {
                    insertConstantStr(content + "");
                }
            }
        });

        imgDeleteDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single click removes one character before the cursor, while a long click
                // clears the whole field.
                if (tvPhoneNumber.getText().toString().length() > 0) deleteConstantStr();
            }
        });

        imgDeleteDial.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tvPhoneNumber.getText().toString().length() > 0) tvPhoneNumber.setText("");
                return true;
            }
        });

        this.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHtk.i(LogHtk.CallsFragment, "Click CALL!");
                Context context = getActivity().getApplicationContext();
                // Without internet, only the waiting-for-network toast is shown and no call or
                // transfer is attempted.
                if (!AndroidHelper.isInternetAvailable(context)) {
                    LogHtk.i(LogHtk.CallsFragment, "#0");
                    Toast.makeText(context, getString(R.string.waiting_network), Toast.LENGTH_SHORT).show();
                } else {
                    if (tvPhoneNumber.getText().toString().length() > 0) {
                        if (isTransfer)
                            transferCall(tvPhoneNumber.getText().toString(), callId);
                        else {
                            Dexter.withActivity(getActivity())
                                    .withPermissions(Manifest.permission.USE_SIP,
                                            Manifest.permission.RECORD_AUDIO)
                                    .withListener(new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            // The call is placed only when both permissions appear
                                            // among the granted responses. If either is denied,
                                            // nothing happens.
                                            boolean bUserSip = false;
                                            boolean bRecordAudio = false;
                                            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                                                if (response.getPermissionName().equals(Manifest.permission.USE_SIP)) {
                                                    bUserSip = true;
                                                }
                                                if (response.getPermissionName().equals(Manifest.permission.RECORD_AUDIO)) {
                                                    bRecordAudio = true;
                                                }
                                            }
                                            if (bUserSip && bRecordAudio) {
                                                callContact(tvPhoneNumber.getText().toString());
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            // Continues straight to the system permission prompt
                                            // without showing a rationale.
                                            token.continuePermissionRequest();
                                        }
                                    }).check();
                        }
                    } else {
                        LogHtk.i(LogHtk.CallsFragment, "#5");
                        ToastHtk.showToast(getString(R.string.please_input_phone_num),
                                getContext());
                    }
                }
            }
        });
    }

    /**
     * Reads the first RUserMe, finds its current organisation by key, and returns that
     * organisation's anttel. It returns null when the organisation or its anttel is missing.
     */
    private RAnttel getCurrentAnttel() {
        RAnttel rAnttel = null;
        RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
        ROrgWithoutOpenningChatRooms currentOrg = rUserMe.findCurrentOrg(rUserMe.getCurrentOrg().getKey());
        if (currentOrg != null && currentOrg.getAnttel() != null)
            rAnttel = currentOrg.getAnttel();
        return rAnttel;
    }

    /**
     * Acts only while ABSipManager holds a current call. It builds a call to the given number and
     * asks SollaRioClient to transfer call id to it. Failures are only printed.
     */
    public void transferCall(String number, int id) {
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall != null) {
                SollaRioCall callb = new SollaRioCall(number);
                SollaRioClient.getInstance().transferCall(callb, id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (CanNotMakeCallException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves the number to a known user if possible, checks SIP and the busy state, then places
     * the call and opens CallOutSipToSipActivity.
     */
    final void callContact(String number) {

        try {
            RUser rUser = null;
            // Maps an extension to a user. It finds a stored string equal to the number, then the
            // user whose anttel.ext.value matches it.
            RealmString realmString = realm.where(RealmString.class).equalTo("value", number).findFirst();
            if (realmString != null) {
                rUser = realm.where(RUser.class).equalTo("anttel.ext.value", realmString.realmGet$value()).findFirst();
            }
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();

            // When SIP is not connected, the event is logged and SIP is restarted. No call is
            // placed on this press, so the user must press call again.
            if (!ABSipManager.getInstance().isSipConnected()) {
                LogHtk.i(LogHtk.CallsFragment, "#Trying restart SIP!");
                Exception exception = new Exception("Trying restart SIP!");
                exception.printStackTrace();
                Answers.getInstance().logCustom(new CustomEvent("Event Can not Call").putCustomAttribute("Sip ", "Not connect"));
                DorlenexService.getInstance().restartSip();
            } else {
                // An existing current call blocks a new one and shows the busy toast.
                if (currentCall != null) {
                    LogHtk.i(LogHtk.CallsFragment, "#call is null!");
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.have_current_call_now), Toast.LENGTH_SHORT).show();
                } else {
                    LogHtk.i(LogHtk.CallsFragment, "#Begin call with number: " + number);
                    // A known user is dialled by username, with their key stored as the room key
                    // and dial mode set to false.
                    if (rUser != null) {

                        currentCall = new SollaRioCall(rUser.getUsername());
                        try {
                            ABSipManager.getInstance().setKEYROOM(rUser.getKey());
                            ABSipManager.getInstance().setDial(false);
                            // The call is stored as current before makeCall, so if makeCall
                            // throws, the stored call is cleared again.
                            ABSipManager.getInstance().setCurrentCall(currentCall);
                            ABSipManager.getInstance().makeCall(currentCall);
                            // The making-call flag is set only after makeCall has returned without
                            // throwing.
                            ABSipManager.getInstance().setIsMakingCall(true);
                            AndroidHelper.gotoActivity(getActivity(), CallOutSipToSipActivity.class);
                        } catch (CanNotMakeCallException e) {
                            e.printStackTrace();
                            ABSipManager.getInstance().setCurrentCall(null);
                            Toast.makeText(getActivity().getApplicationContext(),
                                    getString(R.string.cannot_make_call),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // An unknown number is dialled as typed, with dial mode set to true. If
                        // makeCall fails, dial mode is reset along with the current call.
                        currentCall = new SollaRioCall("" + number);
                        try {
                            ABSipManager.getInstance().setDial(true);
                            ABSipManager.getInstance().setCurrentCall(currentCall);
                            ABSipManager.getInstance().makeCall(currentCall);
                            ABSipManager.getInstance().setIsMakingCall(true);
                            AndroidHelper.gotoActivity(getActivity(), CallOutSipToSipActivity.class);
                        } catch (CanNotMakeCallException e) {
                            e.printStackTrace();
                            ABSipManager.getInstance().setCurrentCall(null);
                            ABSipManager.getInstance().setDial(false);
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.cannot_make_call), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendDtmf(int digit) {
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall != null) {
                // DTMF codes sent for digits 0-9 are 7-16
                switch (digit) {
                    case 1: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 8);
                    }
                    break;
                    case 2: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 9);
                    }
                    break;
                    case 3: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 10);
                    }
                    break;
                    case 4: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 11);
                    }
                    break;
                    case 5: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 12);
                    }
                    break;
                    case 6: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 13);
                    }
                    break;
                    case 7: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 14);
                    }
                    break;
                    case 8: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 15);
                    }
                    break;
                    case 9: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 16);
                    }
                    break;
                    case 0: {
                        SollaRioClient.getInstance().setSendDTMF(currentCall, 7);
                    }
                    break;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the dialog is shown, its bottom sheet is forced to the expanded state so the whole
        // dialpad is visible at once.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d
                        .findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in initViews. onResume reopens it if the fragment resumes with
        // it closed.
        realm.close();
    }
}
