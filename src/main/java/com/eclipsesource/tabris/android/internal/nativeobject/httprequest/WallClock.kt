/*
 * Gives the current system time in milliseconds. It is open so another clock can be substituted.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

internal open class WallClock {

  open val currentTime: Long
    get() = System.currentTimeMillis()

}
