package com.elmerio.controller.fragments.restaurant.restaurantBranches

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import com.elmerio.controller.activities.MapActivity
import com.elmerio.controller.fragments.RestaurantBaseFragment
import com.elmerio.helpers.asModel
import com.elmerio.model.Branch
import com.elmerio.model.ResponseListModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import org.json.JSONObject

/**
 * The store's branches. A branch opens the edit/remove sheet: edit picks its place on the map,
 * remove deletes it; the list shows the store's answer each time.
 */
class RestaurantBranchesFragment : RestaurantBaseFragment() {
    private val viewModel by lazy { ViewModelProvider(this).get(RestaurantBranchesViewModel::class.java) }
    private val branches = ArrayList<Branch>()
    private val adapter = BranchesAdapter()
    private var moving: Branch? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_restaurant_branches, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_branches).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RestaurantBranchesFragment.adapter
        }
        viewModel.resultCallback = { show(it) }
        load(1, 0, HashMap<String, Any>())
    }

    private fun load(type: Int, id: Long, body: HashMap<String, Any>) =
        RestaurantBranchesViewModel.loadBranches(viewModel, viewLifecycleOwner, type, id, 0, body, 0)

    private fun onOptionSelected(branch: Branch, edit: Boolean) {
        if (!edit) return load(3, branch.id ?: 0, HashMap())
        moving = branch
        val place = JSONObject().put("lat", branch.lat).put("lng", branch.lng)
        startActivityForResult(Intent(requireContext(), MapActivity::class.java).putExtra("location_details", place.toString()), 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val latLng = data?.getDoubleArrayExtra("latLng")
        val branch = moving
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && latLng != null && branch != null) {
            load(2, branch.id ?: 0, hashMapOf("lat" to latLng[0], "lng" to latLng[1]))
        }
    }

    private fun show(result: AnalyticsResult<*>) {
        if (!succeeded(callback, result)) return
        branches.clear()
        branches.addAll(result.data.asModel<ResponseListModel<Branch>>()?.data.orEmpty())
        adapter.notifyDataSetChanged()
        result.alertMessage?.let { callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, it) }
    }

    /** One row a branch: its name, then its address and city. */
    inner class BranchesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_branch, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val branch = branches[position]
            holder.itemView.findViewById<TextView>(R.id.tv_branch_name).text = branch.name
            holder.itemView.findViewById<TextView>(R.id.tv_branch_address).text = listOfNotNull(branch.address, branch.city).joinToString(", ")
            holder.itemView.setOnClickListener {
                EditOrRemoverBranchBottomSheetFragment { edit -> onOptionSelected(branch, edit) }.show(childFragmentManager, null)
            }
        }

        override fun getItemCount() = branches.size
    }
}
