package com.eclipsesource.tabris.android.internal.toolkit.util

import android.view.ViewParent

/**
 * Walks up from a parent through all its ancestors.
 */
object ViewParentVisitor {

  fun accept(parent: ViewParent?, visitor: ViewParentTypeVisitor<*>) {
    var current = parent
    while (current != null) {
      visitor.visit(current)
      current = current.parent
    }
  }

  /**
   * Visits only the ancestors of the given type.
   */
  abstract class ViewParentTypeVisitor<T>(private val type: Class<T>) {

    fun visit(parent: ViewParent) {
      if (type.isInstance(parent)) doVisit(type.cast(parent)!!)
    }

    abstract fun doVisit(viewGroup: T)
  }
}
