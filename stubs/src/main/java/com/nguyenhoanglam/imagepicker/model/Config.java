package com.nguyenhoanglam.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for the image picker's Config (see ImagePicker): the settings the app passes to the
 * picker screens as "ImagePickerConfig". The stand-in screens read none of them; they are kept
 * and parcelled as set.
 */
public class Config implements Parcelable {
    public static final String ROOT_DIR_DCIM = "DCIM";

    public String toolbarColor;
    public String statusBarColor;
    public String toolbarTextColor;
    public String toolbarIconColor;
    public String progressBarColor;
    public String backgroundColor;
    public String indicatorColor;
    public boolean isCameraOnly;
    public boolean isMultipleMode;
    public boolean isFolderMode;
    public boolean isShowNumberIndicator;
    public boolean isShowCamera;
    public int maxSize;
    public String doneTitle;
    public String folderTitle;
    public String imageTitle;
    public String rootDirectoryName;
    public String directoryName;
    public boolean isAlwaysShowDoneButton;
    public ArrayList<Image> selectedImages;
    public int requestCode;

    public Config() {
    }

    private Config(Parcel in) {
        toolbarColor = in.readString();
        statusBarColor = in.readString();
        toolbarTextColor = in.readString();
        toolbarIconColor = in.readString();
        progressBarColor = in.readString();
        backgroundColor = in.readString();
        indicatorColor = in.readString();
        isCameraOnly = in.readByte() != 0;
        isMultipleMode = in.readByte() != 0;
        isFolderMode = in.readByte() != 0;
        isShowNumberIndicator = in.readByte() != 0;
        isShowCamera = in.readByte() != 0;
        maxSize = in.readInt();
        doneTitle = in.readString();
        folderTitle = in.readString();
        imageTitle = in.readString();
        rootDirectoryName = in.readString();
        directoryName = in.readString();
        isAlwaysShowDoneButton = in.readByte() != 0;
        selectedImages = in.createTypedArrayList(Image.CREATOR);
        requestCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(toolbarColor);
        out.writeString(statusBarColor);
        out.writeString(toolbarTextColor);
        out.writeString(toolbarIconColor);
        out.writeString(progressBarColor);
        out.writeString(backgroundColor);
        out.writeString(indicatorColor);
        out.writeByte((byte) (isCameraOnly ? 1 : 0));
        out.writeByte((byte) (isMultipleMode ? 1 : 0));
        out.writeByte((byte) (isFolderMode ? 1 : 0));
        out.writeByte((byte) (isShowNumberIndicator ? 1 : 0));
        out.writeByte((byte) (isShowCamera ? 1 : 0));
        out.writeInt(maxSize);
        out.writeString(doneTitle);
        out.writeString(folderTitle);
        out.writeString(imageTitle);
        out.writeString(rootDirectoryName);
        out.writeString(directoryName);
        out.writeByte((byte) (isAlwaysShowDoneButton ? 1 : 0));
        out.writeTypedList(selectedImages);
        out.writeInt(requestCode);
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
