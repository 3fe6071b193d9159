package com.eclipsesource.tabris.android.internal.nativeobject.gc

class PrimitiveListImpl : PrimitiveList {

    /**
     * Stored by reference, so a change made to the passed list shows through this view.
     */
    private val list: List<*>

    constructor(list: List<*>) {
        this.list = list
    }

    override fun size(): Int {
        return list.size
    }

    /**
     * An index out of range throws from the list itself; a wrong type fails require with
     * IllegalArgumentException. toInt truncates, so 2.7 gives 2.
     */
    override fun getAsInteger(index: Int): Int {
        val value = list[index]
        require(value is Number) { "The value at index '$index' is not a Number. Got: $value" }
        return value.toInt()
    }

    override fun getAsString(index: Int): String {
        val value = list[index]
        // A Number is rejected here and is not converted to text.
        require(value is String) { "The value at index $index' is not a String. Got: $value" }
        return value
    }

    override fun getAsBoolean(index: Int): Boolean {
        val value = list[index]
        require(value is Boolean) { "The value at index '$index' is not a Boolean. Got: $value" }
        return value
    }

    override fun getAsDouble(index: Int): Double {
        val value = list[index]
        require(value is Number) { "The value at index '$index' is not a Number. Got: $value" }
        return value.toDouble()
    }

    override fun getAsFloat(index: Int): Float {
        val value = list[index]
        require(value is Number) { "The value at index '$index' is not a Number. Got: $value" }
        return value.toFloat()
    }

    override fun getAsList(index: Int): PrimitiveList {
        val value = list[index]
        require(value is List<*>) { "The value at index '$index' is not a List. Got: $value" }
        // The new wrapper holds the same nested list object, so nesting can be walked level by
        // level.
        return PrimitiveListImpl(value)
    }

    override fun get(index: Int): Any? {
        return list[index]
    }

    /**
     * componentN reads index N, not N-1, so destructuring skips element 0: for [x, 10, 20, 30, 40]
     * the pattern (a, b, c, d) gives 10f, 20f, 30f and 40f.
     */
    override fun component1(): Float {
        return getAsFloat(1)
    }

    override fun component2(): Float {
        return getAsFloat(2)
    }

    override fun component3(): Float {
        return getAsFloat(3)
    }

    override fun component4(): Float {
        return getAsFloat(4)
    }

    override fun component5(): Float {
        return getAsFloat(5)
    }

    override fun component6(): Float {
        return getAsFloat(6)
    }

    override fun toList(): List<*> {
        return list
    }
}
