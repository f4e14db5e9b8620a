/*
 * A chat screen for one kite room, identified by the JID, key, name and pin passed in the
 * launching intent. It opens a Realm instance and lists that room's stored RKiteRoomMessage rows,
 * oldest first, in a Realm-backed recycler. Realm change listeners on that list drive the first
 * display and the scrolling. On each resume it joins the room through the service's XMPP manager,
 * and the join callback loads messages and can start the kite. Text, picked files and cropped
 * camera or gallery photos leave through sendMessage. onActivityResult sets the isSendFile or
 * isSendPhoto flag that tells sendMessage which upload path to take.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RKiteRoomMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.adapters.ChatKiteRoomAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ImageCropActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.KiteSettingActivity;
import dorlenex.htk.com.antbuddynhg.permission.CameraPermision;
import dorlenex.htk.com.antbuddynhg.permission.StoragePermission;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import iammert.com.library.ConnectionStatusView;

import id.zelory.compressor.Compressor;
import id.zelory.compressor.FileUtil;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatKiteRoomActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChatKiteRoomActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. They must
     * differ from each other and from the cropper's request code that the same method checks, or a
     * result would reach the wrong branch.
     */
    private static int TAKE_PIC = 1;
    private static int CHOOSE_FILE = 2;
    private static int CHOOSE_IMAGE_FROM_GALLERY =3;

    private Toolbar mToolbar;
    private TextView mTitleToolbar;
    private TextView mSubtitleToolbar;

    EmojiconEditText editTextInput;
    ImageView imageSendMessage;
    private File actualImage;
    private Uri photoTakedUri;
    private EmojiconsPopup popup;

    private ImageView buttonSmile;
    private String filePath;
    private boolean isSendFile;
    private boolean isSendPhoto;
    private LinearLayout attachmentLayout;
    /**
     * True while the attachment menu is invisible. The animated hide paths set it back to true
     * only when the hide animation ends, and the home button finishes the screen only while it is
     * true.
     */
    private boolean isHidden = true;
    private LinearLayout kiteSetting;
    private ImageView imageCameraButton;
    private ImageView imageGalleryButton;
    private ImageView imageDocumentButton;

    private StoragePermission storagePermission;
    private CameraPermision cameraPermision;

    private RealmResults<RKiteRoomMessage> messages;
    private RealmRecyclerView realmRecyclerView;
    private ChatKiteRoomAdapter adapter;
    private ProgressBar progressBar;
    private RelativeLayout relativeParent;
    private CoordinatorLayout rootView;
    /**
     * Read from the intent. When true, every successful join callback also calls startKite for
     * this room.
     */
    private boolean acceptKiteRequest;
    private String roomKey;
    private Realm realm ;

    RUserMe  me ;
    /**
     * Stays true until showMessageFromDatabase first runs. Until then the progress bar is shown,
     * the list stays hidden, and scrollToLastMessage jumps without delay.
     */
    private boolean isFirtLoad = true;
    /**
     * Set by pull-to-refresh and cleared by the message listener once it has restored the scroll
     * position after older messages arrive.
     */
    private boolean isPullToLoading;
    /**
     * Replaced by the intent extra in onCreate, which can be null. sendMessage sends text only
     * when it is non-null.
     */
    String kiteRoomJID = "";
    private String roomName;
    private String pin;
    /**
     * Kept as a field so its change listener stays registered and can be removed in onDestroy. It
     * is only assigned when a room key was passed.
     */
    private RealmResults<RRoomKite> roomKite;
    /**
     * Cursor for loading older history: the time of the first adapter item, or the current UTC
     * time when the list is empty.
     */
    private String soonTime;
    private ProgressDialog dialog;
    private String msgId;
    private String appID;
    private File compressedImage;
    private ImageView imgEditPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_kite_room);

        // This instance backs every query and adapter on the screen. onDestroy closes it, and
        // onResume reopens it if it is found closed.
        realm = Realm.getDefaultInstance();
        // The log line dereferences this first RUserMe, so a stored user row must exist before the
        // screen opens.
        me = realm.where(RUserMe.class).findFirst();
        LogHtk.i(LogHtk.ChatKiteRoomActivity,"onCreate: "+ me.getName());
        Intent intent = getIntent();
        // Starts empty. When an intent is present it is replaced by the "pin" extra, which is null
        // if that extra is absent.
        pin = "";
        if (intent != null) {
            roomName = intent.getStringExtra("room_name");
            kiteRoomJID = intent.getStringExtra("jid");
            pin = intent.getStringExtra("pin");
            msgId = intent.getStringExtra("msgId");
            roomKey = intent.getStringExtra("key");
            appID = intent.getStringExtra("appId");
            acceptKiteRequest = intent.getBooleanExtra("AcceptKiteRequest", false);

            LogHtk.i(LogHtk.ChatKiteRoomActivity,"jid: "+ kiteRoomJID );
            LogHtk.i(LogHtk.ChatKiteRoomActivity,"name: "+ roomName );
            LogHtk.i(LogHtk.ChatKiteRoomActivity,"pin: "+ pin );
            LogHtk.i(LogHtk.ChatKiteRoomActivity,"key: "+ roomKey );
        }
        // Without a room key there is no RRoomKite query, so the screen never closes itself when
        // the room record goes away.
        if (roomKey != null) getAndListenRRoomKiteFromDataBase();
        // Order matters: the toolbar title needs roomName from the intent, and viewsListener adds
        // a listener to the messages query that initViews creates.
        setUpToolbar();
        initViews();
        viewsListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens Realm if it was closed, then rejoins the room on every resume, not only the
        // first one.
        if (realm == null || realm.isClosed()) realm = Realm.getDefaultInstance();
        joinKiteRoom();
    }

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

    private void getAndListenRRoomKiteFromDataBase() {
        // Matches RRoomKite rows by key. The listener finishes the activity once no row is left.
        roomKite = realm.where(RRoomKite.class).equalTo("key",roomKey).findAll();
        roomKite.addChangeListener(roomKiteRealmChangeListener);
    }

    /**
     * Size of the message results at the last change, starting at 0. The listener compares against
     * it to tell growth from other updates.
     */
    private int oldSizeMessage ;
    /**
     * Growth during a pull keeps the view on the previously first message. For example, going from
     * 40 to 65 rows (25 new) scrolls to index 25, and going from 40 to 50 scrolls to index 10.
     * Other growth smooth-scrolls to the newest row when there are at least two items.
     */
    private RealmChangeListener realmKiteMessageListener = new RealmChangeListener<RealmResults<RKiteRoomMessage>>() {
        @Override
        public void onChange(RealmResults<RKiteRoomMessage> element) {
            if(oldSizeMessage < element.size()){
                if(isPullToLoading){
                    adapter.notifyDataSetChanged();

                    Rect r = new Rect(); //Here you will be storing position of our item on the screen
                    realmRecyclerView.getLocalVisibleRect(r); // Get coordinate of item on the screen and store it                               r.top is y coordinate
                    if(element.size() - oldSizeMessage >= 25){
                        // At most 25 positions are skipped. The offset is the top of the
                        // recycler's own visible rect.
                        realmRecyclerView.getLinearLayoutManager().scrollToPositionWithOffset(25, r.top);
                    }else {
                        realmRecyclerView.getLinearLayoutManager().scrollToPositionWithOffset(element.size() - oldSizeMessage , r.top);
                    }
                    isPullToLoading = false;
                }
                else if(adapter.getCount()-1 >0 ) {
                    realmRecyclerView.smoothScrollToPosition(adapter.getCount() - 1);
                }
            }
            // The first change after the listener is attached ends the loading state, whether or
            // not rows were added.
            if(isFirtLoad) {
                showMessageFromDatabase();
            }
            // Updated on every change, so a shrinking result also lowers the baseline for the next
            // comparison.
            oldSizeMessage = element.size();
        }
    };

    private RealmChangeListener<RealmResults<RRoomKite>> roomKiteRealmChangeListener = new RealmChangeListener<RealmResults<RRoomKite>>() {
        @Override
        public void onChange(RealmResults<RRoomKite> element) {
              if(element.size()==0){
                  finish();
              }
        }
    };

    @Override
    protected void onDestroy() {
        // messages is always built in initViews from onCreate, but roomKite only when a key was
        // given, hence the null check. Both listeners are detached before Realm is closed.
        messages.removeChangeListener(realmKiteMessageListener);
        if (roomKite != null) {
            roomKite.removeChangeListener(roomKiteRealmChangeListener);
        }
        realm.close();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch-down while the menu is open starts hiding it. The event is still dispatched
        // normally, so the same tap also reaches the view under it.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(!isHidden) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showMenuBelowLollipop();
                }else {
                    showMenu();
                }

            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_kite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                if(isHidden) {
                    // Because touch-down already started the hide and the animated paths flip
                    // isHidden only when the animation ends, a home tap made while the menu is
                    // open does not leave the screen.
                    supportFinishAfterTransition();
                }
                break;
            case R.id.action_close:
                showDialogCloseConvention();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void showDialogCloseConvention() {
        LogHtk.i(LogHtk.ChatKiteRoomActivity,roomName+" - "+roomKey);
        // Confirming sends a close request for roomKey. Success and failure are only logged, and
        // this method does not finish the screen itself.
        AndroidHelper.alertDialogShowCenterText(this, getString(R.string.close_kite_conver), getString(R.string.do_you_want_close_conver)+" \""+roomName+"\""+" ?", getString(R.string.close), getString(R.string.cancel), (dialogInterface, i) -> {
            DorlenexService.getInstance().getRequestAPI().closeKiteRoom(roomKey, new HttpRequestReceiver<GRoomKite>() {
                @Override
                public void onSuccess(GRoomKite object) {
                    LogHtk.d(LogHtk.ChatKiteRoomActivity,"onSuccess: "+(object!=null?object.getName():"null"));
                }

                @Override
                public void onError(String error) {
                    LogHtk.e(LogHtk.ChatKiteRoomActivity,"onError: "+error);
                }
            });
        }, (dialogInterface, i) -> {

        });
    }

    @Override
    public void onClick(View view) {
        // The send icon passes a null URI, so only typed text, or an already flagged file, is
        // sent. The other three buttons open attachment pickers behind permission checks.
        int idItem = view.getId();
        switch (idItem) {
            case R.id.imgSendMessage:
                sendMessage(null);
                break;
            case R.id.button_camera:
                attachCamera();
                break;
            case R.id.button_gallery:
                openGalleryListener();
                break;
            case R.id.button_file:
                attachFileManager();
                break;
        }

    }
    private void attachFileManager() {
        // On grant it opens the file picker. A denial does nothing and shows no message.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(openFilePermissionListener()).check();
    }
    private void kiteSetting() {
        // Forwards the room's name, key, app id and message id under the keys the settings screen
        // reads.
        Intent intent = new Intent(this, KiteSettingActivity.class);
        intent.putExtra("roomName",roomName);
        intent.putExtra("roomKey",roomKey);
        intent.putExtra("appId", appID);
        intent.putExtra("msgId",msgId);
        LogHtk.i(LogHtk.Test1, "msgId : " + msgId);
        startActivity(intent);
    }
    private void openGalleryListener() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(openGalleryPermissionListener()).check();
    }
    private PermissionListener openGalleryPermissionListener() {
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                openGallery();
            }
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {

            }
            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continues the request without showing any rationale of its own, so the system
                // dialog appears directly.
                token.continuePermissionRequest();
            }
        };
    }
    private void openGallery() {
        // When BaseActivity reports no connection, nothing happens and no message is shown.
        if (BaseActivity.isConnectInternet) {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (isAvailable(this, i)) {
                // Called before every external picker is launched here. openFileManager calls
                // closedOtherActivity when its launch fails.
                BaseActivity.openingOtherActivity();
                startActivityForResult(i, CHOOSE_IMAGE_FROM_GALLERY);
            } else {
                AndroidHelper.showToast(getString(R.string.please_install_galary_app), this);
            }
        }
    }
    private void showDialogLoading(boolean b) {
        // The first call builds the dialog through ProgressDialog.show, which already displays it.
        // Later calls reuse that dialog and show or dismiss it according to b.
        if(dialog == null){
            dialog = new ProgressDialog(getApplicationContext(), R.style.MyAlertDialogDarkStyle);
            dialog = ProgressDialog.show(this, "",
                    getApplicationContext().getResources().getString(R.string.processing), true);
        }
            if (b) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 10 is handled: if the first permission was granted, the file
            // picker opens.
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileManager();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null unless the crop branch reads the extra below.
        ImageCropActivity.ActivityResult result = null;

        // When an Image is picked
        if (requestCode == TAKE_PIC && resultCode == RESULT_OK) {


            // The camera wrote to photoTakedUri through EXTRA_OUTPUT, so data is not read here.
            // That URI goes to the cropper with no initial padding.
            if(photoTakedUri != null) {
                CropImage.activity(photoTakedUri).setInitialCropWindowPaddingRatio(0).start(this, ImageCropActivity.class);
            }else {
                LogHtk.i(LogHtk.ChatActivity,"photoTakedUri is null!!");
            }

        } else if (requestCode == CHOOSE_FILE && resultCode == RESULT_OK) {
            if (data != null) {

                Uri selectedFileUri = data.getData();
                // Turns the picked URI into a filesystem path. Setting isSendFile makes
                // sendMessage take the file-upload branch, and it also sends any text still in the
                // input box.
                filePath = AndroidHelper.getRealPathFromUri(this, selectedFileUri);
                isSendFile = true;
                sendMessage(null);

            }


        }
        else if (requestCode == CHOOSE_IMAGE_FROM_GALLERY && resultCode == RESULT_OK){
            // When an Image is pick
            Uri selectedImageUri = data.getData();
            BaseActivity.openingOtherActivity();
            // Gallery picks go through the same cropper as camera shots, but with guidelines shown
            // on touch. The crop result returns under the cropper's request code.
            CropImage.activity(selectedImageUri).setGuidelines(CropImageView.Guidelines.ON_TOUCH).setInitialCropWindowPaddingRatio(0).start(this, ImageCropActivity.class);
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (data != null) {
                // The crop screen returns its result under this extra key.
                result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }

            if (resultCode == RESULT_OK) {

                Uri outPutfileUri = result.getUri();
                LogHtk.i(LogHtk.ChatActivity, "outPutfileUri.getPath() = " + outPutfileUri.getPath());
                // The flag must be set before sendMessage runs, or the cropped URI would be
                // ignored.
                isSendPhoto = true;
                LogHtk.i(LogHtk.ChatActivity, "outPutfileUri.getUri() = " + outPutfileUri);
                sendMessage(outPutfileUri );

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();
                LogHtk.e(LogHtk.ChatActivity, "onActivityResult: " + error.getMessage());

            }
        }

    }
    private void beginUploadFile(final String filePath, String msgId) {
        Uri file = Uri.parse(filePath);

        File path = new File(file.getPath());

        DorlenexService.getInstance().uploadFileKite(path, msgId, new HttpRequestReceiver<FileDorleNex>() {


            @Override
            public void onSuccess(FileDorleNex object) {
                // The toast is posted through runOnUiThread, so it shows on the main thread
                // whichever thread the callback comes on.
                ChatKiteRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatKiteRoomActivity.this, "Uploaded", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(String statusCode) {
                LogHtk.e(LogHtk.ErrorHTK, "error = " + statusCode);

                ChatKiteRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });


    }

    private void attachCamera() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(cameraPermisionListener()).check();
    }

    private MultiplePermissionsListener cameraPermisionListener() {
        return new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                boolean bCamera = false, bReadStorage = false;
                // Builds the two flags from the granted list. Any denial makes the method return
                // quietly, and an IOException from openCamera is only printed.
                for (PermissionGrantedResponse grantedResponse : report.getGrantedPermissionResponses()) {
                    if (grantedResponse.getPermissionName().equals(Manifest.permission.CAMERA))
                        bCamera = true;
                    if (grantedResponse.getPermissionName().equals(Manifest.permission.READ_EXTERNAL_STORAGE))
                        bReadStorage = true;
                }
                if (bCamera && bReadStorage) {
                    try {
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
    }

    private void openCamera() throws IOException {
        // Runs only with a connection and when some activity can take the capture intent.
        // Otherwise nothing happens and no message is shown.
        if (BaseActivity.isConnectInternet) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // The first call checks that the Pictures/DorleNex folder can be created. The
                    // URI itself is built from a second call just below, which gives the same name
                    // when both run within the same second.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    return;
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // getUriForFile accepts only an authority declared for a FileProvider, and the
                    // file must lie under a path that provider exposes. The resulting content URI
                    // is kept for onActivityResult.
                    photoTakedUri = FileProvider.getUriForFile(this,
                            "dorlenex.htk.com.antbuddynhg.provider",
                            createImageFile());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoTakedUri);
                    // Checked again through the package manager before launching. If no activity
                    // matches, the camera is not opened.
                    if (isAvailable(this, takePictureIntent)) {
                        BaseActivity.openingOtherActivity();
                        startActivityForResult(takePictureIntent, TAKE_PIC);
                    }
                }
            }
        }
    }

    /**
     * Builds the file name from whole seconds since the epoch. For example, 1234567890 ms divided
     * by 1000 gives 1234567, so the file is Ant1234567.jpg. Calls within the same second therefore
     * return the same file, and null is returned when the folder cannot be created.
     */
    private File createImageFile() throws IOException {
        // External sdcard location
        File mediaStorageDir = new File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "DorleNex");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            // Null tells openCamera to skip launching the camera.
            return null;
        }

        // Create a media file name
        Long tsLong = System.currentTimeMillis() / 1000L;
        String ts = tsLong.toString();
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "Ant" + ts + ".jpg");
        return mediaFile;
    }

    private void attachDocument() {
        // Uses the app's own StoragePermission helper instead of Dexter. When read access is
        // missing it requests it, and opens the file picker directly when access is already held.
        if (!storagePermission.isAllowStorage()) {
            LogHtk.i(LogHtk.ChatKiteRoomActivity, "Not allow use Storage!");
            storagePermission.requestAllowReadStorage();
        } else {
            openFileManager();
        }
    }

    private void openFileManager() {
        // When offline nothing is opened and no message is shown.
        if (BaseActivity.isConnectInternet) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("file/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (isAvailable(this, intent)) {
                BaseActivity.openingOtherActivity();
                startActivityForResult(intent, CHOOSE_FILE);
            } else {
                // If no activity resolves the generic intent, it falls back to a vendor
                // file-manager pick action with a wildcard content type.
                Intent intentSamsung = new Intent("com.sec.android.app.myfiles.PICK_DATA");
                intentSamsung.putExtra("CONTENT_TYPE", "*/*");
                intentSamsung.addCategory(Intent.CATEGORY_DEFAULT);

                try {
                    BaseActivity.openingOtherActivity();
                    startActivityForResult(intentSamsung, CHOOSE_FILE);
                } catch (ActivityNotFoundException e) {
                    // When that launch fails, the earlier openingOtherActivity call is balanced
                    // and a hint to install a file manager is shown.
                    BaseActivity.closedOtherActivity();
                    AndroidHelper.showToast(getString(R.string.please_install_file_manager), this);
                }
            }
        }
    }
    private PermissionListener openFilePermissionListener() {
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                openFileManager();
            }
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
            }
            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
    }
    /**
     * Returns true when at least one activity matches the intent under the default category. An
     * empty result list gives false.
     */
    public static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    void showMenuBelowLollipop(){
        // The reveal centre is left plus right and the top edge, and the radius is the larger
        // side. For example, left 0, right 1080, top 1500, width 1080 and height 400 give centre
        // (1080, 1500) and radius 1080.
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());
        try{
            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            if (isHidden) {
                attachmentLayout.setVisibility(View.VISIBLE);
                animator.start();
                isHidden = false;
            } else {
                // Hiding plays the reveal in reverse. The listener marks the menu hidden and makes
                // it invisible only when that reverse animation ends.
                SupportAnimator animatorReverse = animator.reverse();
                animatorReverse.start();
                animatorReverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        isHidden = true;
                        attachmentLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
            }
        }catch (Exception e1){
            // If the support animator throws, the menu is hidden at once, even when the call was
            // meant to show it.
            isHidden = true;
            attachmentLayout.setVisibility(View.INVISIBLE);
        }

    }
    @TargetApi(21)
    void showMenu() {
        // Uses the same centre and radius as the pre-Lollipop path, but with the platform
        // circular-reveal animator.
        int cx = (attachmentLayout.getLeft() + attachmentLayout.getRight());
        int cy = attachmentLayout.getTop();
        int radius = Math.max(attachmentLayout.getWidth(), attachmentLayout.getHeight());

        Animator anim;
        if (isHidden) {
            anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, 0, radius);
            attachmentLayout.setVisibility(View.VISIBLE);

            anim.start();
            // Showing flips the flag immediately. Hiding flips it only in onAnimationEnd, so a
            // touch during the hide animation starts another hide.
            isHidden = false;
        } else {
            anim = android.view.ViewAnimationUtils.createCircularReveal(attachmentLayout, cx, cy, radius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    attachmentLayout.setVisibility(View.INVISIBLE);
                    isHidden = true;
                }
            });
            anim.start();
        }
    }
    /**
     * Hides the menu at once without any animation and keeps isHidden in step with its visibility.
     */
    private void hideMenuLayoutAttach() {
        attachmentLayout.setVisibility(View.INVISIBLE);
        isHidden = true;
    }

    private void setUpToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_chat_kite);
        mTitleToolbar = (TextView) findViewById(R.id.tv_title);
        mSubtitleToolbar = (TextView) findViewById(R.id.txtLoopTitle);
        // Falls back to a generic customer title when no room name came in the intent.
        mTitleToolbar.setText((roomName != null ? roomName : getString(R.string.title_customer))
        );

        // toolbar clicked , will open Kite Setting Activity
        mSubtitleToolbar.setText(getString(R.string.tap_here_for_kite_setting));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is turned off because the custom title views inside the
        // toolbar show the name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    private void initViews() {
        storagePermission = new StoragePermission(this);
        cameraPermision = new CameraPermision(this);
        rootView = (CoordinatorLayout) findViewById(R.id.coordinator_kite_chat);
        relativeParent = (RelativeLayout) findViewById(R.id.relative_parent);
        attachmentLayout = (LinearLayout) findViewById(R.id.menu_attachments);
        kiteSetting = (LinearLayout) findViewById(R.id.linear_title_subtitle_toolbar);
        buttonSmile = (ImageView) findViewById(R.id.btn_smile);
        editTextInput = (EmojiconEditText) findViewById(R.id.text_send);
        imageCameraButton = (ImageView) findViewById(R.id.button_camera);
        imageGalleryButton = (ImageView) findViewById(R.id.button_gallery);
        imageDocumentButton = (ImageView) findViewById(R.id.button_file);
        imageSendMessage = (ImageView) findViewById(R.id.imgSendMessage);
        progressBar = (ProgressBar) findViewById(R.id.progress_chat_kite);
        // isFirtLoad is still true here, so the spinner shows and the list is hidden until a first
        // load or the offline path reveals it.
        showProgressBar(isFirtLoad);

        realmRecyclerView = (RealmRecyclerView) findViewById(R.id.realm_recycler_view);
        showRealmRecyclerview(false);
        // Messages for this room sorted by time ascending, so the newest row is last. That is why
        // scrolling to the end shows the latest message.
        messages = realm.where(RKiteRoomMessage.class).equalTo("kiteRoomJid", kiteRoomJID).findAllSorted("time", Sort.ASCENDING);

        // The adapter reads live from the same Realm results, so rows appear as soon as Realm
        // changes the query.
        adapter = new ChatKiteRoomAdapter(this, this, realm, messages, me, roomName, true, false, "date");
        realmRecyclerView.setAdapter(adapter);
        // When offline at start, no join will load anything, so cached messages, if any, are shown
        // at once.
        if (isFirtLoad && !AndroidHelper.isInternetAvailable(this)) {
            if (messages.size()>0)
                showMessageFromDatabase();
        }
        realmRecyclerView.setScrollContainer(true);
    }

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setBackgroundResource(drawableResourceId);
    }

    private void showRealmRecyclerview(boolean b) {
        realmRecyclerView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    private void viewsListener() {
        //setup button reacting listener
        imageSendMessage.setOnClickListener(this);
        editTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon turns active when the trimmed text is non-empty. Whitespace alone
                // keeps the grey icon.
                if (s.toString().trim().length() > 0) {
                    imageSendMessage.setBackground(getResources().getDrawable(R.drawable.ic_send_black_24dp));
                } else {
                    imageSendMessage.setBackground(getResources().getDrawable(R.drawable.ic_send_grey_500_24dp));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imageDocumentButton.setOnClickListener(this);
        imageGalleryButton.setOnClickListener(this);
        imageCameraButton.setOnClickListener(this);

        // Pull-to-refresh asks for messages older than the first item shown. The message listener
        // then restores the scroll position using isPullToLoading.
        realmRecyclerView.setOnRefreshListener(() -> {
            isPullToLoading = true;
            LogHtk.i(LogHtk.ChatKiteRoomActivity, "--->onLoadMore() ");

            if (adapter.getFirstItem() != null) {
                soonTime = adapter.getFirstItem().getTime();
            } else {
                soonTime = NationalTime.getLocalTimeToUTCTimeFull();
            }
            LogHtk.i(LogHtk.ChatKiteRoomActivity, "with time: " + soonTime);
            asyncLoadMessage(kiteRoomJID, soonTime);
        });

        // Attached only after the adapter is set. Its first notification is what ends the loading
        // state.
        messages.addChangeListener(realmKiteMessageListener);
        // Tapping the title area opens the kite settings screen, matching the subtitle text set in
        // setUpToolbar.
        kiteSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kiteSetting();
            }
        });
    }

    private void asyncLoadMessage(String kiteRoomJid, String timeLoad) {
        // The request runs off the main thread. onPostExecute then hides the spinner, shows the
        // list and stops the refresh indicator, even if no request was sent.
        AsyncTask<Object, Void, Void> loadMessage = new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                String kiteRoomJID = (String) params[0];
                String timeLoadMessages = (String) params[1];
                loadingMessages(kiteRoomJID, timeLoadMessages);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showProgressBar(false);
                showRealmRecyclerview(true);
                realmRecyclerView.setRefreshing(false);
            }
        };
        // timeLoad is null when called from the join callback and the oldest message time when
        // called from pull-to-refresh.
        loadMessage.execute(kiteRoomJid, timeLoad);
    }

    private void loadingMessages(String kiteRoomJID, String timeLoad) {
        // Skips the request when the service instance is missing or the connection check fails.
        if (DorlenexService.getInstance() != null && AndroidHelper.warningInternetConnection(this)) {
            DorlenexService.getInstance().getKiteMessages(kiteRoomJID, timeLoad);
        }
    }

    private void showProgressBar(boolean b) {
        progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void sendMessage(Uri outPutfileUri) {
        // Typed text and an attachment are handled independently, so one call can send a text
        // message and then a file or photo message.
        String bodyMessage = editTextInput.getText().toString().trim();
        if (AndroidHelper.warningInternetConnection(this)) {
            if (!TextUtils.isEmpty(bodyMessage) && kiteRoomJID != null) {
                RKiteRoomMessage rKiteRoomMessage = new RKiteRoomMessage();
                // Each outgoing message gets a fresh "AM-" id from AndroidHelper.renID.
                String idMessage = "AM-" + AndroidHelper.renID();
                rKiteRoomMessage.setId(idMessage);
                rKiteRoomMessage.setKiteRoomJid(kiteRoomJID);
                rKiteRoomMessage.setBody(bodyMessage);
                DorlenexService.getInstance().sendKiteMessage(rKiteRoomMessage);
                // The input is cleared only after the text message is handed to the service.
                editTextInput.setText("");
            }
            if (isSendPhoto || isSendFile) {
                // The send button stays disabled while an upload is in flight. Every success and
                // error path below turns it back on.
                imageSendMessage.setEnabled(false);
                if (isSendFile) {
                    // A missing or empty path drops the attachment, resets both flags and
                    // re-enables the button.
                    if (filePath == null || filePath.equals("")) {
                        imageSendMessage.setEnabled(true);
                        isSendPhoto = false;
                        isSendFile = false;
                        return;
                    }
                    File file = new File(filePath);
                    DorlenexService.getInstance().uploadFile(file, new HttpRequestReceiver<FileDorleNex>() {


                        @Override
                        public void onSuccess(FileDorleNex responseJsonObjectFile) {
                            // The callback may not come on the main thread, so the button and the
                            // new file message are handled inside runOnUiThread.
                            runOnUiThread(() -> {
                                imageSendMessage.setEnabled(true);
                                RUserMe roomMe = me;
                                if (roomMe != null) {
                                    RKiteRoomMessage rKiteRoomMessage = new RKiteRoomMessage();
                                    String idMessage = "AM-" + AndroidHelper.renID();
                                    rKiteRoomMessage.setId(idMessage);
                                    rKiteRoomMessage.setKiteRoomJid(kiteRoomJID);
                                    // The message carries the uploaded file record instead of a
                                    // text body.
                                    rKiteRoomMessage.setrFileDorleNex(responseJsonObjectFile);
                                    DorlenexService.getInstance().sendKiteMessage(rKiteRoomMessage);
                                    editTextInput.setText("");
                                }
                            });
                        }

                        @Override
                        public void onError(String statusCode) {
                            LogHtk.e(LogHtk.ErrorHTK, "error = " + statusCode);
                            runOnUiThread(() -> {
                                imageSendMessage.setEnabled(true);
                            });
                        }
                    });

                } else if (outPutfileUri != null) {

                    LogHtk.i(LogHtk.Test3, "3");

                    File file = new File(outPutfileUri.getPath());
                    try {
                        // If this throws, actualImage keeps whatever it held before, and that
                        // value is what gets compressed.
                        actualImage = FileUtil.from(this, outPutfileUri);
                        LogHtk.i(LogHtk.ChatActivity, "sendMessage: " + actualImage.getAbsoluteFile().getPath());
                        actualImage = actualImage.getAbsoluteFile();
                    } catch (IOException e) {
                        LogHtk.i(LogHtk.ChatActivity, "sendMessage: " + e.toString());
                    }
                    // Compress the image on an io thread, then upload the result
                    new Compressor.Builder(this)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .build()
                            .compressToFileAsObservable(actualImage)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(compressedFile -> {
                                // Compression runs on the io scheduler at JPEG quality 75 into the
                                // public Pictures folder. This callback runs on the main thread,
                                // so views can be touched here directly.
                                compressedImage = compressedFile;
                                if (compressedImage != null) {
                                    // Uploads the compressed file as multipart field "file" to the
                                    // app's base URL plus /api/files/, with the stored account
                                    // token in the authorization header.
                                    AndroidNetworking.upload(DorlenexApplication.getInstance().getURL(
                                    ) + "/api/files/")
                                            .addHeaders("authorization", ABSharedPreference.getAccountConfig(
                                            ).getToken())
                                            .addMultipartFile("file", compressedImage)
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .setUploadProgressListener((bytesUploaded, totalBytes) -> {
                                            })
                                            .getAsJSONObject(new JSONObjectRequestListener() {
                                                @Override
                                                public void onResponse(JSONObject response) {

                                                    // The JSON response is wrapped into a FileDorleNex,
                                                    // which becomes the body of a new room message.
                                                    final FileDorleNex fileDorleNex = new FileDorleNex(response);
                                                    imageSendMessage.setEnabled(true);
                                                    RUserMe roomMe = me;
                                                    if (roomMe != null) {
                                                        RKiteRoomMessage rKiteRoomMessage = new RKiteRoomMessage();
                                                        String idMessage = "AM-" + AndroidHelper.renID();
                                                        rKiteRoomMessage.setId(idMessage);
                                                        rKiteRoomMessage.setKiteRoomJid(kiteRoomJID);
                                                        rKiteRoomMessage.setrFileDorleNex(fileDorleNex);
                                                        DorlenexService.getInstance().sendKiteMessage(rKiteRoomMessage);
                                                        editTextInput.setText("");
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError anError) {
                                                    LogHtk.e(LogHtk.ErrorHTK, "error = " + anError.getErrorDetail());
                                                    imageSendMessage.setEnabled(true);
                                                }
                                            });
                                }

                            }, throwable -> {
                                // A compression failure only re-enables the button. No message is
                                // sent and nothing is shown.
                                runOnUiThread(() -> {
                                    imageSendMessage.setEnabled(true);
                                });
                            });

                }
                // The flags are reset as soon as the upload starts, before any callback runs. None
                // of the callbacks read them.
                isSendPhoto = false;
                isSendFile = false;
            }
        }
    }



    private void joinKiteRoom() {
        if (DorlenexService.getInstance() != null
                && AndroidHelper.warningInternetConnection(this)) {
            // The join callback is registered before joinKiteRoom is called, so the success notice
            // goes to this screen. It loads the newest messages with a null time cursor.
            DorlenexService.getInstance().getManagerXmppConnection().setKiteListener(() -> {
                LogHtk.i(LogHtk.ChatKiteRoomActivity, "--->JosinRoomSuccess()");
                if (DorlenexService.getInstance() != null) {
                    String currentTime = NationalTime.getLocalTimeToUTCTimeFull();
                    LogHtk.i(LogHtk.ChatKiteRoomActivity, "currentTime: " + currentTime);
                    asyncLoadMessage(kiteRoomJID, null);
                }
                if (acceptKiteRequest) {
                    // startKite is called on the UI thread, and only when the intent asked to
                    // accept the kite request.
                    runOnUiThread(() -> {
                        LogHtk.i(LogHtk.ChatKiteRoomActivity, "--->Jo test )");
                        DorlenexService.getInstance().getManagerXmppConnection().startKite(
                                kiteRoomJID);

                    });
                }
            });

            try {
                DorlenexService.getInstance().getManagerXmppConnection().joinKiteRoom(kiteRoomJID,
                        pin);
            } catch (IllegalStateException e) {
                // A join that throws IllegalStateException is only logged. The spinner then stays
                // up until a Realm change or a refresh hides it.
                LogHtk.e(LogHtk.ChatKiteRoomActivity, e.toString());
            }
        }else{
            // Offline: no join is attempted, and the list is revealed with whatever Realm already
            // holds.
            showProgressBar(false);
            showRealmRecyclerview(true);
        }
    }

    private void showMessageFromDatabase() {
        LogHtk.i(LogHtk.ChatKiteRoomActivity, "########### isFirtLoad");
        // Scrolls before clearing isFirtLoad so scrollToLastMessage takes its immediate branch.
        scrollToLastMessage();
        isFirtLoad = false;
        showProgressBar(false);
        showRealmRecyclerview(true);
    }

    private void scrollToLastMessage() {
        if (messages.size() > 0) {
            if (isFirtLoad) {
                // Jumps to the last index. For example, with 12 messages it scrolls to position
                // 11.
                realmRecyclerView.scrollToPosition(messages.size() - 1);
            } else {
                // After the first load, the scroll waits 300 ms and reads the size again when it
                // runs, so rows added meanwhile are included.
                new Handler().postDelayed(() -> {
                    realmRecyclerView.scrollToPosition(messages.size() - 1);
                }, 300);
            }
        }

    }
    /**
     * Builds a file name in the public Pictures/DorleNexPhoto folder with the same seconds-based
     * Ant<seconds>.jpg naming as createImageFile, and returns null when that folder cannot be
     * made.
     */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "DorleNexPhoto");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // Create a media file name
        Long tsLong = System.currentTimeMillis() / 1000L;
        String ts = tsLong.toString();
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "Ant" + ts + ".jpg");
        return mediaFile;
    }
}
