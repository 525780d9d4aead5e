/*
 * Builds one tab page per size guide. The pager adapter and the tab configurator each read the
 * guides from a different source, so both must hold the same list in the same order for tab names
 * to match their pages.
 */
package app.core.ui.fragments.sub.productdetails.sizeguide

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.elmerio.controller.fragments.sub.productDetails.sizeGuide.SizeGuideBottomSheetFragment
import com.elmerio.controller.fragments.sub.productDetails.sizeGuide.SizeGuideDetailsFragment
import com.elmerio.model.components.SizeGuides
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** One page per size guide, each showing the guide's description. */
class SizeGuidePagerAdapter(fragment: Fragment, private val guides: ArrayList<SizeGuides>) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = guides.size

    override fun createFragment(position: Int): Fragment = SizeGuideDetailsFragment().apply {
        // The whole `SizeGuides` object goes under "content_html", so `SizeGuides` must be
        // `Serializable` for `putSerializable` to take it.
        arguments = Bundle().apply { putSerializable("content_html", guides[position]) }
    }
}

/** Each tab carries its guide's name. */
class SizeGuideTabConfigurator(private val fragment: SizeGuideBottomSheetFragment) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // This casts `fragment.sizeGuides.value` to a list: it throws if the value is null or has
        // another type, and it shows the wrong name if the list differs from the adapter's
        // `guides`.
        @Suppress("UNCHECKED_CAST")
        tab.text = (fragment.sizeGuides.value as ArrayList<SizeGuides>)[position].name
    }
}
