package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the nguyenhoanglam image picker (JitPack only, not served here). Its builder starts
 * ImagePickerActivity for a result with the given request code; that activity lets the customer
 * choose one image with the device's own picker and answers it, as a file, in "ImagePickerImages".
 */
public class ImagePicker {
    private final Fragment fragment;
    private int requestCode = 100;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker with(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ImagePickerActivity.class), requestCode);
    }
}
