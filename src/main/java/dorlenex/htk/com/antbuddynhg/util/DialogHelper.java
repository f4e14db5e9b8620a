/*
 * Static UI helpers that build and show dialogs: a prompt to clear a room, one shared loading
 * spinner, full-screen image and video viewers, and a full-screen prompt that opens the phone's
 * auto-start settings. Each viewer inflates its layout, wires its controls, sizes a Dialog to the
 * display and shows it. The image viewer can also save the picture to public storage after a
 * storage permission check, and can bookmark the message through APIManager. The only shared state
 * is the static ProgressDialog, which is created on demand and dropped when it is dismissed.
 */
package dorlenex.htk.com.antbuddynhg.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import dorlenex.htk.com.antbuddynhg.GsonObjects.GChatMassage;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RealmRequest;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public class DialogHelper {
    private static final String TAG = DialogHelper.class.getSimpleName();

    /**
     * Asks before clearing a room. On OK it sends the server delete and clears the local copy at
     * once, without waiting for the reply, so the room disappears locally even if the server call
     * later fails. Cancel only logs.
     */
    public static void recentDialog(final Context c, String nameRoom, final String roomKey) {
        AndroidHelper.alertDialogShowCenterText(c,
                null,
                "Clear \"" + nameRoom + "\" room?", "OK", "Cancel",
                (dialogInterface, i) -> {
                    // Success and failure are only logged; neither result reaches the caller or
                    // the local store.
                    APIManager.DELETEOpeningRoom(roomKey, new HttpRequestReceiver<String>() {
                        @Override
                        public void onSuccess(String code) {
                            LogHtk.i(LogHtk.DialogHelper, "Clear room OK/object: " + code);
                        }

                        @Override
                        public void onError(String error) {
                            LogHtk.i(LogHtk.DialogHelper, "Can not clear room!/error: " + error);
                        }
                    });

                    RealmRequest.clearOpeningRoom(roomKey);
                },
                (dialogInterface, i) -> LogHtk.i(LogHtk.DialogHelper, "Cancel"));
    }

    /**
     * One spinner shared by all callers. It stays bound to the context of the call that created it
     * until a hide call sets it back to null.
     */
    private static ProgressDialog dialog;

    /**
     * ProgressDialog.show already displays a new dialog, so on a first call with isShow true the
     * later show() has no further effect. A call with isShow false dismisses the dialog and clears
     * it, so the next call builds a fresh one. Calling with false when none exists creates one and
     * closes it straight away.
     */
    public static void showDialogLoading(final Context context, boolean isShow) {
        if (dialog == null) {
            dialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.processing), true);
        }
        if (isShow) {
            dialog.show();
        } else {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds a zoomable full-screen viewer. imageUrl is loaded by Glide, imageTitle is both the
     * caption and the saved file name, imageSize is a byte count for the size label, time is a
     * server timestamp shown in local time, and messageId is what the bookmark button sends.
     * isKiteImage true hides the bookmark button.
     */
    public static void openImageFullScreenDialog(final Activity context, String imageUrl, String imageTitle, double imageSize, String time, String sender, String messageId, boolean isKiteImage) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_image_fullscrean, null);
        RelativeLayout relativeLayoutTop = (RelativeLayout) dialogView.findViewById(R.id.relative_top);
        RelativeLayout relativeLayoutBot = (RelativeLayout) dialogView.findViewById(R.id.relative_bot);
        ImageViewTouch imageView = (ImageViewTouch) dialogView.findViewById(R.id.image);
        ImageView imageViewBack = (ImageView) dialogView.findViewById(R.id.image_view_back);
        ImageView imageViewDownload = (ImageView) dialogView.findViewById(R.id.image_view_download);
        ImageView imageViewBookmark = (ImageView) dialogView.findViewById(R.id.image_view_bookmark);

        if (isKiteImage) {
            imageViewBookmark.setVisibility(View.GONE);
        } else {
            imageViewBookmark.setVisibility(View.VISIBLE);
        }

        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
        TextView textViewTitle = (TextView) dialogView.findViewById(R.id.text_view_title_image);
        TextView textViewSize = (TextView) dialogView.findViewById(R.id.text_view_size);
        TextView textViewSender = (TextView) dialogView.findViewById(R.id.text_view_sender);
        TextView textViewTime = (TextView) dialogView.findViewById(R.id.text_view_time);
        // A single tap toggles the top and bottom bars after 200 ms. Each bar flips from its own
        // current visibility.
        imageView.setSingleTapListener(() -> {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                relativeLayoutTop.setVisibility(relativeLayoutTop.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                relativeLayoutBot.setVisibility(relativeLayoutBot.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }, 200);

        });
        imageViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs write access to external storage. Dexter asks for it, and only a
                // grant leads to the download; a denial or a rationale request does nothing.
                Dexter.withActivity(context)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // Glide loads the image again as a Bitmap and re-encodes it as
                                // JPEG at quality 80, so the saved file is JPEG bytes whatever the
                                // source format was. The bytes reach this callback on the main
                                // thread and are written off it by the AsyncTask.
                                Glide.with(context).load(imageUrl).asBitmap().toBytes(Bitmap.CompressFormat.JPEG, 80).
                                        into(new SimpleTarget<byte[]>() {
                                            @Override
                                            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                                new AsyncTask<Void, Void, String>() {

                                                    // Set in doInBackground and used there for the
                                                    // returned path; null marks a rejected name.
                                                    public File pathImage;

                                                    @Override
                                                    protected String doInBackground(Void... params) {
                                                        String path = null;
                                                        // The target folder is DCIM/Dorlenex in public
                                                        // external storage, created if missing. The file
                                                        // name is imageTitle as given, so an existing file
                                                        // with that name is overwritten.
                                                        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Dorlenex");
                                                        try {
                                                            if (!mediaStorageDir.exists()) {
                                                                mediaStorageDir.mkdir();
                                                            }
                                                            pathImage = new File(mediaStorageDir.getAbsolutePath() + File.separator + imageTitle);
                                                            // The canonical path must stay inside the Dorlenex
                                                            // folder; a title such as "../x.jpg" resolves
                                                            // outside it and is rejected, returning null so no
                                                            // toast or scan follows.
                                                            if (!pathImage.getCanonicalPath().startsWith(mediaStorageDir.getCanonicalPath() + File.separator)) {
                                                                pathImage = null;
                                                                return path;
                                                            }

                                                            // Create the storage directory if it does not exist
                                                            if (!mediaStorageDir.exists()) {
                                                                if (!mediaStorageDir.mkdirs()) {
                                                                    return path;
                                                                }
                                                            }
                                                            // Writes all the bytes and closes the stream. An
                                                            // IOException is only printed, and the path set
                                                            // above is still returned.
                                                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(pathImage));
                                                            out.write(resource);
                                                            out.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (pathImage != null) {
                                                            path = pathImage.getAbsolutePath();
                                                        }
                                                        return path;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(String absolutePath) {
                                                        super.onPostExecute(absolutePath);
                                                        if (absolutePath != null) {
                                                            Toast.makeText(context, context.getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                                                            File file = new File(absolutePath);
                                                            Uri uri = Uri.fromFile(file);
                                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                                            context.sendBroadcast(intent);
                                                        }
                                                    }
                                                }.execute();
                                            }
                                        });
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                            }
                        }).check();
            }
        });
        // Without a message id the button does nothing. On success it shows a toast; an error is
        // only logged.
        imageViewBookmark.setOnClickListener(view -> {
            if (messageId != null) {
                APIManager.POSTBookmarkMessage(messageId, new HttpRequestReceiver<GChatMassage>() {
                    @Override
                    public void onSuccess(GChatMassage object) {
                        Toast.makeText(context, context.getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String error) {
                        LogHtk.i(LogHtk.AB, "Remove admin permission: error ");
                    }
                });
            }
        });
        // The sender is set before the time is parsed. A ParseException from
        // convertDateServerToLocal therefore still leaves the sender shown, with the time view
        // unchanged.
        try {
            textViewSender.setText(sender);
            textViewTime.setText(NationalTime.convertDateServerToLocal(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Glide fades the image in, fits it to the view and caches both the source and the resized
        // copy on disk. The listener only hides the spinner, on success or failure. Returning
        // false lets Glide go on to put the image, or the error state, into the view.
        Glide.with(context).load(imageUrl).crossFade().
                fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(imageView);

        textViewTitle.setText(imageTitle);
        // The size is cast to long, dropping any fraction (2048.9 becomes 2048 bytes), then
        // formatted as a short readable size.
        textViewSize.setText(Formatter.formatShortFileSize(context, (long) imageSize));
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width and height, in pixels, become the window size. Copying the
        // window's current attributes first keeps its other settings, so only width and height
        // change and the dialog covers the screen.
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        final Dialog builder = new Dialog(context, R.style.DialogTheme);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(builder.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        builder.getWindow().setAttributes(lp);
        builder.setContentView(dialogView);
        builder.show();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    /**
     * Opens videoUrl in a VideoView with a MediaController anchored to it for play, pause and
     * seeking. The spinner is hidden at once, and no start() call is made here, so playback waits
     * for the controller.
     */
    public static void openVideoFullScreenDialog(final Activity context, String videoUrl, String time, String sender, String messageId, boolean isKiteImage) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_video_fullscreen, null);
        RelativeLayout relativeLayoutTop = (RelativeLayout) dialogView.findViewById(R.id.relative_top);
        RelativeLayout relativeLayoutBot = (RelativeLayout) dialogView.findViewById(R.id.relative_bot);
        VideoView videoView = (VideoView) dialogView.findViewById(R.id.video_view);
        ImageView imageViewBack = (ImageView) dialogView.findViewById(R.id.image_view_back);
        ImageView imageViewBookmark = (ImageView) dialogView.findViewById(R.id.image_view_bookmark);

        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
        TextView textViewSender = (TextView) dialogView.findViewById(R.id.text_view_sender);
        TextView textViewTime = (TextView) dialogView.findViewById(R.id.text_view_time);
        progressBar.setVisibility(View.GONE);
        MediaController mediacontroller = new MediaController(context);
        mediacontroller.setAnchorView(videoView);
        videoView.setMediaController(mediacontroller);
        videoView.setVideoURI(Uri.parse(videoUrl));
        // Sized to the full display in the same way as the image viewer.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        final Dialog builder = new Dialog(context, R.style.DialogTheme);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(builder.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        builder.getWindow().setAttributes(lp);
        builder.setContentView(dialogView);
        builder.show();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    /**
     * Full-screen light Material dialog about starting in the background. Its OK button opens the
     * auto-start settings but does not dismiss the dialog, so the dialog is still showing when the
     * user comes back.
     */
    public static void openPermissionFullScreenDialog(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.activity_turn_on_background, null);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        final Dialog builder = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(builder.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        builder.getWindow().setAttributes(lp);
        builder.setContentView(dialogView);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToStartupManager(context);
            }
        });
        builder.show();
    }

    /**
     * Opens the manufacturer's auto-start settings screen. Build.MANUFACTURER is compared
     * case-insensitively against three vendor names, each mapped to an explicit component. For any
     * other vendor the intent has neither a component nor an action, and it starts only if the
     * package manager still resolves it. Any exception, such as a null launch intent, is logged to
     * Crashlytics instead of crashing the app.
     */
    public static void goToStartupManager(Activity activity) {
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                // This vendor's settings activity has two class names; if the first does not
                // resolve, the second is used.
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() == 0) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
                }
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }
            // Only an intent that resolves is started. When nothing resolves for the second
            // vendor, the settings app's own launch screen is opened instead.
            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                activity.startActivity(intent);
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.coloros.safecenter"));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
