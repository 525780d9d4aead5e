package unnamed

import androidx.navigation.fragment.NavHostFragment
import com.elmerio.controller.fragments.sub.brandDetails.BrandDetailsFragment
import com.elmerio.controller.fragments.sub.brands.BrandsFragment
import com.elmerio.model.components.Brand
import com.elmerio.model.components.DynamicComponentSubData
import com.elmerio.optique.R

/** A brand of the brands list (the grid's cards or the list's rows) opens the brand's products. */
class BrandsCallback(private val fragment: BrandsFragment) : (DynamicComponentSubData) -> Unit {
    override fun invoke(item: DynamicComponentSubData) {
        // The tapped item's fields are copied into a Brand, which goes to the details screen with
        // its arguments.
        val brand = Brand(item.id, item.name, item.description, item.banner, item.logo, item.arChar, item.enChar)
        // A missing name is passed as an empty string, so the details screen always gets a title
        // argument.
        NavHostFragment.findNavController(fragment)
            .navigate(R.id.brandDetailsFragment, BrandDetailsFragment.createArguments(item.name.orEmpty(), brand))
    }
}
