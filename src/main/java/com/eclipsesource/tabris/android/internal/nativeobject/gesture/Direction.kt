/*
 * Maps the direction strings of gesture properties to constants; find returns null for null or
 * unknown strings.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

enum class Direction(private val id: String) {
  ANY("any"),
  VERTICAL("vertical"),
  HORIZONTAL("horizontal"),
  UP("up"),
  DOWN("down"),
  LEFT("left"),
  RIGHT("right");

  companion object{
    fun find(id: String?): Direction? {
      return values().find { it.id == id }
    }
  }
}
