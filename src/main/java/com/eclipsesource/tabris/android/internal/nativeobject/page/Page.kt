/*
 * A Composite used as a page that carries a title, an image and a set of actions to run when its
 * transition finishes; the setters replace that set as a whole, and the queries test membership in
 * it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.page

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil
import java.util.EnumSet

@SuppressLint("ViewConstructor")
internal class Page(scope: ActivityScope) : Composite(scope) {

  var title: String? = null
  var image: Drawable? = null

  /**
   * Holds just NONE until a setter replaces it.
   */
  private var transitionFinishAction: EnumSet<FinishAction> = EnumSet.of(FinishAction.NONE)

  init {
    // The background comes from the theme's windowBackground.
    val resId = ThemeUtil.getAttrResId(context, android.R.attr.windowBackground)
    setBackgroundResource(resId)
  }

  fun setTransitionFinishAction(action: FinishAction) {
    setTransitionFinishActions(EnumSet.of(action))
  }

  fun setTransitionFinishActions(actions: EnumSet<FinishAction>) {
    this.transitionFinishAction = actions
  }

  fun hasTransitionFinishAction(action: FinishAction): Boolean {
    return this.transitionFinishAction.contains(action)
  }

  /**
   * True when the two sets share any action, e.g. {REMOVE_PAGE, DESTROY_CHILDREN} against
   * {DESTROY_CHILDREN}.
   */
  fun hasAnyTransitionFinishActions(actions: EnumSet<FinishAction>): Boolean {
    return !this.transitionFinishAction.intersect(actions).isEmpty()
  }

  enum class FinishAction {
    NONE, HIDE_PAGE, REMOVE_PAGE, DESTROY_CHILDREN, SHOW
  }
}
