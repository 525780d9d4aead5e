package com.elmerio.model.enums

/**
 * The input kind of a product option; callers compare ProductOption.type with these names.
 */
enum class FieldsType {
    /**
     * Names are matched against ProductOption.type text, so renaming breaks matching.
     */
    radio,
    image,
    checkbox,
    date,
    datetime,
    time,
    text,
    textarea,
    number
}
