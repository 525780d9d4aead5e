package app.core.ui.screens.main.notifications

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.BackgroundFactory
import com.elmerio.helpers.ViewUtils
import com.elmerio.helpers.applyFont
import com.elmerio.helpers.dpToPxFloat
import com.elmerio.model.Notification
import com.elmerio.optique.R

/**
 * The notifications list: each row shows the notification's icon on a disc of its colour, its
 * text (bold while unread) and how long ago it came. A tap goes to [itemClickListener].
 */
class NotificationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var itemClickListener: ((Notification) -> Unit)? = null
    private var items: List<Notification> = emptyList()

    /** Shows [list]: every notification of the pages loaded so far, up to [page]. */
    fun setItems(list: ArrayList<Notification>?, @Suppress("UNUSED_PARAMETER") page: Int) {
        // A copy is kept, so later changes to the caller's list show only after the next setItems.
        items = ArrayList(list.orEmpty())
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_notification, parent, false)) {}

    /**
     * The click listener is set on every bind because rows are reused.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val notification = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_icon)!!.apply {
            text = notification.hexIcon?.let { ViewUtils.iconText(it) }
            // The colour must be a string Color.parseColor can read, such as "#RRGGBB"; anything
            // else throws. A missing colour takes the primary colour.
            val color = notification.color?.let { Color.parseColor(it) } ?: ViewUtils.getPrimaryColor()
            // A 20dp corner radius.
            background = BackgroundFactory.create(0, 0, dpToPxFloat(20f), color)
        }
        view.findViewById<TextView>(R.id.tv_note)!!.apply {
            text = notification.note
            // Only read == 0 gets the unread font; a null read counts as read.
            applyFont(if (notification.read == 0L) 1 else 0)
        }
        view.findViewById<TextView>(R.id.tv_time)!!.text = notification.agoTime
        view.setOnClickListener { itemClickListener?.invoke(notification) }
    }
}
