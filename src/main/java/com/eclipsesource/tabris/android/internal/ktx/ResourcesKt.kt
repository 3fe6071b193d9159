/*
 * Resolves color and dimension resource ids against a Context. toColorStateList wraps one color
 * for all states.
 */
package com.eclipsesource.tabris.android.internal.ktx

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat

@ColorInt
fun @receiver:ColorRes Int.toColorInt(context: Context): Int = ContextCompat.getColor(context, this)

fun @receiver:ColorRes Int.toColorStateList(context: Context): ColorStateList =
    ColorStateList.valueOf(toColorInt(context))

/**
 * getDimensionPixelOffset truncates the pixel value to an int, while toDimenFloat keeps the
 * fraction.
 */
@Dimension
fun @receiver:DimenRes Int.toDimenInt(context: Context): Int = context.resources.getDimensionPixelOffset(this)

@Dimension
fun @receiver:DimenRes Int.toDimenFloat(context: Context): Float = context.resources.getDimension(this)
