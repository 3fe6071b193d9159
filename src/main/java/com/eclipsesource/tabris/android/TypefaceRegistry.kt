package com.eclipsesource.tabris.android

import android.graphics.Typeface

/**
 * The fonts that the app registered, by the family name it gave them.
 */
class TypefaceRegistry {

  private val typefaces = mutableMapOf<String, Typeface>()

  fun register(name: String, typeface: Typeface) {
    typefaces[name] = typeface
  }

  fun find(name: String): Typeface? = typefaces[name]
}
