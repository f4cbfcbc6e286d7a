// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker, not served by any
// registry): the screen behind ImagePicker.start(). It has no view of its own: it opens the
// system's picker, copies the picked image into the app's cache, and hands back its file Uri.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {

    static final String EXTRA_CROP_X = "imagepicker.crop_x";
    static final String EXTRA_CROP_Y = "imagepicker.crop_y";
    static final String EXTRA_MAX_SIZE_KB = "imagepicker.max_size_kb";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the system's picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        File file = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                file = saveImage(data.getData());
            } catch (IOException e) {
                file = null;
            }
        }
        if (file != null) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Copies the picked image into cache/image_picker. It is re-encoded only when it must change:
     * when it is not in the asked aspect ratio or is bigger than the asked size.
     */
    private File saveImage(Uri source) throws IOException {
        byte[] original = readAll(source);
        float cropX = getIntent().getFloatExtra(EXTRA_CROP_X, 0f);
        float cropY = getIntent().getFloatExtra(EXTRA_CROP_Y, 0f);
        int maxSizeKb = getIntent().getIntExtra(EXTRA_MAX_SIZE_KB, 0);
        long maxBytes = maxSizeKb > 0 ? maxSizeKb * 1024L : Long.MAX_VALUE;

        File dir = new File(getCacheDir(), "image_picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        String name = "IMG_" + System.currentTimeMillis();

        Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
        if (bitmap == null) {
            return null; // not an image
        }
        Bitmap cropped = cropToRatio(bitmap, cropX, cropY);
        if (cropped == bitmap && original.length <= maxBytes) {
            return write(new File(dir, name + extension(source, original)), original);
        }
        return write(new File(dir, name + ".jpg"), compress(cropped, maxBytes));
    }

    /** The file extension for the image as picked: its type as the provider says, or as it starts. */
    private String extension(Uri source, byte[] bytes) {
        String type = getContentResolver().getType(source);
        if (type == null) {
            boolean png = bytes.length > 4 && (bytes[0] & 0xFF) == 0x89
                    && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            type = png ? "image/png" : "image/jpeg";
        }
        switch (type) {
            case "image/png":
                return ".png";
            case "image/gif":
                return ".gif";
            case "image/webp":
                return ".webp";
            default:
                return ".jpg";
        }
    }

    /** The middle part of the image in the ratio x:y; the image itself when it already fits. */
    private static Bitmap cropToRatio(Bitmap bitmap, float x, float y) {
        if (x <= 0f || y <= 0f) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width;
        int newHeight = Math.round(width * y / x);
        if (newHeight > height) {
            newHeight = height;
            newWidth = Math.round(height * x / y);
        }
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - newWidth) / 2, (height - newHeight) / 2, newWidth, newHeight);
    }

    /** JPEG at falling quality, then at half the size, until it fits in maxBytes. */
    private static byte[] compress(Bitmap bitmap, long maxBytes) {
        Bitmap current = bitmap;
        while (true) {
            byte[] smallest = null;
            for (int quality = 90; quality >= 10; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                smallest = out.toByteArray();
                if (smallest.length <= maxBytes) {
                    return smallest;
                }
            }
            if (current.getWidth() < 64 || current.getHeight() < 64) {
                return smallest; // as small as it sensibly gets
            }
            current = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
        }
    }

    private byte[] readAll(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static File write(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }
}
