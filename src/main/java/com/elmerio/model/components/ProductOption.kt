package com.elmerio.model.components

import com.google.gson.annotations.SerializedName
import com.elmerio.model.CartModel
import com.elmerio.model.components.order.Price

/**
 * A product option (radio, checkbox, image, text, ...) with its values. The selection state
 * (inputValues, inputField, imagesUrl) is app-side and kept out of equals.
 */
data class ProductOption(
    val id: Long? = null,
    val name: String? = null,
    /** Compared with FieldsType names, so kept as the raw string. */
    val type: String? = null,
    val required: Boolean? = null,
    @SerializedName("has_condition") val hasCondition: HasConditionEnum? = null,
    val values: ArrayList<Value>? = null
) {
    /**
     * Declared in the body, not the constructor, so equals, hashCode and copy ignore the
     * customer's selection, and a copy starts with none.
     */
    var inputValues: ArrayList<Value> = arrayListOf()
    var inputField: String? = null
    var imagesUrl: ArrayList<CartModel.UploadedFiles> = arrayListOf()

    /** Whether the customer gave this option a value: a chosen value, a text or an image. */
    fun hasValue(): Boolean = inputValues.isNotEmpty() || !inputField.isNullOrBlank() || imagesUrl.isNotEmpty()

    /**
     * One value of an option with its extra price; isSelected is app-side and kept out of equals.
     */
    data class Value(
        val id: Long? = null,
        val name: String? = null,
        val price: Price? = null
    ) {
        // Outside the constructor, so equals and copy ignore it and a copy starts unselected.
        var isSelected: Boolean = false
    }

    enum class HasConditionEnum {
        /**
         * Gson maps only the text "always" here; any other text leaves hasCondition null.
         */
        @SerializedName("always")
        Always
    }
}
