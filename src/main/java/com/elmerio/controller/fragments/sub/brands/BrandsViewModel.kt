/*
 * Fetches one page of brands for a keyword and loads the same results into two list adapters,
 * replacing their contents when the response is page 1 and appending otherwise. getBrands requests
 * the page held in pagination.currentPage and then swaps in the pagination object the response
 * carries, so a caller must advance currentPage between calls. toggleLiveData is raised while the
 * request is outstanding and lowered at the end, errors are posted to messageLiveData, and
 * emptyState tells observers whether the secondary list ended up empty.
 */
package com.elmerio.controller.fragments.sub.brands

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.services.api.ApiService
import app.shop.ui.fragments.sub.brands.BrandSecondaryAdapter
import app.shop.ui.fragments.sub.brands.BrandsAdapter
import app.core.components.result.MainRepository
import com.elmerio.helpers.cast
import com.elmerio.model.ResponseListModel
import com.elmerio.model.components.DynamicComponentSubData
import com.elmerio.model.components.Pagination
import com.elmerio.utils.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class BrandsViewModel @Inject constructor(private val apiService: ApiService, private val repository: MainRepository) : BaseViewModel() {

    var isLoading = false
    /**
     * setHasStableIds must be set before the adapter is attached to a RecyclerView, which is why
     * it is applied at construction.
     */
    val brandsAdapter = BrandsAdapter().apply { setHasStableIds(true) }
    val secondaryAdapter = BrandSecondaryAdapter().apply { setHasStableIds(true) }
    /**
     * Each successful response replaces this, falling back to a fresh Pagination when the response
     * has none; its currentPage picks the page the next getBrands call asks for.
     */
    var pagination = Pagination()
    var emptyState = MutableLiveData<Boolean>()

    fun getBrands(keyword: String) {
        viewModelScope.launch {

            // The page size is fixed at 20 items per request.
            val brandDef = repository.requestAsync(apiService.getBrands(keyword, pagination.currentPage, 20))
            toggleLiveData.postValue(true)

            brandDef.await().apply {
                // On failure the error text is posted and the success branch below is skipped, so
                // both adapters keep their current items.
                this.exceptionOrNull()?.let {
                    messageLiveData.postValue(repository.getErrorMessage(it.cast<Exception>()))
                }
                if (isSuccess) {
                    getOrNull().cast<ResponseListModel<*>?>().let { model ->
                        isLoading = false
                        pagination = model?.pagination ?: Pagination()
                        (model?.data.cast<ArrayList<DynamicComponentSubData>?>() ?: arrayListOf()).apply {
                            // The branch follows the page number the response reports, not the one
                            // requested: page 1 clears and refills the list, while page 3 bringing
                            // 20 items onto 40 existing ones notifies an insert at positions 40 to
                            // 59.
                            when (pagination.currentPage) {
                                1 -> {
                                    brandsAdapter.items.clear()
                                    brandsAdapter.items.addAll(this)
                                    brandsAdapter.notifyDataSetChanged()
                                }
                                else -> {
                                    val previousSize = brandsAdapter.items.size
                                    brandsAdapter.items.addAll(this)
                                    brandsAdapter.notifyItemRangeInserted(previousSize, this.size)
                                }
                            }
                        }
                        (model?.data.cast<ArrayList<DynamicComponentSubData>?>() ?: arrayListOf()).apply {
                            when (pagination.currentPage) {
                                1 -> {
                                    secondaryAdapter.items.clear()
                                    secondaryAdapter.items.addAll(this)
                                    secondaryAdapter.notifyDataSetChanged()
                                }
                                else -> {
                                    val previousSize = secondaryAdapter.items.size
                                    secondaryAdapter.items.addAll(this)
                                    secondaryAdapter.notifyItemRangeInserted(previousSize, this.size)
                                }
                            }
                        }
                        // Set directly rather than posted, which works because viewModelScope runs
                        // on the main thread.
                        emptyState.value = secondaryAdapter.items.isEmpty()
                    }
                }
            }
            toggleLiveData.postValue(false)
        }

    }
}
