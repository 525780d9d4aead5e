/*
 * Two adapters for the product screen. ImagesAdapter keeps its own copy of the gallery, which
 * setImages replaces as a whole; TagsAdapter binds straight from the caller's tag list. Both
 * report taps through nullable callbacks the screen assigns.
 */
package shared.app.controller.fragments.sub.product.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.Tag
import com.elmerio.optique.R

/** A product's gallery, one page per image or video (a video shows its thumbnail). */
class ImagesAdapter : RecyclerView.Adapter<ImagesAdapter.Holder>() {
    private val images = arrayListOf<ProductDetails.Image>()
    var onImageClick: ((Int, String?, ProductDetails.ImageType?) -> Unit)? = null

    /**
     * The incoming list is copied, so later changes to the caller's list do not reach the gallery
     * until setImages is called again. Every call redraws all pages.
     */
    fun setImages(images: ArrayList<ProductDetails.Image>) {
        this.images.clear()
        this.images.addAll(images)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_product_image, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = images[position]
        val isVideo = image.type == ProductDetails.ImageType.video
        ViewUtils.loadImage(holder.image, if (isVideo) image.thumbnail else image.url)
        ViewUtils.setGone(holder.video, !isVideo)
        // The click passes the media url even for a video, whose page shows only the thumbnail,
        // along with the position at tap time.
        holder.itemView.setOnClickListener { onImageClick?.invoke(holder.adapterPosition, image.url, image.type) }
    }

    override fun getItemCount() = images.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.iv_image)!!
        val video: View = view.findViewById<View>(R.id.tv_video)!!
    }
}

/** A product's tags as chips; a tap opens the tag's products. */
class TagsAdapter(private val tags: ArrayList<Tag>) : RecyclerView.Adapter<TagsAdapter.Holder>() {
    var onTagClick: ((Tag) -> Unit)? = null

    /**
     * The cast needs cell_tag's root view to be a TextView; any other root fails here with a
     * ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_tag, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tag = tags[position]
        holder.text.text = tag.name
        holder.text.setOnClickListener { onTagClick?.invoke(tag) }
    }

    override fun getItemCount() = tags.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
