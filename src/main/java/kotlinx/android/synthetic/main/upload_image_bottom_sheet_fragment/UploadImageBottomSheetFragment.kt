// What the Kotlin Android Extensions plugin generated for layout upload_image_bottom_sheet_fragment
// (the plugin is gone from Kotlin 2): one view lookup per id the importing fragment reads.
package kotlinx.android.synthetic.main.upload_image_bottom_sheet_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.optique.R

/**
 * requireView throws while the fragment has no view. Every access is a fresh lookup, and the !!
 * throws on a missing id.
 */
val Fragment.btn_send_image: View get() = requireView().findViewById<View>(R.id.btn_send_image)!!
val Fragment.tv_upload_image: TextView get() = requireView().findViewById<TextView>(R.id.tv_upload_image)!!
val Fragment.rv_images: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_images)!!
