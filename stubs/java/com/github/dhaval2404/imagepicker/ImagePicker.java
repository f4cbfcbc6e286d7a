// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker, not served by any
// registry): only the members this app calls (ImagePicker.with(activity or fragment).crop(x, y)
// .compress(kb).start(requestCode)). The pick goes through ImagePickerActivity, which the app's
// manifest must declare.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Picks an image through the system's picker. The caller's onActivityResult gets, under its own
 * request code, RESULT_OK and an Intent whose data is a file Uri of the picked image, copied into
 * the app's cache (cropped to the asked aspect ratio and compressed to the asked size); or
 * RESULT_CANCELED when nothing was picked.
 */
public class ImagePicker {

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity, null);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(null, fragment);
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private float cropX = 0f;
        private float cropY = 0f;
        private int maxSizeKb = 0;

        private Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        /** Crops the picked image to the aspect ratio x:y, keeping its middle. */
        public Builder crop(float x, float y) {
            this.cropX = x;
            this.cropY = y;
            return this;
        }

        /** Makes the image file no bigger than this many kilobytes. */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public void start(int requestCode) {
            Activity host = activity != null ? activity : fragment.requireActivity();
            Intent intent = new Intent(host, ImagePickerActivity.class);
            intent.putExtra(ImagePickerActivity.EXTRA_CROP_X, cropX);
            intent.putExtra(ImagePickerActivity.EXTRA_CROP_Y, cropY);
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE_KB, maxSizeKb);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
