/*
 * Reads the source Uri, the padding ratio and the requested size from the starting intent, then
 * decodes the picture at a reduced scale and shows it. When Done is pressed, crop cuts the same
 * fraction off each edge, optionally resizes the result, writes a JPEG to the cache folder and
 * returns its file Uri. Success and each caught failure both go through finishWithResult, which
 * wraps the Uri or the exception in ActivityResult and finishes the screen.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop step that CropImage.activity(uri)...start(activity, ImageCropActivity.class) opens (the
 * chat and profile screens). It shows the picture; "Done" keeps the crop window the caller asked
 * for (the picture less CROP_IMAGE_EXTRA_INITIAL_PADDING_RATIO on each side), scales it to the
 * requested size if one was given, saves it as a JPEG in the cache folder and answers RESULT_OK
 * with an {@link ActivityResult} under "CROP_IMAGE_EXTRA_RESULT" (or
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error). Back answers RESULT_CANCELED.
 */
public class ImageCropActivity extends AppCompatActivity {

    /** Largest side, in pixels, the picture is decoded at. */
    private static final int MAX_DECODE_SIZE = 2048;

    private Uri sourceUri;
    private float paddingRatio;
    private int requestedWidth;
    private int requestedHeight;
    /**
     * Decoded once in onCreate and cropped from when Done is pressed.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        Intent intent = getIntent();
        sourceUri = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        // Clamped to 0..0.5 so the two margins can never exceed the picture (at 0.5, crop's
        // Math.max still keeps 1 pixel); a missing extra defaults to 0.1.
        paddingRatio = Math.max(0f, Math.min(0.5f, intent.getFloatExtra(CropImage.CROP_IMAGE_EXTRA_INITIAL_PADDING_RATIO, 0.1f)));
        // 0 means no size was requested; crop only scales when both sides are positive.
        requestedWidth = intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_REQUESTED_WIDTH, 0);
        requestedHeight = intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_REQUESTED_HEIGHT, 0);

        ImageView imageView = (ImageView) findViewById(R.id.image_crop_view);
        Button buttonDone = (Button) findViewById(R.id.button_crop_done);
        try {
            bitmap = decode(sourceUri);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            LogHtk.e(LogHtk.ErrorHTK, "ImageCropActivity: " + e);
            finishWithResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
            return;
        }
        // The listener is set only after a successful decode, so crop never sees a null bitmap.
        buttonDone.setOnClickListener(v -> crop());
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No picture to crop");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels, so the sample size can
        // be chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For a 5000x3000 picture: 5000/2 =
        // 2500 is still over 2048, 5000/4 = 1250 fits, so it is decoded at 4 (about 1250x750). If
        // the bounds could not be read they are -1, the loop does not run, and the null decode
        // below raises the IOException.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        // The stream is opened again because the bounds pass has already consumed the first one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("Cannot read picture " + uri);
        }
        return decoded;
    }

    private void crop() {
        try {
            // Example: a 1000x800 bitmap with ratio 0.1 gives left 100 and top 80, so the window
            // is 800x640.
            int left = Math.round(bitmap.getWidth() * paddingRatio);
            int top = Math.round(bitmap.getHeight() * paddingRatio);
            int width = Math.max(1, bitmap.getWidth() - 2 * left);
            int height = Math.max(1, bitmap.getHeight() - 2 * top);
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            if (requestedWidth > 0 && requestedHeight > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, requestedWidth, requestedHeight, true);
            }
            // The millisecond time gives each crop its own file name, so successive crops do not
            // write to the same file.
            File out = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                // JPEG at quality 90 on the 0 to 100 scale.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            finishWithResult(RESULT_OK, Uri.fromFile(out), null);
        } catch (IOException | RuntimeException e) {
            LogHtk.e(LogHtk.ErrorHTK, "ImageCropActivity: " + e);
            finishWithResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
        }
    }

    private void finishWithResult(int resultCode, Uri uri, Exception error) {
        Intent data = new Intent();
        // The extra is always attached, with a null Uri on error, so the caller reads both the Uri
        // and the exception from the same key.
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new ActivityResult(uri, error));
        setResult(resultCode, data);
        finish();
    }

    /** The cropped picture's Uri, or the error, as the screens that started the crop read it. */
    public static class ActivityResult extends CropImage.ActivityResult {

        public ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }

        protected ActivityResult(Parcel in) {
            super(in);
        }

        /**
         * The CREATOR builds this subclass, so reading the extra back from a Parcel yields
         * ImageCropActivity.ActivityResult rather than the base type.
         */
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
