// Stand-in for Android Image Cropper's CropImageActivity: crops the image it was given, centred, to the aspect ratio asked
// for (keeps it whole when none was), writes it as a JPEG to the app's cache and returns that file as its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent options = getIntent();
        Uri source = options.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int width = image.getWidth(), height = image.getHeight();
            int ratioX = options.getIntExtra("aspectRatioX", 0), ratioY = options.getIntExtra("aspectRatioY", 0);
            if (ratioX > 0 && ratioY > 0) {
                if ((long) width * ratioY > (long) height * ratioX) width = height * ratioX / ratioY;
                else height = width * ratioY / ratioX;
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
