/*
 * Holds the style, optional title and optional image of one action sheet entry. Style.find maps a
 * style name to its constant and gives null for an unknown or null name.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.actionsheet

import com.eclipsesource.tabris.android.internal.image.Image

/**
 * One entry of an action sheet.
 */
internal class Action(val style: Style, val title: String?, val image: Image?) {

  enum class Style(private val id: String) {
    DEFAULT("default"),
    DESTRUCTIVE("destructive"),
    CANCEL("cancel");

    companion object {
      fun find(id: String?) = values().firstOrNull { it.id == id }
    }
  }
}
