package com.nguyenhoanglam.imagepicker.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the image picker's camera screen (see ImagePicker): asks the device camera for one
 * photo, saves the small picture it returns as a PNG in the app's cache and answers it as an Image
 * in "ImagePickerImages"; a cancelled or failed capture answers RESULT_CANCELED.
 */
public class CameraActivity extends Activity {
    private static final int CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object extra = data == null ? null : data.getParcelableExtra("data");
        if (requestCode != CAPTURE || resultCode != RESULT_OK || !(extra instanceof Bitmap)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String name = "camera_" + System.currentTimeMillis() + ".png";
        File photo = new File(getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(photo)) {
            if (!((Bitmap) extra).compress(Bitmap.CompressFormat.PNG, 100, out)) throw new java.io.IOException("not saved");
        } catch (Exception e) {
            photo.delete();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(photo.getPath(), name));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        finish();
    }
}
