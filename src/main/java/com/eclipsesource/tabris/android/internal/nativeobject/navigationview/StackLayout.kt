/*
 * Keeps a stack of Page views in a FrameLayout, with the last child as the top page, and runs a
 * transition on each page that is pushed, popped, shown or hidden. addPage and removePage choose
 * which page to show and which to hide. transitionPage stores finish actions on each page (hide,
 * remove, destroy children, show), and executePageTransitionFinishActions applies them when the
 * animator ends or, without animation, on a posted handler message. A page that is still a child
 * but carries REMOVE_PAGE counts as removing, and the "alive" queries skip it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.VisibleForTesting
import androidx.core.view.children

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.childrenReversed
import com.eclipsesource.tabris.android.internal.nativeobject.page.Page
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil

import java.util.EnumSet

internal open class StackLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

  var stackChangedListener: StackChangedListener? = null
  var scope: Scope? = null
  var pageTransitionAnimated: Boolean = true

  /**
   * May return a page that is still animating out; aliveTopPage skips such pages.
   */
  val topPage: Page?
    get() = getPageAt(childCount - 1)

  val aliveTopPage: Page?
    get() = children.map { it as Page }.findLast { !isPageRemoving(it) }

  val alivePagesCount: Int
    get() = children.count { !isPageRemoving(it as Page) }

  /**
   * An index of -1 appends the page, so by default it becomes the new top.
   */
  fun addPage(page: Page, index: Int = -1) {
    super.addView(
        page, index,
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    )
    showPage(page, android.R.attr.fragmentOpenEnterAnimation)
    // A previous page that is already being removed is left alone, so its REMOVE_PAGE action is
    // not replaced by HIDE_PAGE.
    var previousPage: Page? = getPreviousPage(page)
    if (previousPage != null && previousPage.hasAnyTransitionFinishActions(EnumSet.of(Page.FinishAction.REMOVE_PAGE))) {
      previousPage = null
    }
    if (previousPage != null) {
      hidePage(previousPage, android.R.attr.fragmentOpenExitAnimation, EnumSet.of(Page.FinishAction.HIDE_PAGE))
    }
    stackChangedListener?.pageAdded(page)
  }

  fun removePage(
      page: Page,
      finishActions: EnumSet<Page.FinishAction> = EnumSet.of(Page.FinishAction.REMOVE_PAGE)
  ) {
    // hidePage runs first so the page already counts as removing in the checks below. The page
    // stays a child until its finish actions run.
    hidePage(page, android.R.attr.fragmentCloseExitAnimation, finishActions)
    val previousAlivePage = getPreviousAlivePage(page)
    // The page below is shown again when the removed page was the top, or when it is now the
    // topmost alive page. Example: stack A,B,C with C already removing; removing B shows A,
    // because A is then the alive top.
    if (previousAlivePage != null
        && (isTopPage(page) || isAliveTopPage(previousAlivePage))
        && !isPageRemoving(previousAlivePage)
    ) {
      showPage(previousAlivePage, android.R.attr.fragmentCloseEnterAnimation)
    }
    stackChangedListener?.pageToBeRemoved(page)
  }

  private fun isPageRemoving(page: Page): Boolean {
    return page.hasTransitionFinishAction(Page.FinishAction.REMOVE_PAGE)
  }

  private fun showPage(page: Page, animation: Int) {
    page.visibility = VISIBLE
    transitionPage(page, animation, EnumSet.of(Page.FinishAction.SHOW))
  }

  private fun hidePage(page: Page, animation: Int, actions: EnumSet<Page.FinishAction>) {
    transitionPage(page, animation, actions)
  }

  @VisibleForTesting
  open fun transitionPage(page: Page, animation: Int, actions: EnumSet<Page.FinishAction>) {
    // Replaces any pending actions, so a new transition overrides a transition that has not
    // finished yet.
    page.setTransitionFinishActions(actions)
    if (pageTransitionAnimated) {
      animatePage(page, animation)
    } else {
      // Without animation the finish actions run on the next handler cycle
      scope?.let { currentScope ->
        currentScope.handler.postDelayed({
          try {
            // Skipped once the bridge has shut down, and errors are logged instead of thrown from
            // the handler.
            if (!currentScope.bridge.shutdown) executePageTransitionFinishActions(page)
          } catch (ex: Throwable) {
            currentScope.log.error(ex)
          }
        }, 0)
      }
    }
  }

  private fun animatePage(page: Page, animation: Int) {
    // Looks up the animator resource for the given attribute, such as fragmentOpenEnterAnimation,
    // inside the theme's windowAnimationStyle.
    val resource = ThemeUtil.getResIdFromStyle(context, android.R.attr.windowAnimationStyle, animation)
    val animator = AnimatorInflater.loadAnimator(context, resource)
    animator.addListener(PageAnimationListener(page))
    animator.setTarget(page)
    animator.start()
  }

  fun getPreviousPage(page: Page): Page? {
    // A page at index 0, or one that is not a child (index -1), has no previous page.
    return indexOfChild(page)
        .takeIf { it > 0 }
        ?.let { getPageAt(it - 1) }
  }

  /**
   * Walks down the stack past pages that are being removed, and returns null if every page below
   * is removing.
   */
  fun getPreviousAlivePage(page: Page): Page? {
    val pageIndex = indexOfChild(page)
    if (pageIndex > 0) {
      for (i in pageIndex - 1 downTo 0) {
        val previousPage = getPageAt(i)
        if (previousPage != null && !isPageRemoving(previousPage)) return previousPage
      }
    }
    return null
  }

  fun isTopPage(page: Page): Boolean {
    return topPage === page
  }

  fun isAliveTopPage(page: Page): Boolean {
    return aliveTopPage === page
  }

  private fun getPageAt(index: Int): Page? {
    return getChildAt(index) as? Page
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    for (i in 0 until childCount) {
      getChildAt(i).isEnabled = enabled
    }
  }

  override fun onViewAdded(view: View) {
    super.onViewAdded(view)
    // A child that is added while enabled takes the layout's state, so a page pushed onto a
    // disabled stack starts disabled.
    if (view.isEnabled) view.isEnabled = isEnabled
  }

  @VisibleForTesting
  fun executePageTransitionFinishActions(page: Page) {
    if (page.hasTransitionFinishAction(Page.FinishAction.HIDE_PAGE)) page.visibility = INVISIBLE
    if (page.hasTransitionFinishAction(Page.FinishAction.REMOVE_PAGE)) removeView(page)
    if (page.hasTransitionFinishAction(Page.FinishAction.DESTROY_CHILDREN)) destroyPageChildren(page)
    if (page.hasTransitionFinishAction(Page.FinishAction.SHOW)) page.alpha = 1f
    page.setTransitionFinishAction(Page.FinishAction.NONE)
  }

  private fun destroyPageChildren(page: Page) {
    // Destroys the page's children from last to first through the bridge; nothing happens when
    // scope is null.
    for (child in page.childrenReversed()) scope?.bridge?.destroy(child)
  }

  /**
   * Notified on each push, and on removal as soon as the exit transition starts.
   */
  interface StackChangedListener {

    fun pageAdded(page: Page)
    fun pageToBeRemoved(page: Page)

  }

  private inner class PageAnimationListener(private val page: Page) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
      executePageTransitionFinishActions(page)
    }

  }

}
