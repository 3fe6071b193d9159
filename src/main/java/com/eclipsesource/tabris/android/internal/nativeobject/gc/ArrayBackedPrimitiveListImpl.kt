/*
 * Reads typed values out of flat per-type arrays using a signature of type characters that
 * describes a possibly nested list. IndexLookupImpl parses a signature once into rows of
 * Positions, one row per list number, each giving an element's type and its slot in that type's
 * array. A list object must be bound with createView before any read. After that, get and the
 * getAs methods look up the element, add the view's per-type offset and read from the
 * BackingStore.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc

class ArrayBackedPrimitiveListImpl(private val nestingLevel: Int, private val data: BackingStore) : ArrayBackedPrimitiveList {
    companion object {
        fun createIndex(parameters: CharArray): Index {
            return IndexLookupImpl(parameters)
        }
    }

    /**
     * A single cached sub-list object; nested reads return this same instance, rebuilt only when a
     * different list number is requested.
     */
    private var subList: ArrayBackedPrimitiveListImpl? = null
    /**
     * Per-type start slots in the store for the current view, indexed by the Index type constants,
     * so those constants must lie in 0..3.
     */
    private var viewOffsets = intArrayOf(0, 0, 0, 0)
    /**
     * Set only by createView or by a parent's get; reading an element before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewIndex: Index

    /**
     * Binds this object to a new lookup and returns itself. With a previous view, that view's
     * per-type totals are added to the current offsets, so reads start after its slots; a previous
     * signature "DDI" moves the double offset by 2 and the integer offset by 1. Without one, the
     * offsets restart at zero.
     */
    override fun createView(lookup: Index, previousView: ArrayBackedPrimitiveList?): ArrayBackedPrimitiveList {
        if (previousView != null) {
            if (previousView !is ArrayBackedPrimitiveListImpl) {
                throw IllegalStateException("Previous view must be an instance of ArrayBackedPrimitiveListImpl.")
            } else {
                viewOffsets[Index.DOUBLE_TYPE] += previousView.viewIndex.countDoubles()
                viewOffsets[Index.BOOLEAN_TYPE] += previousView.viewIndex.countBooleans()
                viewOffsets[Index.STRING_TYPE] += previousView.viewIndex.countStrings()
                viewOffsets[Index.INTEGER_TYPE] += previousView.viewIndex.countIntegers()
            }
        } else {
            // A new array rather than zeroing in place, so a sub-list still holding the old array
            // keeps it until the next get reassigns it.
            viewOffsets = intArrayOf(0, 0, 0, 0)
        }

        viewIndex = lookup
        return this
    }

    /**
     * Returns the boxed store value, or for a '[' element the shared sub-list bound to this view's
     * offsets and index; a '?' element throws.
     */
    override fun get(index: Int): Any? {
        val position = viewIndex.lookupPosition(nestingLevel, index)
        if (position.dataType == Index.SUB_LIST_TYPE) {
            var subList = subList
            // Asking again for the same list number returns the same object, while a different one
            // replaces the cache.
            if (subList == null || subList.nestingLevel != position.arrayIndex) {
                subList = ArrayBackedPrimitiveListImpl(position.arrayIndex, data)
            }

            // The array is shared, not copied, so the sub-list reads with its parent's offsets.
            subList.viewOffsets = viewOffsets
            subList.viewIndex = viewIndex
            this.subList = subList
            return subList
        } else {
            if (position.dataType == Index.NULL_TYPE) {
                throw IllegalArgumentException("Cannot access unknown value.")
            }

            // arrayIndex is the element's slot among values of its type in this signature, shifted
            // by the view's offset for that type.
            return data.get(position.dataType, position.arrayIndex + viewOffsets[position.dataType])
        }
    }

    /**
     * Destructuring reads indices 1 through 6 as floats, so no componentN reads index 0.
     */
    override fun component1(): Float = getAsFloat(1)
    override fun component2(): Float = getAsFloat(2)
    override fun component3(): Float = getAsFloat(3)
    override fun component4(): Float = getAsFloat(4)
    override fun component5(): Float = getAsFloat(5)
    operator override fun component6(): Float = getAsFloat(6)

    /**
     * Checking the type first makes a non-list element fail with this message instead of a
     * ClassCastException from the cast.
     */
    override fun getAsList(index: Int): PrimitiveList {
        if (viewIndex.lookupPosition(nestingLevel, index).dataType != Index.SUB_LIST_TYPE) {
            throw IllegalArgumentException("Index $index is not a List.")
        }

        return get(index) as PrimitiveList
    }

    override fun getAsDouble(index: Int): Double {
        val position = viewIndex.lookupPosition(nestingLevel, index)
        if (position.dataType != Index.DOUBLE_TYPE) {
            throw IllegalArgumentException("Index $index is not a double.")
        }

        return data.getDouble(position.arrayIndex + viewOffsets[Index.DOUBLE_TYPE])
    }

    /**
     * Same lookup as getAsDouble, narrowed to Float; magnitudes beyond Float range become
     * infinity.
     */
    override fun getAsFloat(index: Int): Float {
        val position = viewIndex.lookupPosition(nestingLevel, index)
        if (position.dataType != Index.DOUBLE_TYPE) {
            throw IllegalArgumentException("Index $index is not a double.")
        }

        return data.getDouble(position.arrayIndex + viewOffsets[Index.DOUBLE_TYPE]).toFloat()
    }

    override fun getAsBoolean(index: Int): Boolean {
        val position = viewIndex.lookupPosition(nestingLevel, index)
        if (position.dataType != Index.BOOLEAN_TYPE) {
            throw IllegalArgumentException("Index $index is not a boolean.")
        }

        return data.getBoolean(position.arrayIndex + viewOffsets[Index.BOOLEAN_TYPE])
    }

    override fun getAsString(index: Int): String {
        val position = viewIndex.lookupPosition(nestingLevel, index)
        if (position.dataType != Index.STRING_TYPE) {
            throw IllegalArgumentException("Index $index is not a string.")
        }

        // A null entry in the string array fails the same way as a wrong type.
        return data.getString(position.arrayIndex + viewOffsets[Index.STRING_TYPE])
            ?: throw IllegalArgumentException("Index $index is not a string.")
    }

    override fun getAsInteger(index: Int): Int {
        val position = viewIndex.lookupPosition(nestingLevel, index)
        if (position.dataType != Index.INTEGER_TYPE) {
            throw IllegalArgumentException("Index $index is not an integer.")
        }

        return data.getInteger(position.arrayIndex + viewOffsets[Index.INTEGER_TYPE])
    }

    /**
     * Each nested list is copied right after it is fetched, before the next get can rebind the
     * shared sub-list object.
     */
    override fun toList(): MutableList<Any?> {
        val newList = ArrayList<Any?>(10)
        for (i in 0..size() - 1) {
            var item = get(i)
            if (item is PrimitiveList) {
                item = item.toList()
            }

            newList.add(item)
        }

        return newList
    }

    override fun size(): Int = viewIndex.size(nestingLevel)

    private class IndexLookupImpl(parameters: CharArray) : Index {
        // Running counters that hand out the next slot per type and the last list number while
        // populate walks the signature.
        var doubleOffset = 0
        var integerOffset = 0
        var booleanOffset = 0
        var stringOffset = 0
        var listOffset = 0
        // Totals per type for the whole signature, nested lists included; createView uses them to
        // shift a following view.
        var doubleCount = 0
        var intCount = 0
        var booleanCount = 0
        var stringCount = 0
        // Declared after the counters so these are already zero when initialize runs during
        // construction; size must follow lookup for the same reason.
        private val lookup: Array<Array<Position?>?> = initialize(parameters)
        private val size: IntArray = computeSize(this.lookup)

        // A list number whose row is null yields a fresh Position; an index past a row's end
        // throws ArrayIndexOutOfBoundsException.
        override fun lookupPosition(listNumber: Int, index: Int): Position = lookup[listNumber]?.get(index) ?: Position()
        override fun size(listNumber: Int): Int = size[listNumber]
        override fun countDoubles(): Int = doubleCount
        override fun countBooleans(): Int = booleanCount
        override fun countStrings(): Int = stringCount
        override fun countIntegers(): Int = intCount

        private fun computeSize(lookup: Array<Array<Position?>?>): IntArray {
            val sizes = IntArray(lookup.size)

            lookup.indices.forEach { sizes[it] = lookup[it]?.size ?: 0 }

            return sizes
        }

        private fun initialize(parameters: CharArray): Array<Array<Position?>?> {
            val lists = arrayOfNulls<Array<Position?>>(countLists(parameters))
            populate(lists, 0, 0, parameters)
            parameters.forEach {
                if (it == 'D') {
                    doubleCount++
                } else if (it == 'B') {
                    booleanCount++
                } else if( it == 'S') {
                    stringCount++
                } else if (it == 'I') {
                    intCount++
                }
            }

            return lists
        }

        // Fills result[i] with the positions of one list level; returns the number of consumed characters
        private fun populate(result: Array<Array<Position?>?>, i: Int, start: Int, parameters: CharArray): Int {
            val list = ArrayList<Position?>()
            var newStart = start

            while (newStart < parameters.size) {
                val position = Position()
                if (parameters[newStart] == 'D') {
                    position.dataType = Index.DOUBLE_TYPE
                    position.arrayIndex = doubleOffset++
                } else if (parameters[newStart] == 'B') {
                    position.dataType = Index.BOOLEAN_TYPE
                    position.arrayIndex = booleanOffset++
                } else if (parameters[newStart] == 'S') {
                    position.dataType = Index.STRING_TYPE
                    position.arrayIndex = stringOffset++
                } else if (parameters[newStart] == 'I') {
                    position.dataType = Index.INTEGER_TYPE
                    position.arrayIndex = integerOffset++
                } else if (parameters[newStart] == '[') {
                    // List numbers run across the whole signature like the offsets, so a sibling
                    // takes none that a nested list took.
                    val listNumber = ++listOffset
                    // The recursive call returns the characters it consumed through ']', e.g. 3
                    // for "IS]" in "D[IS]B", so newStart lands on ']' and the increment below
                    // moves to 'B'.
                    newStart += populate(result, listNumber, newStart + 1, parameters)
                    position.dataType = Index.SUB_LIST_TYPE
                    position.arrayIndex = listNumber
                } else if (parameters[newStart] == ']') {
                    result[i] = list.toTypedArray()
                    // The consumed count includes the ']' itself.
                    return newStart - start + 1
                } else if (parameters[newStart] == '?') {
                    position.dataType = Index.NULL_TYPE
                    position.arrayIndex = 0
                }

                // Reached for every character except ']', so an unrecognized one adds a Position
                // with default fields and still takes up an index.
                list.add(position)
                newStart++
            }

            result[i] = list.toTypedArray()

            // The signature ended without ']', as the top level does; returning the full length
            // makes a caller's loop stop.
            return parameters.size
        }

        // The top-level list plus one for each '[', matching the numbers populate hands out from
        // listOffset.
        private fun countLists(parameters: CharArray): Int {
            var count = 1

            parameters.forEach {
                if (it == '[') {
                    count++
                }
            }

            return count
        }
    }
}
