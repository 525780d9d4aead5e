/*
 * Supplies the slider's dots; items only sets how many dots there are, since binding never reads
 * its values.
 */
package core.app.view.indicator

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One dot per page; the first page's dot starts selected. */
class IndicatorAdapter : RecyclerView.Adapter<IndicatorAdapter.Holder>() {

    @JvmField
    val items = ArrayList<Int>()

    class Holder(val dot: IndicatorItemView) : RecyclerView.ViewHolder(dot)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(IndicatorItemView(parent.context))

    /**
     * Only the dot at position 0 is bound as selected, and every other dot is bound unselected.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = holder.dot.setSelectedState(position == 0)

    override fun getItemCount() = items.size
}
