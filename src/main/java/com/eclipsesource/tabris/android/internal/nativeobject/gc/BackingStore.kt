/*
 * Holds four typed arrays that views read by slot number, with get choosing the array by Index
 * type constant.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc

class BackingStore(private val doubles: DoubleArray, private val booleans: BooleanArray, private val strings: Array<String?>, private val ints: IntArray) {
    /**
     * Returns the value boxed; any other type constant, such as the sub-list or null marker,
     * yields null.
     */
    fun get(type: Int, index: Int): Any? {
        return when (type) {
            Index.DOUBLE_TYPE -> doubles[index]
            Index.BOOLEAN_TYPE -> booleans[index]
            Index.STRING_TYPE -> strings[index]
            Index.INTEGER_TYPE -> ints[index]
            else -> null
        }
    }

    fun getDouble(index: Int) = doubles[index]
    fun getBoolean(index: Int) = booleans[index]
    fun getString(index: Int) = strings[index]
    fun getInteger(index: Int) = ints[index]
}
