/*
 * Base for drawing operations: it holds the operation name and a parameter character array, and
 * checks tuple length for subclasses.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

import java.text.MessageFormat

abstract class AbstractGcOperation(override val name: String, override val parameters: CharArray = charArrayOf()) : GcOperation {

    /**
     * The count covers the whole tuple, element 0 included. The doubled quotes make MessageFormat
     * print the name in single quotes.
     */
    fun assertPropertiesSize(properties: PrimitiveList, count: Int) {
        if (properties.size() != count) {
            throw IllegalArgumentException(
                    MessageFormat.format("The gc operation ''{0}'' has to be a {1} element tuple. Got a {2} element tuple.",
                            name, count, properties.size()))
        }
    }
}
