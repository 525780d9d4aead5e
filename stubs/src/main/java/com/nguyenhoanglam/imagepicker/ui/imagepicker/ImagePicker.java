package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Config;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the nguyenhoanglam image picker (JitPack only, not served here). Its builder starts
 * ImagePickerActivity for a result with the given request code; that activity lets the customer
 * choose one image with the device's own picker and answers it, as a file, in "ImagePickerImages".
 */
public class ImagePicker {
    private final Fragment fragment;
    private final Config config = new Config();

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
        config.requestCode = 100;
    }

    public static ImagePicker with(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker setRequestCode(int requestCode) {
        config.requestCode = requestCode;
        return this;
    }

    public ImagePicker setCameraOnly(boolean cameraOnly) {
        config.isCameraOnly = cameraOnly;
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        config.isMultipleMode = multipleMode;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        config.isShowCamera = showCamera;
        return this;
    }

    public ImagePicker setDoneTitle(String doneTitle) {
        config.doneTitle = doneTitle;
        return this;
    }

    public ImagePicker setAlwaysShowDoneButton(boolean alwaysShowDoneButton) {
        config.isAlwaysShowDoneButton = alwaysShowDoneButton;
        return this;
    }

    /**
     * Camera-only mode is ignored here and the gallery picker always opens; the real picker then
     * opens its camera screen instead.
     */
    public void start() {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ImagePickerActivity.class)
                .putExtra("ImagePickerConfig", config), config.requestCode);
    }
}
