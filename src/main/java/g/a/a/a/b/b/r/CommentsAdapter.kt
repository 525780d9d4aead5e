/*
 * Shows whatever Comment objects the owner has put in items. The page screen's handler clears and
 * refills the list, or inserts at its head, and then notifies the adapter itself.
 */
package g.a.a.a.b.b.r

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.model.components.Comment
import com.elmerio.optique.R

/** Comments, newest first: the customer's name, the date and the text. */
class CommentsAdapter : RecyclerView.Adapter<CommentsAdapter.Holder>() {
    @JvmField val items = arrayListOf<Comment>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_comment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val comment = items[position]
        holder.name.text = comment.customer?.name
        // The date text comes from the comment's own getCommentDate, using the row's context.
        holder.date.text = comment.getCommentDate(holder.itemView.context)
        holder.content.text = comment.content
    }

    override fun getItemCount() = items.size

    /**
     * The three text views are looked up once, when the holder is created, so each bind only sets
     * their text.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tv_comment_name)!!
        val date: TextView = view.findViewById<TextView>(R.id.tv_comment_date)!!
        val content: TextView = view.findViewById<TextView>(R.id.tv_comment_content)!!
    }
}
