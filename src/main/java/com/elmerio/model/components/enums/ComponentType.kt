package com.elmerio.model.components.enums

import com.google.gson.annotations.SerializedName

/**
 * The type of a home section. Callers switch on the ordinal, so the declaration order is fixed:
 * 0-1 need settings.image, 3-8 need settings.items.
 */
enum class ComponentType {
    /**
     * Reordering or inserting constants shifts the ordinals that callers switch on.
     */
    banner,

    @SerializedName("half_banner")
    halfBanner,
    title,
    slider,
    categories,
    brands,
    products,
    offers,
    tags
}
