// Stand-in for Android-Image-Cropper's CropImageView: only its Guidelines option is used by the app.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * When the crop window shows its guide lines: while it is touched, or always.
     */
    public enum Guidelines {
        /**
         * No OFF value, unlike the library's enum.
         */
        ON_TOUCH,
        ON
    }
}
