/*
 * Lets the user pick one image for a cart item and upload it from a bottom sheet. onViewCreated
 * fills uploadedFiles from imagesList, or with one blank entry, and wires the adapter's select and
 * delete listeners. Selecting launches the image picker with request code 101, and
 * onActivityResult stores the picked file and name and writes its path into the first list entry.
 * The send button uploads through CartRepository only when a file and a name are both held. The
 * fragment and the adapter share uploadedFiles, so changes show only after notifyDataSetChanged.
 */
package com.elmerio.controller.fragments.main.cart

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.core.helpers.ReOrderHelper
import app.core.repository.CartRepository
import app.core.ui.main.cart.images.UploadImageObserver
import app.core.ui.main.cart.images.adapters.UploadImagesAdapter
import app.core.utils.BackgroundFactory
import app.core.view.recycler.decoration.SpacingItemDecoration
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.applyFont
import com.elmerio.helpers.dpToPx
import com.elmerio.helpers.dpToPxFloat
import com.nguyenhoanglam.imagepicker.ui.camera.CameraActivity
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity
import com.elmerio.controller.fragments.BaseBottomSheetFragment
import com.elmerio.model.CartModel
import com.elmerio.optique.R

import com.nguyenhoanglam.imagepicker.model.Config
import com.nguyenhoanglam.imagepicker.model.Image

import java.io.File

import kotlinx.android.synthetic.main.upload_image_bottom_sheet_fragment.*

class UploadImagesBottomSheetFragment(
    private val imagesList: ArrayList<CartModel.UploadedFiles>,
    private val sourceId: Long,
    val onImagesSelected: (() -> Unit)?,
) : BaseBottomSheetFragment() {
    // The slot that every pick and delete writes to; onViewCreated ensures at least one entry
    // exists, so index 0 is always present once the view is set up.
    companion object {
        const val INITIAL_INDEX = 0
    }

    // Set only together with selectedImageName from a successful picker result and cleared
    // together on delete; the send button does nothing unless both are non-null.
    private var selectedFile: File? = null
    private var selectedImageName: String? = null
    // Owned by the fragment and passed to the adapter, so the adapter redraws entries changed here
    // once notifyDataSetChanged is called.
    private val uploadedFiles = ArrayList<CartModel.UploadedFiles>()
    private val imagesAdapter: UploadImagesAdapter = UploadImagesAdapter(uploadedFiles = uploadedFiles)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.upload_image_bottom_sheet_fragment, container, false)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // 101 matches the config.requestCode set before the picker launches; results for any other
        // code are ignored.
        when (requestCode) {
            101 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Multiple mode is switched off before launch, so firstOrNull takes the one
                    // picked image; a null or empty list leaves the selection and the list
                    // unchanged.
                    val images = data.getParcelableArrayListExtra<Image>("ImagePickerImages")
                    val selectedImage = images?.firstOrNull()
                    if (selectedImage != null) {
                        selectedFile = File(selectedImage.path)
                        selectedImageName = selectedImage.name

                        // Only the first entry's url is overwritten, so a second pick replaces the
                        // first image instead of adding one.
                        val item = uploadedFiles[INITIAL_INDEX]
                        item.url = selectedFile?.path

                        imagesAdapter.notifyDataSetChanged()
                    }
                }
                return
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Filled on the first view creation only, so a recreated view does not show imagesList twice.
        if (uploadedFiles.isEmpty()) {
            // Example: an empty imagesList gives one blank UploadedFiles so the adapter has a slot
            // to show; two incoming files are both shown, but picks still replace only the first.
            uploadedFiles.addAll(imagesList)
            if (uploadedFiles.isEmpty())
                uploadedFiles.add(CartModel.UploadedFiles())
        }

        btn_send_image.apply {
            background = BackgroundFactory.create(
                cornerRadius = dpToPxFloat(8f),
                backgroundColor = ViewUtils.getPrimaryColor()
            )
            setOnClickListener {
                // The upload starts only after a pick, and the cart id falls back to 0L when
                // ReOrderHelper returns no cart. The observer is bound to viewLifecycleOwner, so
                // it stops receiving results once the view is destroyed.
                selectedFile?.let { file ->
                    selectedImageName?.let { name ->
                        CartRepository().request(
                            type = 7,
                            cartId = ReOrderHelper.getInstance().getCart(requireContext())?.cartId ?: 0L,
                            itemId = sourceId,
                            fileName = name,
                            file = file
                        ).observe(
                            viewLifecycleOwner,
                            UploadImageObserver(this@UploadImagesBottomSheetFragment)
                        )
                    }
                }
            }
        }
        tv_upload_image.applyFont()
        rv_images.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val spacing = dpToPx(8f)
            // The 8 dp spacing is converted to pixels once and passed four times.
            addItemDecoration(SpacingItemDecoration(intArrayOf(spacing, spacing, spacing, spacing)))
            // Builds the picker Config and starts the picker. Several fields are assigned twice,
            // and the later values win: single-image mode, the done button always shown, and a
            // camera option in the gallery.
            imagesAdapter.selectImagesListener = {
                val fragment = this@UploadImagesBottomSheetFragment
                val fragmentContext = fragment.context
                val config = Config()
                val resources = fragmentContext!!.resources
                config.toolbarColor = "#212121"
                config.statusBarColor = "#000000"
                config.toolbarTextColor = "#FFFFFF"
                config.toolbarIconColor = "#FFFFFF"
                config.progressBarColor = "#4CAF50"
                config.backgroundColor = "#424242"
                config.indicatorColor = "#1976D2"
                config.isCameraOnly = false
                config.isMultipleMode = true
                config.isFolderMode = true
                config.isShowNumberIndicator = false
                config.isShowCamera = true
                config.maxSize = Int.MAX_VALUE
                config.doneTitle = resources.getString(R.string.imagepicker_action_done)
                config.folderTitle = resources.getString(R.string.imagepicker_title_folder)
                config.imageTitle = resources.getString(R.string.imagepicker_title_image)
                config.rootDirectoryName = Config.ROOT_DIR_DCIM

                val packageManager = fragmentContext.packageManager
                var info: ApplicationInfo? = null
                try {
                    val packageName = fragmentContext.applicationContext.packageName
                    // Looks up this app's own ApplicationInfo so its label can name the picker's
                    // directory; if the lookup throws NameNotFoundException, "Camera" is used
                    // instead.
                    info = packageManager.getApplicationInfo(packageName ?: "", 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    // the default label is used below
                }
                val applicationLabel: CharSequence = if (info != null) {
                    packageManager.getApplicationLabel(info)
                } else {
                    "Camera"
                }
                config.directoryName = applicationLabel as String
                config.isAlwaysShowDoneButton = false
                config.selectedImages = ArrayList<Image>()
                config.isCameraOnly = false
                config.isMultipleMode = false
                config.isShowCamera = true
                config.doneTitle = "\u062a\u0645"
                config.isAlwaysShowDoneButton = true
                config.requestCode = 101

                val intent: Intent
                if (!config.isCameraOnly) {
                    // isCameraOnly was set to false above, so this gallery branch runs, with the
                    // Config passed under the "ImagePickerConfig" extra.
                    intent = Intent(fragment.activity, ImagePickerActivity::class.java)
                    intent.putExtra("ImagePickerConfig", config)
                } else {
                    intent = Intent(fragment.activity, CameraActivity::class.java)
                    intent.putExtra("ImagePickerConfig", config)
                    intent.addFlags(65536)
                }
                var pickerRequestCode = config.requestCode
                if (pickerRequestCode == 100) {
                    pickerRequestCode = 100
                }
                if (config.isCameraOnly) {
                    fragment.activity?.overridePendingTransition(0, 0)
                }
                fragment.startActivityForResult(intent, pickerRequestCode)
            }
            // Clears the first slot's url and the held file and name, so send does nothing until a
            // new pick; the now blank entry stays in the list as the slot for the next image.
            imagesAdapter.deleteImageListener = {
                uploadedFiles[INITIAL_INDEX].url = null
                selectedFile = null
                selectedImageName = null
                imagesAdapter.notifyDataSetChanged()
            }
            // The adapter is attached only after both of its listeners are set.
            adapter = imagesAdapter
        }
    }
}
