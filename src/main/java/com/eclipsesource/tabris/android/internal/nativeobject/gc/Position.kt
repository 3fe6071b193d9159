/*
 * Mutable pair of a data type code and an array index, both defaulting to 0.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc

data class Position(var dataType: Int = 0, var arrayIndex: Int = 0)
