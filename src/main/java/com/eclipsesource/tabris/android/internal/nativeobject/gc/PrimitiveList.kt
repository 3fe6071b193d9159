/*
 * Read-only view over a list of loosely typed values, with typed accessors by index, the size,
 * nested lists as further views, the underlying list and six Float components for destructuring.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc

interface PrimitiveList {
    operator fun get(index: Int): Any?

    fun getAsInteger(index: Int): Int

    fun getAsString(index: Int): String

    fun getAsDouble(index: Int): Double

    fun getAsFloat(index: Int): Float

    fun getAsBoolean(index: Int): Boolean

    fun getAsList(index: Int): PrimitiveList

    fun size(): Int

    operator fun component1(): Float

    operator fun component2(): Float

    operator fun component3(): Float

    operator fun component4(): Float

    operator fun component5(): Float

    operator fun component6(): Float

    fun toList(): List<*>
}
