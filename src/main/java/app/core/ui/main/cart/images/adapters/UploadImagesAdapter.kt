/*
 * Binds each slot of the uploaded-file list to a cell and only reads the list, so the owner must
 * change uploadedFiles and notify. Both listeners take no position: every slot fires the same
 * callback, so the owner tracks which slot was meant.
 */
package app.core.ui.main.cart.images.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.loadImage
import com.elmerio.helpers.setGone
import com.elmerio.model.CartModel
import com.elmerio.optique.R

/** The image slots of a cart line: a tap picks an image into a slot, the cross on a filled one empties it. */
class UploadImagesAdapter(private val uploadedFiles: ArrayList<CartModel.UploadedFiles>) : RecyclerView.Adapter<UploadImagesAdapter.Holder>() {
    var selectImagesListener: (() -> Unit)? = null
    var deleteImageListener: (() -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_upload_image, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val url = uploadedFiles[position].url
        holder.itemView.findViewById<ImageView>(R.id.iv_image)!!.apply {
            // A null url clears the drawable so a reused cell does not keep another slot's
            // picture.
            if (url == null) setImageDrawable(null) else loadImage(url)
            setOnClickListener { selectImagesListener?.invoke() }
        }
        /**
         * The hint and the delete cross get opposite flags, so a slot shows exactly one of them.
         */
        holder.itemView.findViewById<View>(R.id.tv_pick_image)!!.setGone(url != null)
        holder.itemView.findViewById<View>(R.id.btn_delete_image)!!.apply {
            setGone(url == null)
            setOnClickListener { deleteImageListener?.invoke() }
        }
    }

    override fun getItemCount() = uploadedFiles.size
}
