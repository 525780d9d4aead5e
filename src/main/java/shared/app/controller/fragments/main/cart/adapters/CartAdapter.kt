/*
 * Turns the cart's lines into cell_cart_item rows, followed by one cell_cart_clear row while the
 * list is not empty. User actions go to the nullable callbacks the cart screen assigns. The note
 * and upload actions first open a bottom sheet on the CartFragment found from the row view. A
 * quantity change reports both its direction and the full updated line.
 */
package shared.app.controller.fragments.main.cart.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.controller.fragments.main.cart.CartFragment
import com.elmerio.controller.fragments.main.cart.UploadImagesBottomSheetFragment
import com.elmerio.controller.fragments.main.cart.WriteNoteBottomSheetFragment
import com.elmerio.helpers.loadImage
import com.elmerio.helpers.setGone
import com.elmerio.model.CartModel
import com.elmerio.model.SelectedOption
import com.elmerio.optique.R

/**
 * The cart's lines, then a row that clears the cart. A line shows its image, name, chosen options,
 * note and price, with a quantity stepper and its delete, note, options and (when its product
 * takes files) upload actions; each change goes to the listener the cart screen set.
 */
class CartAdapter(private val cartProducts: ArrayList<CartModel.CartProduct>) : RecyclerView.Adapter<CartAdapter.Holder>() {
    var onUpdateListener: ((Long, String, Int, ArrayList<SelectedOption>) -> Unit)? = null
    var onDeleteListener: ((Long) -> Unit)? = null
    var onClearListener: (() -> Unit)? = null
    var onProductSelected: ((CartModel.CartProduct, Boolean) -> Unit)? = null
    var onCartProductChanged: ((Long, Boolean) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * With three lines there are four rows: positions 0 to 2 are lines and position 3 is the clear
     * row.
     */
    override fun getItemCount() = if (cartProducts.isEmpty()) 0 else cartProducts.size + 1

    override fun getItemViewType(position: Int) = if (position < cartProducts.size) 0 else 1

    override fun getItemId(position: Int) = if (position < cartProducts.size) cartProducts[position].id ?: -2L else Long.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(if (viewType == 0) R.layout.cell_cart_item else R.layout.cell_cart_clear, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        // The clear row only gets the clear click. Returning early keeps the line code below from
        // reading past the end of the list.
        if (position == cartProducts.size) return view.setOnClickListener { onClearListener?.invoke() }
        val item = cartProducts[position]
        // A missing id becomes 0 and a missing quantity becomes 1, and the callbacks below receive
        // these fallbacks.
        val id = item.id ?: 0L
        val quantity = item.quantity ?: 1
        val options = item.selectedOptions ?: arrayListOf()
        view.findViewById<ImageView>(R.id.iv_product)!!.loadImage(item.image)
        view.findViewById<TextView>(R.id.tv_name)!!.text = item.name
        view.findViewById<TextView>(R.id.tv_options)!!.apply {
            text = options.joinToString("\n") { "${it.optionName}: ${it.valueName}" }
            setGone(options.isEmpty())
        }
        view.findViewById<TextView>(R.id.tv_note)!!.apply { text = item.notes; setGone(item.notes.isNullOrEmpty()) }
        // When the discount details carry an item total, it is shown in place of the plain price.
        view.findViewById<TextView>(R.id.tv_price)!!.text = (item.discountDetails?.itemTotalPrice ?: item.price)?.formatWithCheck()
        view.findViewById<TextView>(R.id.tv_quantity)!!.text = quantity.toString()
        view.findViewById<View>(R.id.quantity_stepper)!!.setGone(item.hideQuantity == true)
        view.findViewById<View>(R.id.btn_plus)!!.setOnClickListener { changeQuantity(item, quantity, quantity + 1) }
        // The stepper stops at 1: tapping minus at quantity 1 does nothing, so a line can only be
        // removed through delete.
        view.findViewById<View>(R.id.btn_minus)!!.setOnClickListener { if (quantity > 1) changeQuantity(item, quantity, quantity - 1) }
        view.findViewById<View>(R.id.btn_delete)!!.setOnClickListener { onDeleteListener?.invoke(id) }
        view.findViewById<View>(R.id.btn_note)!!.apply {
            // Only an explicit false hides the note action; missing features or a null note flag
            // leave it shown.
            setGone(item.features?.note == false)
            setOnClickListener {
                // The sheet gets the row's current position. Its answer sends the edited note and
                // options, together with the quantity read from the list at that position when the
                // answer arrives.
                WriteNoteBottomSheetFragment(id, holder.bindingAdapterPosition, item.notes ?: "", options) { itemId, note, at, chosen ->
                    onUpdateListener?.invoke(itemId, note, cartProducts[at].quantity ?: 1, chosen)
                }.show(host(view).childFragmentManager, WriteNoteBottomSheetFragment::class.java.name)
            }
        }
        view.findViewById<View>(R.id.btn_options)!!.apply {
            setGone(item.options.isNullOrEmpty())
            // The store's cart lines are all products (type "product"): none picks a single "stone" option.
            setOnClickListener { onProductSelected?.invoke(item, false) }
        }
        view.findViewById<View>(R.id.btn_upload)!!.apply {
            // Unlike the note action, upload shows only when the flag is explicitly true.
            setGone(item.features?.uploadFile != true)
            setOnClickListener {
                val host = host(view)
                // Once the file is sent, the cart is asked for again to show it.
                UploadImagesBottomSheetFragment(ArrayList(item.uploadedFiles.orEmpty()), id) { host.fetchCart(4) }
                    .show(host.childFragmentManager, UploadImagesBottomSheetFragment::class.java.name)
            }
        }
    }

    private fun changeQuantity(item: CartModel.CartProduct, from: Int, to: Int) {
        // Plus at quantity 2 first reports the product id with true, then updates the line to
        // quantity 3 with its notes and options unchanged.
        onCartProductChanged?.invoke(item.productId ?: 0L, to > from)
        onUpdateListener?.invoke(item.id ?: 0L, item.notes ?: "", to, item.selectedOptions ?: arrayListOf())
    }

    /**
     * Finds the CartFragment that holds the row view. The sheets are shown on its child fragment
     * manager, and the upload sheet uses it to fetch the cart again.
     */
    private fun host(view: View) = FragmentManager.findFragment<CartFragment>(view)
}
