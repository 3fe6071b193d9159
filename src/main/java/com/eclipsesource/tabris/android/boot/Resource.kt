/*
 * Sealed load outcome; Success and Failure set terminal to true, while Loading carries only a
 * status text.
 */
package com.eclipsesource.tabris.android.boot

sealed class Resource<T>(val terminal: Boolean = false) {
  data class Success<T>(val data: T) : Resource<T>(true)
  data class Loading<T>(val status: String) : Resource<T>()
  data class Failure<T>(val code: Int, val message: String) : Resource<T>(true)
}
