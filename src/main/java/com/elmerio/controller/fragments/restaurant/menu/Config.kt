package com.elmerio.controller.fragments.restaurant.menu

import android.content.Intent
import app.core.network.ApiClient
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity

/** The menu's launch settings. */
object Config {
    object LaunchIntents {
        /** The image picker's screen, for one image or, with [multiple], several. */
        @JvmStatic
        fun imagePicker(multiple: Boolean): Intent = Intent(ApiClient.app, ImagePickerActivity::class.java)
            .putExtra("ImagePickerConfig", com.nguyenhoanglam.imagepicker.model.Config().apply { isMultipleMode = multiple })
    }
}
