package com.eclipsesource.tabris.android.internal.nativeobject.gc

import android.graphics.Color

/**
 * [r, g, b] or [r, g, b, a], each 0 to 255; a missing alpha is opaque.
 */
fun colorTupleToInt(tuple: List<Int>) = Color.argb(tuple.getOrElse(3) { 255 }, tuple[0], tuple[1], tuple[2])

fun toIntegerList(list: PrimitiveList) = (0 until list.size()).map { list.getAsInteger(it) }
