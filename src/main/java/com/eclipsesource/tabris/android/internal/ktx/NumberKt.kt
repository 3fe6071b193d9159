/*
 * Provides number and color helpers. Dip and pixel conversions use the display density. Color ints
 * can be split into channels, have their alpha scaled, or get a disabled state whose alpha factor
 * comes from a theme fraction attribute.
 */
package com.eclipsesource.tabris.android.internal.ktx

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.alpha
import com.eclipsesource.tabris.android.Scope
import okhttp3.internal.toHexString
import kotlin.math.roundToInt

fun Number.toPixel(view: View) = toPixel(view.context)

fun Number.toPixel(scope: Scope): Float = toPixel(scope.context)

/**
 * Multiplies by density, so 10 at density 2.0 gives 20f pixels.
 */
fun Number.toPixel(context: Context) = this.toFloat() * context.resources.displayMetrics.density

fun Number.toDip(view: View) = toDip(view.context)

fun Number.toDip(scope: Scope) = toDip(scope.context)

/**
 * Divides by density, so 30 pixels at density 3.0 gives 10f.
 */
fun Number.toDip(context: Context) = this.toFloat() / context.resources.displayMetrics.density

/**
 * Scales only the alpha channel, rounding the result: alpha 200 with factor 0.5 gives 100.
 */
@ColorInt
fun Int.multAlpha(@FloatRange(from = 0.0, to = 1.0) factor: Float): Int =
    ColorUtils.setAlphaComponent(this, (this.alpha * factor).roundToInt())

fun @receiver:ColorInt Int.toColorTuple(): List<Int> =
    listOf(Color.red(this), Color.green(this), Color.blue(this), Color.alpha(this))

/**
 * The first state spec matches disabled views and gets the faded color; the empty spec matches
 * every other state.
 */
fun @receiver:ColorInt Int.withDisabledState(context: Context): ColorStateList {
    return ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(
            multAlpha(getFractionValue(context, android.R.attr.disabledAlpha)),
            this
        )
    )
}

@FloatRange(from = 0.0, to = 1.0)
fun getFractionValue(context: Context, @AttrRes attrId: Int): Float {
    val typedArray = context.obtainStyledAttributes(intArrayOf(attrId))
    require(typedArray.hasValue(0)) { "Can not obtain fraction value for attribute #0x${attrId.toHexString()}" }
    return typedArray.getFloat(0, -1f).also { typedArray.recycle() }
}

/**
 * True only when all bits of flag are set, so a flag of 0 always passes.
 */
infix fun Int.hasFlag(flag: Int) = and(flag) == flag
