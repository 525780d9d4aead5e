package app.common.ui.fragments.main.cart

import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import com.elmerio.controller.fragments.main.cart.CardViewModel

/** Hands each state of a cart request to the cart screen, through [CardViewModel.onResult]. */
class CartObserver(private val viewModel: CardViewModel) : Observer<AnalyticsResult<*>> {
    override fun onChanged(value: AnalyticsResult<*>) {
        // With no onResult set, the state is dropped.
        viewModel.onResult?.invoke(value)
    }
}
