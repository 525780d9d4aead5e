/*
 * Shows the payment methods as a row of images, one per method, with each method's logo as the
 * picture and its name as the content description.
 */
package app.common.ui.fragments.main.cart.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.helpers.PaymentMethod
import com.elmerio.helpers.loadImage
import com.elmerio.optique.R

/** The logos of the store's payment methods, each named for the screen reader. */
class PaymentMethodsAdapter(private val methods: ArrayList<PaymentMethod>) : RecyclerView.Adapter<PaymentMethodsAdapter.Holder>() {

    /**
     * The cell is just its root ImageView, so the holder keeps no child views.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell_payment_method, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        (holder.itemView as ImageView).apply {
            contentDescription = methods[position].name
            loadImage(methods[position].logo)
        }
    }

    override fun getItemCount() = methods.size

    /**
     * A method with no id falls back to its position, so the third one gets 2.
     */
    override fun getItemId(position: Int) = methods[position].id ?: position.toLong()
}
