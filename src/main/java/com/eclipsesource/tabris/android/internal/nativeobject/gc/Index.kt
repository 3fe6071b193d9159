package com.eclipsesource.tabris.android.internal.nativeobject.gc

/**
 * Where the values of a packed operation signature lie in a BackingStore. The value types are
 * indices into per-type offset arrays, so they must stay 0 to 3.
 */
interface Index {

  companion object {
    const val DOUBLE_TYPE = ArrayBackedPrimitiveList.DOUBLE
    const val BOOLEAN_TYPE = ArrayBackedPrimitiveList.BOOLEAN
    const val STRING_TYPE = ArrayBackedPrimitiveList.STRING
    const val INTEGER_TYPE = ArrayBackedPrimitiveList.INTEGER
    const val SUB_LIST_TYPE = ArrayBackedPrimitiveList.LIST
    const val NULL_TYPE = ArrayBackedPrimitiveList.IGNORE
  }

  fun lookupPosition(listNumber: Int, index: Int): Position
  fun size(listNumber: Int): Int
  fun countDoubles(): Int
  fun countBooleans(): Int
  fun countStrings(): Int
  fun countIntegers(): Int
}
