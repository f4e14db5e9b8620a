// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo:android-image-cropper):
// the builder that starts a crop screen and the reading of its result. The crop screen itself is
// the app's (ImageCropActivity).
//
// Contract with the crop screen. start(...) calls startActivityForResult(intent,
// CROP_IMAGE_ACTIVITY_REQUEST_CODE) with these extras:
//   CROP_IMAGE_EXTRA_SOURCE                      Uri     the picture to crop
//   CROP_IMAGE_EXTRA_GUIDELINES                  String  CropImageView.Guidelines name (default ON_TOUCH)
//   CROP_IMAGE_EXTRA_INITIAL_PADDING_RATIO       float   initial crop window padding, 0..0.5 (default 0.1)
//   CROP_IMAGE_EXTRA_REQUESTED_WIDTH / _HEIGHT   int     size to resize the result to, 0 = keep (default 0)
// start(activity) without a class sends the implicit action CROP_IMAGE_ACTION inside the app's own
// package, so the app's crop activity declares an intent filter for it.
// The crop screen answers RESULT_OK, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE on failure, with a
// CropImage.ActivityResult (or a subclass of it) under the extra CROP_IMAGE_EXTRA_RESULT.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static final String CROP_IMAGE_ACTION = "com.theartofdev.edmodo.cropper.CROP_IMAGE";
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    public static final String CROP_IMAGE_EXTRA_INITIAL_PADDING_RATIO = "CROP_IMAGE_EXTRA_INITIAL_PADDING_RATIO";
    public static final String CROP_IMAGE_EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_EXTRA_REQUESTED_WIDTH";
    public static final String CROP_IMAGE_EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_EXTRA_REQUESTED_HEIGHT";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result a crop screen sent back, or null when there is none.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private float initialCropWindowPaddingRatio = 0.1f;
        private int requestedWidth;
        private int requestedHeight;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            this.initialCropWindowPaddingRatio = ratio;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        /**
         * Opens the app's crop screen through CROP_IMAGE_ACTION.
         */
        public void start(Activity activity) {
            // The library's start(activity) opens its own crop activity by class; this stub
            // instead sends an implicit action to the app's own package.
            Intent intent = new Intent(CROP_IMAGE_ACTION).setPackage(activity.getPackageName());
            activity.startActivityForResult(fill(intent), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Activity activity, Class<?> cls) {
            activity.startActivityForResult(fill(new Intent(activity, cls)), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent fill(Intent intent) {
            return intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source)
                    .putExtra(CROP_IMAGE_EXTRA_GUIDELINES, guidelines.name())
                    .putExtra(CROP_IMAGE_EXTRA_INITIAL_PADDING_RATIO, initialCropWindowPaddingRatio)
                    .putExtra(CROP_IMAGE_EXTRA_REQUESTED_WIDTH, requestedWidth)
                    .putExtra(CROP_IMAGE_EXTRA_REQUESTED_HEIGHT, requestedHeight);
        }
    }

    /**
     * Outcome of a crop: the cropped picture's Uri, or the error. A crop screen may send a
     * subclass (with its own CREATOR) so long as it writes through writeToParcel here.
     */
    public static class ActivityResult implements Parcelable {
        /**
         * Only the Uri and the error are carried; the library's result also holds the crop
         * rectangle and rotation.
         */
        private final Uri uri;
        private final Exception error;

        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        protected ActivityResult(Parcel in) {
            this.uri = in.readParcelable(Uri.class.getClassLoader());
            this.error = (Exception) in.readSerializable();
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
