/*
 * Shows and edits the user's profile: first and last name, birthday, gender, a profile picture,
 * and links to separate email and phone editors. The inflated view and the chosen gender live in
 * ProfileViewModel, so onCreateView can return the same view again, and onViewCreated wires it up
 * only while the model is not loading. The save action in the options menu reads the fields,
 * checks both names, and calls ProfileViewModel.updateProfile with the picture chosen in the image
 * picker, whose result arrives in onActivityResult. Taps on the rows all go through one onClick,
 * which opens the contact editor, the image picker, a date dialog or a gender dialog.
 */
package com.elmerio.controller.fragments.sub.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.core.controller.fragments.sub.profile.ProfileResponseListener
import app.core.utils.BackgroundFactory
import com.elmerio.helpers.ViewUtils.cornerRadii
import com.elmerio.helpers.ViewUtils.dpToPx
import com.elmerio.helpers.ViewUtils.dpToPxFloat
import com.elmerio.helpers.ViewUtils.formatDate
import com.elmerio.helpers.ViewUtils.getColor
import com.elmerio.helpers.ViewUtils.getPrimaryColor
import com.elmerio.helpers.ViewUtils.iconText
import com.elmerio.helpers.ViewUtils.openEditContact
import com.elmerio.helpers.ViewUtils.applyFont
import com.elmerio.helpers.ViewUtils.getDefaultIconColor
import com.bumptech.glide.Glide
import com.nguyenhoanglam.imagepicker.model.Config
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.ui.camera.CameraActivity
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.model.User
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.elmerio.widgets.ElmerioEditText
import com.elmerio.widgets.ElmerioIcons
import com.elmerio.widgets.ElmerioTextView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.util.Calendar
import java.util.Locale

class ProfileFragment : BaseFragment(),
    View.OnClickListener,
    DatePickerDialog.OnDateSetListener {
    /**
     * Created on first use and kept in this fragment's ViewModelStore, so the view and gender it
     * holds outlive a recreated view.
     */
    private val viewModel by lazy { ViewModelProvider(this)[ProfileViewModel::class.java] }

    /**
     * Set only from the first image the picker returns. Both this and imageName stay null until
     * then, and save passes them on as they are, so a save without a new picture sends null for
     * both.
     */
    private var imageFile  : File ? = null
    private var imageName : String ? = null

    /**
     * DatePickerDialog reports a zero-based month: picking 5 March 1990 calls this with 1990, 2,
     * 5, and formatDate gets those same values. The text set here is what save later reads as the
     * birthday.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        requireView().findViewById<ElmerioTextView>(R.id.tv_birth_day).text =
            formatDate(year, month, day)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs only when the model is not loading. onDestroy resets the flag to false, so a
        // new fragment instance sets up its view again.
        if (!viewModel.loading) {
            viewModel.responseListener = ProfileResponseListener(this)
            // This call passes 1, empty strings, a null file and the current gender, while the
            // save handler passes 2 and the entered values. The listener is assigned just before,
            // so it is in place for this request.
            ProfileViewModel.updateProfile(viewModel, 1, viewLifecycleOwner, "", "", "", null, "", viewModel.genderType, 0)

            requireView().findViewById<CircleImageView>(R.id.iv_user_image).setOnClickListener(this)

            // One 6dp radius is used for all four corners. The same drawable object then becomes
            // the background of each input row below.
            val cornerRadius = dpToPxFloat(view, 6f)
            val bgDrawable = BackgroundFactory.create(
                backgroundColor = getColor(requireContext(), R.color.lighter_border)
            )
            bgDrawable.cornerRadii = cornerRadii(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            )

            requireView().findViewById<EditText>(R.id.et_email)?.setOnClickListener(this)

            requireView().findViewById<ElmerioEditText>(R.id.et_first_name).background = bgDrawable
            requireView().findViewById<ElmerioEditText>(R.id.et_last_name).background = bgDrawable
            // Clicks on the whole container, not only the field inside it, reach onClick.
            requireView().findViewById<ConstraintLayout>(R.id.edit_email_container).apply {
                background = bgDrawable
                setOnClickListener(this@ProfileFragment)
            }

            requireView().findViewById<ElmerioTextView>(R.id.tv_birth_day).apply {
                background = bgDrawable
                setOnClickListener(this@ProfileFragment)
            }
            requireView().findViewById<ElmerioTextView>(R.id.tv_gender).apply {
                background = bgDrawable
                setOnClickListener(this@ProfileFragment)
            }

            requireView().findViewById<ConstraintLayout>(R.id.edit_phone_no_container).apply {
                background = bgDrawable
                setOnClickListener(this@ProfileFragment)
            }

            // Arrow icons point the other way for right-to-left Arabic layouts
            val isArabic = Locale.getDefault().language == "ar"
            requireView().findViewById<ElmerioIcons>(R.id.email_arrow_icon).apply {
                text = if (isArabic) {
                    iconText(60005)
                } else {
                    iconText(60008)
                }
            }

            // The phone field also routes its click to onClick, which maps it to the phone editor
            // just like its container.
            requireView().findViewById<ElmerioEditText>(R.id.et_phone_no).apply {
                setOnClickListener(this@ProfileFragment)
            }

            requireView().findViewById<ElmerioIcons>(R.id.phone_no_arrow_icon).apply {
                text = if (isArabic) {
                    iconText(60005)
                } else {
                    iconText(60008)
                }
            }

            // The edit badge gets its own drawable. The 1dp size, the lighter_border colour, the
            // 12.5dp radius and the primary colour are passed to BackgroundFactory.create by
            // position.
            val iconTextView = requireView().findViewById<ElmerioIcons>(R.id.edit_icon)
            val textColor = getPrimaryColor()

            val smallRadius = dpToPxFloat(requireView().findViewById<ElmerioIcons>(R.id.edit_icon), 12.5f)
            val stroke = ContextCompat.getColor(iconTextView.context, R.color.lighter_border)
            val bgStrokeDrawable = BackgroundFactory.create(
                dpToPx(iconTextView, 1f),
                stroke,
                smallRadius,
                textColor
            )
            iconTextView.background = bgStrokeDrawable
            iconTextView.text = iconText(60304)

            requireView().findViewById<ElmerioIcons>(R.id.edit_icon).setOnClickListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is kept in the view model and reused
        if (viewModel.rootView == null) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            viewModel.rootView = inflater.inflate(R.layout.fragment_profile, container, false)
        }
        return viewModel.rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own; a request still loading answered only the old view.
        viewModel.rootView = null
        viewModel.loading = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework does not call onCreateOptionsMenu, and the save action
        // never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)

        // The save button is a custom action view, so its click is handled by the listener set
        // here, not by onOptionsItemSelected.
        val layout: View = requireActivity().layoutInflater.inflate(R.layout.text_menu_view, null)

        layout.findViewById<TextView>(R.id.menu_title).also {
            it.text = getString(R.string.save)
            it.isClickable = true
            it.setTextColor(getDefaultIconColor())
            it.includeFontPadding = false
            applyFont(it, Typeface.BOLD)
            it.setOnClickListener {
                val firstName: String = requireView().findViewById<ElmerioEditText>(R.id.et_first_name).text.toString().trim()
                val lastName: String = requireView().findViewById<ElmerioEditText>(R.id.et_last_name).text.toString().trim()
                val birthDay: String = requireView().findViewById<ElmerioTextView>(R.id.tv_birth_day).text.toString()

                // Only the two trimmed names are required. An empty birthday text is sent as it
                // stands, and the picture is optional.
                val allValidationsSucceed = firstName.isNotEmpty() &&
                            lastName.isNotEmpty()
                if (allValidationsSucceed) {
                    ProfileViewModel.updateProfile(
                        viewModel, 2, viewLifecycleOwner, firstName, lastName, imageName, imageFile, birthDay,
                        viewModel.genderType, 0
                    )
                }
                else {
                    // callback is nullable, so with no host listener the failure toast is skipped
                    // without any sign.
                    callback?.onFragmentFunction(
                        FragmentFunctionType.ShowElmerioFailedToast,
                        getString(R.string.please_enter_required_data)
                    )
                }
            }
        }
        menu.findItem(R.id.menu_save).actionView = layout
    }

    override fun onClick(v: View) {
        // when compares v by equality with views looked up again on each click. The first branch
        // that matches wins, and a click from any other view does nothing.
        var arguments: Bundle?
        when(v) {
            // The email and phone branches differ only in the title string and the is_update_phone
            // flag passed to openEditContact.
            requireView().findViewById<ConstraintLayout>(R.id.edit_email_container), requireView().findViewById<EditText>(R.id.et_email) -> {
                arguments = Bundle()
                arguments.putString("the_title", getString(R.string.change_email_title))
                arguments.putBoolean("is_update_phone", false)
                openEditContact(this, arguments)
            }
            requireView().findViewById<ConstraintLayout>(R.id.edit_phone_no_container), requireView().findViewById<ElmerioEditText>(R.id.et_phone_no) -> {
                arguments = Bundle()
                arguments.putString("the_title", getString(R.string.change_phone_no_title))
                arguments.putBoolean("is_update_phone", true)
                openEditContact(this, arguments)
            }
            requireView().findViewById<ElmerioIcons>(R.id.edit_icon), requireView().findViewById<CircleImageView>(R.id.iv_user_image) -> {
                // Several options are set twice, and the later values win. The picker therefore
                // ends single-select, shows the camera tile, and always shows the done button.
                val  imagePickerConfig = Config().apply {
                    val resources = requireContext().resources

                    toolbarColor = "#212121"
                    statusBarColor = "#000000"
                    toolbarTextColor = "#FFFFFF"
                    toolbarIconColor = "#FFFFFF"
                    progressBarColor = "#4CAF50"
                    backgroundColor = "#424242"
                    indicatorColor = "#1976D2"
                    isCameraOnly = false
                    isMultipleMode = true
                    isFolderMode = true
                    isShowNumberIndicator = false
                    isShowCamera = true
                    maxSize = Int.MAX_VALUE
                    doneTitle = resources.getString(R.string.imagepicker_action_done)
                    folderTitle = resources.getString(R.string.imagepicker_title_folder)
                    imageTitle = resources.getString(R.string.imagepicker_title_image)
                    rootDirectoryName = Config.ROOT_DIR_DCIM

                    val packageManager: PackageManager = requireContext().packageManager
                    var appInfo: ApplicationInfo? = null
                    try {
                        // If the package name is not found, appInfo stays null and the folder name
                        // falls back to Camera.
                        appInfo = packageManager.getApplicationInfo(requireContext().applicationContext.packageName ?: "", 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                    val label = if (appInfo != null) packageManager.getApplicationLabel(appInfo) else "Camera"
                    directoryName = label as String

                    isAlwaysShowDoneButton = false

                    selectedImages = arrayListOf()

                    // Gallery picking without the camera tile, done button always shown
                    isCameraOnly = false
                    isMultipleMode = false
                    isShowCamera = true
                    doneTitle = resources.getString(R.string.imagepicker_action_done)
                    isAlwaysShowDoneButton = true

                    requestCode = 101
                }

                // With isCameraOnly false, as set above, this takes the ImagePickerActivity
                // branch. The camera branch and the transition override below apply only to a
                // camera-only config.
                val intent = if (!imagePickerConfig.isCameraOnly) {
                    Intent(activity, ImagePickerActivity::class.java).apply {
                        putExtra("ImagePickerConfig", imagePickerConfig)
                    }
                } else {
                    Intent(activity, CameraActivity::class.java).apply {
                        putExtra("ImagePickerConfig", imagePickerConfig)
                        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    }
                }
                if (imagePickerConfig.isCameraOnly) {
                    activity?.overridePendingTransition(0, 0)
                }
                // The request code is 101, which onActivityResult checks before it reads the
                // picked images.
                startActivityForResult(intent, imagePickerConfig.requestCode)
            }


            requireView().findViewById<ElmerioTextView>(R.id.tv_birth_day) -> {
                // The dialog opens on today's date. Setting maxDate to now stops a future birthday
                // from being picked.
                val default = Calendar.getInstance()
                val ctx = requireView().findViewById<ElmerioTextView>(R.id.tv_birth_day).context
                val dialog = DatePickerDialog(
                    ctx, R.style.DialogTheme,
                    this, default[Calendar.YEAR], default[Calendar.MONTH],
                    default[Calendar.DAY_OF_MONTH]
                )
                val datePicker = dialog.datePicker
                datePicker.maxDate = default.timeInMillis
                dialog.show()
            }

            requireView().findViewById<ElmerioTextView>(R.id.tv_gender) -> {
                // The dialog starts on the stored gender. The callback saves the choice in the
                // model, where save reads it, and shows the male label for male and the female
                // label for any other value.
                SelectGenderDialog(
                    viewModel.genderType
                ) {
                    viewModel.genderType = it
                    requireView().findViewById<ElmerioTextView>(R.id.tv_gender).text = getString(if (it == User.GenderType.male) R.string.male else R.string.female)
                }.show(childFragmentManager, "SelectGenderBottomSheetFragment")
            }
        }
    }





    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, a different request or missing data keeps any earlier selection. super
        // is still called for every result.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra becomes an empty list, so firstOrNull yields null and the fields
            // stay unchanged. Only the first image is used.
            val images = data.getParcelableArrayListExtra<Image>("ImagePickerImages") ?: ArrayList()

            images.firstOrNull()?.let {
                imageFile = File(it.path)
                imageName = it.name
                // The preview loads from the local path into the same circle view whose click
                // opened the picker.
                Glide.with(requireContext()).load(it.path).into(requireView().findViewById<CircleImageView>(R.id.iv_user_image))
            }

        }

        super.onActivityResult(requestCode, resultCode, data)
    }

}
