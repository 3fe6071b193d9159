/*
 * Describes a primitive list backed by a store of separate double, boolean, string and int arrays;
 * the factories build that store, an index built from a char array, and the list over the store.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc

interface ArrayBackedPrimitiveList : PrimitiveList {

  companion object {
    /**
     * Kind codes 0 to 4 in sequence; IGNORE (5) is kept apart from them.
     */
    const val DOUBLE = 0
    const val BOOLEAN = 1
    const val STRING = 2
    const val INTEGER = 3
    const val LIST = 4

    const val IGNORE = 5
  }

  fun createView(lookup: Index, previousView: ArrayBackedPrimitiveList?): ArrayBackedPrimitiveList

  object PrimitiveListFactory {
    fun create(store: BackingStore): ArrayBackedPrimitiveListImpl = ArrayBackedPrimitiveListImpl(0, store)
  }

  object BackingStoreFactory {
    fun create(doubles: DoubleArray, booleans: BooleanArray, strings: Array<String?>, ints: IntArray): BackingStore =
      BackingStore(doubles = doubles, booleans = booleans, strings = strings, ints = ints)
  }

  object IndexFactory {
    fun createIndex(parameters: CharArray): Index = ArrayBackedPrimitiveListImpl.createIndex(parameters)
  }
}
