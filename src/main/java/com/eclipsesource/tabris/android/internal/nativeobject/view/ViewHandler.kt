/*
 * Supplies what every widget handler inherits: the shared properties and two lifecycle hooks.
 * postCreate puts a TouchListenerHolder in the view's single touch listener slot and registers it
 * under the object's id, so other listeners can join it later. destroy only detaches the view from
 * its parent.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.view

import android.view.View
import android.view.ViewGroup
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.BooleanProperty
import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite

/**
 * The base of every widget's handler: the properties that all views share, and the touch listener
 * that gesture recognizers join.
 */
abstract class ViewHandler<T : View>(private val scope: ActivityScope) : ObjectHandler<T> {

  /**
   * layoutData is kept in a view tag, and the parent Composite reapplies its children's
   * constraints. Without a Composite parent, only the tag is set. visible hides only on false,
   * using INVISIBLE, which keeps its layout space. Null opacity means 1. bounds is read-only:
   * left, top, width and height in dip.
   */
  override val properties: List<Property<*, *>> = listOf(
    V8ObjectProperty<View>("layoutData", { view, layoutData ->
      view.setTag(R.id.layout_data, layoutData?.let { LayoutData.from(it) })
      (view.parent as? Composite)?.applyChildLayoutParams()
    }),
    BackgroundProperty(scope),
    EnabledProperty(),
    PaddingProperty,
    BooleanProperty<View>("visible", { view, visible ->
      view.visibility = if (visible == false) View.INVISIBLE else View.VISIBLE
    }, { it.visibility == View.VISIBLE }),
    FloatProperty<View>("opacity", { view, opacity -> view.alpha = opacity ?: 1f }, { it.alpha }),
    AnyProperty<View>("bounds", getter = { view ->
      listOf(view.left, view.top, view.width, view.height).map { it.toDip(view) }
    })
  )

  /**
   * Replaces any touch listener that create may have set.
   */
  override fun postCreate(id: String, nativeObject: T) {
    val touchListenerHolder = TouchListenerHolder()
    nativeObject.setOnTouchListener(touchListenerHolder)
    scope.listenerRegistry.register(id, touchListenerHolder)
  }

  /**
   * Does nothing when the view has no ViewGroup parent.
   */
  override fun destroy(nativeObject: T) {
    (nativeObject.parent as? ViewGroup)?.removeView(nativeObject)
  }
}
