/*
 * Lists the design codes that identify the dynamic carousel item templates; each of the eight
 * constants carries the lowercase string form of its own name, read through value.
 */
package jp.co.weltalin.android.ads.dynamic

/**
 * Design code to identify the template.
 */
enum class ItemDesignCode(val value: String) {

    ITEM_DYNAMIC_CAROUSEL_001("item_dynamic_carousel_001"),

    ITEM_DYNAMIC_CAROUSEL_002("item_dynamic_carousel_002"),
    ITEM_DYNAMIC_CAROUSEL_003("item_dynamic_carousel_003"),
    ITEM_DYNAMIC_CAROUSEL_004("item_dynamic_carousel_004"),
    ITEM_DYNAMIC_CAROUSEL_005("item_dynamic_carousel_005"),
    ITEM_DYNAMIC_CAROUSEL_006("item_dynamic_carousel_006"),
    ITEM_DYNAMIC_CAROUSEL_007("item_dynamic_carousel_007"),
    ITEM_DYNAMIC_CAROUSEL_008("item_dynamic_carousel_008"),
}
