/*
 * Reads theme attributes from a Context. The attribute is resolved through the theme into a
 * TypedValue, and its data is used as a style to obtain a one-entry TypedArray. The value is read
 * only when present, and null is returned otherwise.
 */
package com.eclipsesource.tabris.android.internal.ktx

import android.content.Context
import android.content.res.TypedArray
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Throws IllegalArgumentException naming the attribute's entry when no color is found.
 */
@ColorInt
fun Context.getColorFromAttr(@AttrRes resId: Int): Int = requireNotNull(getColorFromAttrOrNull(resId)) {
    "Color of attribute '${resources.getResourceEntryName(resId)}' not found"
}

@ColorInt
fun Context.getColorFromAttrOrNull(@AttrRes resId: Int): Int? = resolveOrNull(resId) { getColor(0, 0) }

fun Context.getBooleanFromAttrOrNull(@AttrRes resId: Int): Boolean? = resolveOrNull(resId) { getBoolean(0, false) }

/**
 * Returns 0 when the attribute does not resolve, since resourceId keeps its default.
 */
fun Context.getResIdFromAttr(@AttrRes resId: Int) = with(TypedValue()) {
    theme.resolveAttribute(resId, this, true)
    resourceId
}

private inline fun <T> Context.resolveOrNull(@AttrRes resId: Int, action: TypedArray.() -> T) = with(TypedValue()) {
    theme.resolveAttribute(resId, this, true)
    val typedArray = obtainStyledAttributes(data, intArrayOf(resId))
    (if (typedArray.hasValue(0)) action(typedArray) else null).also { typedArray.recycle() }
}
