/*
 * Shows each link in images as one page. Each cell is inflated from cell_zoom_image, whose root
 * must be an ImageView for the cast to hold, and the link at that position is loaded through
 * ViewUtils.loadImage.
 */
package core.app.ui.base.images

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.optique.R

/** Full-screen pages of images, one per link. */
class ImagesAdapter : RecyclerView.Adapter<ImagesAdapter.Holder>() {
    /**
     * Changing or replacing this list sends no change notice, so the caller has to notify the
     * adapter.
     */
    @JvmField var images: ArrayList<String> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_zoom_image, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) = ViewUtils.loadImage(holder.image, images[position])

    override fun getItemCount() = images.size

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
