/*
 * Creates and destroys Page objects for type tabris.Page; destruction either goes through the
 * parent StackLayout or, for a page outside one, destroys the children directly via the bridge.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.page

import android.annotation.SuppressLint
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.childrenReversed
import com.eclipsesource.tabris.android.internal.nativeobject.composite.CompositeHandler
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.StackLayout
import com.eclipsesource.v8.V8Object
import java.util.EnumSet

internal open class PageHandler(private val scope: ActivityScope) : CompositeHandler<Page>(scope) {

  override val type = "tabris.Page"

  /**
   * Built once on first access: the inherited properties minus layoutData, plus title and image.
   */
  override val properties: List<Property<*, *>> by lazy {
    super.properties
      .filter { it.name != "layoutData" }
      .plus(listOf(TitleProperty, ImageProperty(scope)))
  }

  /**
   * The id and initial properties are not used to construct the page.
   */
  override fun create(id: String, properties: V8Object): Page {
    return Page(scope)
  }

  @SuppressLint("MissingSuperCall")
  override fun destroy(page: Page) {
    if (page.parent is StackLayout) {
      // a pending removal is extended to also destroy the children
      if (page.hasTransitionFinishAction(Page.FinishAction.REMOVE_PAGE)) {
        page.setTransitionFinishActions(EnumSet.of(Page.FinishAction.REMOVE_PAGE, Page.FinishAction.DESTROY_CHILDREN))
      } else {
        (page.parent as StackLayout).removePage(page, EnumSet.of(Page.FinishAction.REMOVE_PAGE, Page.FinishAction.DESTROY_CHILDREN))
      }
    } else {
      // A page outside a StackLayout has only its children destroyed; the page itself is not
      // removed here.
      destroyChildren(page)
    }
  }

  private fun destroyChildren(page: Page) {
    for (child in page.childrenReversed()) {
      // Each child is destroyed through the bridge.
      scope.bridge.destroy(child)
    }
  }
}
