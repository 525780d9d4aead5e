package app.core.controller.fragments.sub.brands

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.EndlessScrollListener
import com.elmerio.controller.fragments.sub.brands.BrandsFragment
import kotlin.jvm.internal.Ref

/**
 * The keyword is read from the field each time a request is made.
 */
private fun BrandsFragment.keyword() = getBinding().etSearch.text.toString()

/** The brands list's next page when it scrolls near its end (grid or list), for the search in the field. */
class GridScrollListener(private val fragment: BrandsFragment, layoutManager: RecyclerView.LayoutManager, threshold: Int) :
    EndlessScrollListener(layoutManager, threshold) {
    override fun isLastPage() = fragment.getViewModel().pagination.next == null
    override fun isLoading() = fragment.getViewModel().isLoading

    override fun loadMore() {
        val viewModel = fragment.getViewModel()
        // isLoading turns true before the page changes, so the scroll does not ask again until the
        // page has come back.
        viewModel.isLoading = true
        viewModel.pagination.currentPage++
        viewModel.getBrands(fragment.keyword())
    }
}

/** The search field's Enter key searches the brands again from the first page. */
class SearchKeyListener(private val fragment: BrandsFragment) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only Enter's key-up searches; returning false lets every other key, and Enter's
        // key-down, reach the field.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.action != KeyEvent.ACTION_UP) return false
        // A new search starts again at page 1.
        fragment.getViewModel().pagination.currentPage = 1
        fragment.getViewModel().getBrands(fragment.keyword())
        return true
    }
}

/**
 * Typing in the search field searches the brands from the first page. [typed] turns true with the
 * first change, so that clearing the field afterwards lists every brand again.
 */
class SearchTextWatcher(private val typed: Ref.BooleanRef, private val fragment: BrandsFragment) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(text: Editable?) {
        // An empty field before any typing (such as on setup) sends no request; once typed,
        // clearing it searches with "" and so lists every brand.
        if (text.isNullOrEmpty() && !typed.element) return
        typed.element = true
        fragment.getViewModel().pagination.currentPage = 1
        fragment.getViewModel().getBrands(text.toString())
    }
}

/** The brands' tabs: 0 the grid, 1 a list with a divider between the rows. */
class TabItemClickListener(private val fragment: BrandsFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // The grid is set up by the fragment itself.
        if (position == 0) return fragment.setupRecyclerView()
        val list = fragment.getBinding().rvBrands
        val layoutManager = LinearLayoutManager(list.context)
        list.layoutManager = layoutManager
        list.addItemDecoration(fragment.itemDecorationLazy.value as RecyclerView.ItemDecoration)
        list.adapter = fragment.getViewModel().brandsAdapter
        // The list asks for the next page 20 rows before its end.
        list.addOnScrollListener(GridScrollListener(fragment, layoutManager, 20))
    }
}
