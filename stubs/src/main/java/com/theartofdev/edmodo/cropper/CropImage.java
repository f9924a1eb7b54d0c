// Stand-in for Android Image Cropper's CropImage (com.theartofdev.edmodo.cropper): the builder of the crop activity
// intent and the reading of its result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // Only a result URI is read here, so a failed crop gives null, unlike the library, whose
        // ActivityResult also carries the error and crop details.
        Uri uri = data != null ? data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
        return uri != null ? new ActivityResult(uri) : null;
    }

    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        private ActivityBuilder(Uri source) {
            options.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            options.putExtra("autoZoomEnabled", autoZoomEnabled);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putExtra("aspectRatioX", aspectRatioX).putExtra("aspectRatioY", aspectRatioY);
            return this;
        }

        public ActivityBuilder setMinCropWindowSize(int minCropWindowWidth, int minCropWindowHeight) {
            options.putExtra("minCropWindowWidth", minCropWindowWidth).putExtra("minCropWindowHeight", minCropWindowHeight);
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(options).setClass(context, CropImageActivity.class);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
