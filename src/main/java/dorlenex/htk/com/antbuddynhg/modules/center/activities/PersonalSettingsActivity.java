/*
 * Shows and edits the signed-in user's profile (avatar, name, username, email, phone, bio and
 * presence icon), reading the RUserMe record and its matching RUser row from Realm. Saving from
 * the toolbar validates the form, sends a PUT, writes the server's reply back into Realm, sends a
 * profile-update message to the organisation's group address and refreshes the views. Changing the
 * avatar runs a dialog, then the gallery or camera, then the cropper, then a multipart upload; the
 * new URL is saved to RUserMe, sent out, and pushed to the server with another PUT. The Realm
 * manager is opened in onCreate and closed in onDestroy, so the async callbacks open their own
 * Realm and check `destroyed` before touching views.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.permission.CameraPermision;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.File;
import java.io.IOException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * Holds view references bound in onCreate and initViews, the Realm manager opened for the screen's
 * lifetime, and the camera output file and URI, which must outlive the trip to the camera app.
 */
public class PersonalSettingsActivity extends BaseActivity {

    private ImageView imgAvatar, ic_status;
    private TextView tv_name, textEmail, textUserName;
    /**
     * Set in requestPermissionOpenCamera; if creating it throws on first use it stays null, and
     * the camera is then not launched.
     */
    private File imageFile;

    private CameraPermision cameraPermision;
    /**
     * file: URI of imageFile, passed to the camera as EXTRA_OUTPUT and read back in
     * onActivityResult because the camera writes to this file and the code does not read the image
     * from the result Intent.
     */
    private Uri photoURI;

    /**
     * RUser row for the signed-in user, looked up by key in updateUI; its XMPP status drives
     * ic_status.
     */
    private RUser userMe;

    private RelativeLayout backgroundTry;
    private LinearLayout backgroundViews;
    private Button btnTry, btnTapToReturnToCall;

    private ProgressBar prb_Loading;

    private Toolbar mToolbar;
    /**
     * Request codes that tell gallery and camera results apart in onActivityResult; they must
     * differ from each other and from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, or the wrong
     * branch runs.
     */
    private static final int REQUEST_IMAGE_FROM_GALLERY = 381;
    private static final int REQUEST_IMAGE_CAPTURE = 382;
    private EditText etFullName, etPosition, etMobile;
    /**
     * Owns the Realm the main thread reads through; it is closed in onDestroy, so nothing may read
     * through it afterwards.
     */
    private RObjectManagerOne realmManager;
    /**
     * Raised in onDestroy; network callbacks check it before calling updateUI, since a reply can
     * arrive after the screen is gone.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_personal);
        LogHtk.d(LogHtk.sPersonalSettingAtv, " onCreate ");

        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        ic_status = (ImageView) findViewById(R.id.ic_status);
        tv_name = (TextView) findViewById(R.id.tv_name);
        textUserName = (TextView) findViewById(R.id.text_view_user_name);
        textEmail = (TextView) findViewById(R.id.text_view_email);
        if (realmManager == null) {
            realmManager = new RObjectManagerOne();
        }
        // Loads the first RUserMe and all RUser rows into the manager; updateUI below needs
        // getUserme() to be non-null, as it calls me.getName().length().
        realmManager.setUserme((RUserMe) realmManager.getRealm().where(RUserMe.class).findFirst());
        realmManager.setUsers(realmManager.getRealm().where(RUser.class).findAll());
        cameraPermision = new CameraPermision(this);

        // Order matters: initViews binds the edit fields and loading views that updateUI writes
        // to, and viewsListener attaches handlers to btnTry and btnTapToReturnToCall, which
        // initViews assigns.
        initViews();
        updateUI(realmManager.getUserme());
        setUpToolbar();
        viewsListener();
    }

    @Override
    protected void onResume() {
        AndroidHelper.wakeupAppWhenCall(getApplicationContext());
        super.onResume();
        LogHtk.d(LogHtk.sPersonalSettingAtv, " onResume ");
        // Each resume re-runs SIP setup and registers this screen for SIP status callbacks; the
        // return-to-call button is shown only while ABSipManager reports a current call.
        DorlenexService.getInstance().initSip();
        ABSipManager.getInstance().setOnSipStatus(this);

        if (ABSipManager.getInstance().getCurrentCall() == null) {
            btnTapToReturnToCall.setVisibility(View.GONE);
        } else {
            btnTapToReturnToCall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These BaseActivity hooks return null, so this screen hands the base class no network-state
     * layout, status view or activity reference.
     */
    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return null;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return null;
    }

    @Override
    public Activity currentActivity() {
        return null;
    }

    @Override
    protected void onDestroy() {
        LogHtk.d(LogHtk.sPersonalSettingAtv, " onDestroy ");
        destroyed = true;
        // Manager listeners are removed before the Realm closes; removeAllChangeListeners also
        // clears any listener registered directly on that Realm.
        if (realmManager != null) {
            realmManager.removeUserMeListener();
            realmManager.removeRoomsListener();
            realmManager.removeUsersListener();
            realmManager.getRealm().removeAllChangeListeners();
            realmManager.closeRealm();
        }
        super.onDestroy();
    }

    private void initViews() {
        backgroundTry = (RelativeLayout) findViewById(R.id.backgroundTry);
        backgroundViews = (LinearLayout) findViewById(R.id.backgroundViews);
        btnTry = (Button) findViewById(R.id.btnTry);
        prb_Loading = (ProgressBar) findViewById(R.id.prb_Loading);
        btnTapToReturnToCall = (Button) findViewById(R.id.btnTapToReturnToCall);

        etFullName = (EditText) findViewById(R.id.et_fullname);
        etPosition = (EditText) findViewById(R.id.et_position);
        etMobile = (EditText) findViewById(R.id.et_mobile);
    }

    private void viewsListener() {
        // On any change to the RUser results the presence icon is refreshed: a separate default
        // Realm finds the RUserMe, then the RUser with the same key, and is closed afterwards. If
        // either row is missing the icon stays as it was.
        realmManager.addUsersListener(new RealmChangeListener() {
            @Override
            public void onChange(Object element) {
                Realm realm = Realm.getDefaultInstance();
                RUserMe me = realm.where(RUserMe.class).findFirst();
                if (me != null) {
                    RUser userMe = realm.where(RUser.class).equalTo("key", me.getKey()).findFirst();
                    if (userMe != null) {
                        showXmppStatus(ic_status, userMe.getXmppStatus());
                    }
                }
                realm.close();
            }
        });
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the avatar for 1000 ms so a quick second tap cannot open two dialogs.
                disableViewPreventDoubleClick(imgAvatar, 1000);
                openAvatarDialog();
            }
        });
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner and hides itself; with no connection it warns and
                // restores the button. With a connection the spinner stays visible until other
                // code, such as updateUI, hides it.
                prb_Loading.setVisibility(View.VISIBLE);
                btnTry.setVisibility(View.GONE);
                if (!AndroidHelper.isInternetAvailable(getApplicationContext())) {
                    AndroidHelper.warningInternetConnection(PersonalSettingsActivity.this);
                    prb_Loading.setVisibility(View.GONE);
                    btnTry.setVisibility(View.VISIBLE);
                }
            }
        });
        btnTapToReturnToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the call screen from the kind of call: dial-out opens
                // CallOutSipToSipActivity, incoming opens InCallActivity and conference opens
                // ConferenceCallActivity; a null or other kind opens nothing.
                ABSipManager.KindOfCall currentKindOfCall = ABSipManager.getInstance().getKindOfCall();
                if (currentKindOfCall != null && currentKindOfCall == ABSipManager.KindOfCall.SipToSip_DialOut) {
                    AndroidHelper.gotoActivity(PersonalSettingsActivity.this, CallOutSipToSipActivity.class);
                } else if (currentKindOfCall != null && currentKindOfCall == ABSipManager.KindOfCall.SipToSip_CallIn) {
                    AndroidHelper.gotoActivity(PersonalSettingsActivity.this, InCallActivity.class);
                }
                if (currentKindOfCall == ABSipManager.KindOfCall.SipToSip_ConferenceCall) {
                    AndroidHelper.gotoActivity(PersonalSettingsActivity.this, ConferenceCallActivity.class);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        LogHtk.d(LogHtk.sPersonalSettingAtv, " onBackPressed ");
        super.onBackPressed();
        finish();
    }

    private void openAvatarDialog() {
        // The positive button picks from the gallery and the neutral one goes through the camera
        // permission check; both results come back through onActivityResult.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.atv_personal_setting_dialog_confirm_title))
                .setMessage(getString(R.string.atv_personal_setting_dialog_confirm_message))
                .setPositiveButton(getString(R.string.atv_personal_setting_dialog_confirm_gallery), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, REQUEST_IMAGE_FROM_GALLERY);
                    }
                })
                .setNeutralButton(getString(R.string.atv_personal_setting_dialog_confirm_camera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionOpenCamera();
                    }
                }).show();
    }

    private void requestPermissionOpenCamera() {
        // Without camera permission this only asks for it and does not start the camera in the
        // same tap.
        if (!cameraPermision.isAllowCamera()) {
            LogHtk.i(LogHtk.Test1, "Not allow use Camera!");
            cameraPermision.requestAllowUsingCamera();
        } else {
            LogHtk.i(LogHtk.Test1, "Allow use Camera!");
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // If creation throws, the trace is printed and imageFile keeps its earlier value
                // (null on first use), so the check below decides whether to launch.
                imageFile = AndroidHelper.createImageFile(getApplication());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The camera starts only when there is an output file and some app handles
            // ACTION_IMAGE_CAPTURE; otherwise the tap does nothing.
            if (imageFile != null && takePictureIntent.resolveActivity(getPackageManager()) != null) {
                photoURI = Uri.fromFile(imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHtk.d(LogHtk.sPersonalSettingAtv, " onActivityResult ");
        // Camera and gallery results both go to the cropper with guidelines on, and only the
        // gallery path asks for a 500x500 output. The cropper's own result returns with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE and lands in the third branch.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            LogHtk.i(LogHtk.SettingActivity, "onActivityResult: " + imageFile);
            CropImage.activity(photoURI)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);

        } else if (requestCode == REQUEST_IMAGE_FROM_GALLERY && resultCode == RESULT_OK) {
            // For a gallery pick the chosen image URI is the result Intent's data.
            Uri selectedImageUri = data.getData();
            LogHtk.i(LogHtk.SettingActivity, "onActivityResult " + selectedImageUri);
            CropImage.activity(selectedImageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setRequestedSize(500, 500)
                    .start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image is shown at once, circle-cropped, before the upload starts.
                Glide.with(this).load(resultUri).bitmapTransform(new CropCircleTransformation(this)).placeholder(R.drawable.ic_avatar_defaul).error(R.drawable.ic_avatar_defaul).into(imgAvatar);
                // The cropper's URI path becomes a File for the multipart upload.
                File file = new File(resultUri.getPath());
                uploadFile(file);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                LogHtk.e(LogHtk.SettingActivity, "onActivityResult: " + error.getMessage());
            }
        }
    }

    private void uploadFile(File imageFile) {
        AndroidHelper.showToast(getString(R.string.uploading_file), this);
        // Posts the file as multipart field "file" to the server URL plus "/api/files/", with the
        // account token in the authorization header.
        AndroidNetworking.upload(DorlenexApplication.getInstance().getURL() + "/api/files/")
                .addHeaders("authorization", ABSharedPreference.getAccountConfig().getToken())
                .addMultipartFile("file", imageFile)
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {

                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is parsed into FileDorleNex, and getFileUrl() becomes the new
                        // avatar.
                        FileDorleNex fileDorleNex = new FileDorleNex(response);
                        // A Realm of its own: the screen's one is closed once the screen is
                        // destroyed, and the uploaded avatar must still be saved then.
                        Realm realm = Realm.getDefaultInstance();
                        RUserMe userMe = realm.where(RUserMe.class).findFirst();
                        // With no RUserMe stored, the upload result is dropped and no success
                        // toast is shown.
                        if (userMe != null) {
                            // Committed before updateUserAfterAvatarUploaded, which reads the
                            // avatar back from this row.
                            realm.beginTransaction();
                            userMe.setAvatar(fileDorleNex.getFileUrl());
                            realm.commitTransaction();
                            // Group address built as org key, "@" and XMPP_GROUP_DOMAIN; e.g. org
                            // key k1 gives "k1@" followed by that domain.
                            String to = userMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                            DorlenexService.getInstance().sendMessageUpdateProfile(to, userMe.getKey(), userMe.getEmail(),
                                    userMe.getNonce(), userMe.getUsername(), userMe.getName(), userMe.getPhone(),
                                    userMe.getBio(), fileDorleNex.getFileUrl());
                            // Must run before realm.close() below, because it reads fields from
                            // the managed userMe, which is no longer readable once its Realm is
                            // closed.
                            updateUserAfterAvatarUploaded(userMe);
                            AndroidHelper.showToast("File uploaded", PersonalSettingsActivity.this);
                        }
                        realm.close();
                    }

                    @Override
                    public void onError(ANError error) {
                        AndroidHelper.showToast(getString(R.string.cannot_upload_file), PersonalSettingsActivity.this);
                    }
                });
    }

    private void updateUserAfterAvatarUploaded(RUserMe rUserMe) {
        // The PUT body copies the stored profile along with the new avatar, so the other fields go
        // back to the server unchanged.
        JsonObject userMe = new JsonObject();
        userMe.addProperty("avatar", rUserMe.getAvatar());
        userMe.addProperty("nonce", rUserMe.getNonce());
        userMe.addProperty("bio", rUserMe.getBio());
        userMe.addProperty("key", rUserMe.getKey());
        userMe.addProperty("name", rUserMe.getName());
        userMe.addProperty("username", rUserMe.getUsername());
        userMe.addProperty("phone", rUserMe.getPhone());
        LogHtk.i(LogHtk.ErrorHTK, "Avatar: " + rUserMe.getAvatar());
        // On success the RUser whose key matches the reply gets the reply's avatar; RUserMe
        // already holds it from uploadFile.
        APIManager.PUTUpdateUserMe(ABSharedPreference.getAccountConfig().getToken(), rUserMe.getKey(), userMe, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject userMe) {
                // The reply must carry string "avatar" and "key" members; Gson's get() returns
                // null for a missing member and getAsString() on it then throws.
                LogHtk.i(LogHtk.ErrorHTK, "Avatar: " + userMe.get("avatar").getAsString());
                Realm realm = Realm.getDefaultInstance();
                RUser user = realm.where(RUser.class)
                        .equalTo("key", userMe.get("key").getAsString()).findFirst();
                if (user != null) {
                    realm.beginTransaction();
                    user.setAvatar(userMe.get("avatar").getAsString());
                    realm.copyToRealmOrUpdate(user);
                    realm.commitTransaction();
                }
                realm.close();
            }

            @Override
            public void onError(String error) {
                LogHtk.i(LogHtk.SettingActivity, "PUTUpdateUserInfo err: " + error);
            }
        });
    }

    private void updateUser() {
        // The name needs at least 3 characters ("Al" is rejected, "Ali" passes). An empty mobile
        // is allowed; any other value must pass PhoneNumberUtils.isGlobalPhoneNumber.
        if (etFullName.getText().toString().length() < 3) {
            AndroidHelper.showToast("Name must be more than 2 symbols", this);
        } else if (!etMobile.getText().toString().equals("") && !PhoneNumberUtils.isGlobalPhoneNumber(etMobile.getText().toString())) {
            AndroidHelper.showToast("Mobile number is not valid", this);
        } else {
            // Username and nonce come from the stored record and name, phone and bio from the
            // fields, with the position field sent as bio.
            RUserMe rUserMe = realmManager.getUserme();
            JsonObject userMe = new JsonObject();
            userMe.addProperty("username", rUserMe.getUsername());
            userMe.addProperty("nonce", rUserMe.getNonce());
            userMe.addProperty("bio", etPosition.getText().toString());
            userMe.addProperty("name", etFullName.getText().toString());
            userMe.addProperty("username", rUserMe.getUsername());
            userMe.addProperty("phone", etMobile.getText().toString());
            APIManager.PUTUpdateUserMe(ABSharedPreference.getAccountConfig().getToken(), rUserMe.getKey(), userMe, new HttpRequestReceiver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject me) {
                    LogHtk.i(LogHtk.ErrorHTK, "user  key ... : " + me.get("key").getAsString());
                    // The local copy is updated only from the server's reply, so Realm holds what
                    // the server accepted rather than the raw input. The Realm is its own, as the
                    // screen's one is closed once the screen is destroyed.
                    Realm realm = Realm.getDefaultInstance();
                    RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
                    RUser user = realm.where(RUser.class)
                            .equalTo("key", me.get("key").getAsString()).findFirst();
                    realm.beginTransaction();
                    // The reply must carry string bio, name and phone, and a RUserMe must exist,
                    // or these calls throw while the transaction is open.
                    rUserMe.setBio(me.get("bio").getAsString());
                    rUserMe.setName(me.get("name").getAsString());
                    rUserMe.setPhone(me.get("phone").getAsString());
                    // The RUser matching the returned key, if there is one, gets the new name too.
                    if (user != null) {
                        user.setName(me.get("name").getAsString());
                    }
                    realm.commitTransaction();
                    // The avatar is sent as the user's avatar path with the nonce as query; e.g.
                    // key u7 and nonce 3 give "/api/users/u7/avatar?nonce=3".
                    String avatarUrl = "/api/users/" + rUserMe.getKey() + "/avatar?nonce=" + rUserMe.getNonce();
                    String to = rUserMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                    DorlenexService.getInstance().sendMessageUpdateProfile(to, rUserMe.getKey(), rUserMe.getEmail(),
                            rUserMe.getNonce(), rUserMe.getUsername(), rUserMe.getName(), rUserMe.getPhone(),
                            rUserMe.getBio(), avatarUrl);
                    Toast.makeText(PersonalSettingsActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                    // updateUI reads through realmManager, whose Realm is closed after onDestroy,
                    // hence the guard; the toast above shows either way.
                    if (!destroyed) {
                        updateUI(rUserMe);
                    }
                    // Closed last because updateUI and the message above read the managed rUserMe.
                    realm.close();
                }

                @Override
                public void onError(String error) {
                    LogHtk.i(LogHtk.SettingActivity, "PUTUpdateUserInfo err: " + error);
                }
            });
        }
    }

    private void updateUI(RUserMe me) {
        // The avatar is loaded at 100x100 and circle-cropped, with the default avatar shown while
        // loading and on failure.
        Glide.with(this).load(me.getAvatar()).override(100, 100).bitmapTransform(new CropCircleTransformation(this)).placeholder(R.drawable.ic_avatar_defaul).error(R.drawable.ic_avatar_defaul).into(imgAvatar);
        LogHtk.i(LogHtk.SettingActivity, "me.getName()    : " + me.getName());
        LogHtk.i(LogHtk.SettingActivity, "me.getUsername(): " + me.getUsername());

        tv_name.setText(me.getName());
        // Shown with an "@" prefix, e.g. "ann" becomes "@ann".
        textUserName.setText("@" + me.getUsername());
        textEmail.setText(me.getEmail());

        etFullName.setText(me.getName());
        etMobile.setText(me.getPhone());
        etPosition.setText(me.getBio());
        // Puts the cursor after the name; a null name would throw here.
        etFullName.setSelection(me.getName().length());

        // Switches from the retry or loading state to the form: hides the retry panel and spinner
        // and shows the content.
        backgroundTry.setVisibility(View.GONE);
        prb_Loading.setVisibility(View.GONE);
        btnTry.setVisibility(View.VISIBLE);
        backgroundViews.setVisibility(View.VISIBLE);
        // The key comes from the manager's RUserMe rather than the argument; the status icon is
        // set only when a matching RUser exists.
        userMe = realmManager.getRealm().where(RUser.class).equalTo("key", realmManager.getUserme().getKey()).findFirst();
        if (userMe != null) {
            showXmppStatus(ic_status, userMe.getXmppStatus());
        }
    }

    /**
     * Disables the view and re-enables it after duration ms through a Handler bound to the calling
     * thread's Looper; e.g. 1000 keeps it off for one second.
     */
    private void disableViewPreventDoubleClick(final View view, int duration) {
        view.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (view != null)
                    view.setEnabled(true);
            }
        }, duration);
    }

    /**
     * With no connection, shows the retry panel and button and hides the form; with a connection
     * it changes nothing.
     */
    private void updateUIWhenNoInternet() {
        if (!AndroidHelper.isInternetAvailable(getApplicationContext())) {
            backgroundTry.setVisibility(View.VISIBLE);
            prb_Loading.setVisibility(View.GONE);
            btnTry.setVisibility(View.VISIBLE);
            backgroundViews.setVisibility(View.GONE);
        }
    }

    private void showXmppStatus(ImageView imageView, String statusStr) {
        // The icon is made visible even for a null or empty status, in which case its image stays
        // as it was.
        imageView.setVisibility(View.VISIBLE);
        if (statusStr != null && statusStr.length() > 0) {
            // Uses contains on the enum constant's text, so any substring matches; checks run
            // offline, online, away, then dnd, and the first match wins. E.g. "online" matches
            // aonline, but "o" already matches coffline.
            if (RUser.XMPPStatus.coffline.toString().contains(statusStr)) {
                // The drawable is resolved by name at run time; getIdentifier returns 0 when no
                // resource has that name.
                int id = getResources().getIdentifier("xmppstatus_offline", "drawable", getPackageName());
                imageView.setImageResource(id);
            } else if (RUser.XMPPStatus.aonline.toString().contains(statusStr)) {
                int id = getResources().getIdentifier("xmppstatus_online", "drawable", getPackageName());
                imageView.setImageResource(id);
            } else if (RUser.XMPPStatus.baway.toString().contains(statusStr)) {
                int id = getResources().getIdentifier("xmppstatus_away", "drawable", getPackageName());
                imageView.setImageResource(id);
            } else if (RUser.XMPPStatus.bdnd.toString().contains(statusStr)) {
                int id = getResources().getIdentifier("xmppstatus_dnd", "drawable", getPackageName());
                imageView.setImageResource(id);
            }
        }
    }

    private void setUpToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // As the action bar, the toolbar's home button (shown as a clear icon) arrives as
        // android.R.id.home in onOptionsItemSelected, which finishes the screen.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.personal_setting_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_personal_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                // Save validates and sends the form, then hides the keyboard whether or not
                // validation passed.
                updateUser();
                AndroidHelper.hideSoftKeyboard(this);
                break;
            default:
                // Other items go to the superclass, and its result is returned.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Returns the button bound in initViews; it is null before onCreate has run.
     */
    public Button getBtnTapToReturnToCall() {
        return btnTapToReturnToCall;
    }
}
