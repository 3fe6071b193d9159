package com.eclipsesource.tabris.android.internal.nativeobject.composite

import android.view.View
import android.view.ViewGroup
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.v8.V8Array

/**
 * The widgets of a composite by their ids, in order; null removes them all. Ids of unknown objects
 * or of objects that are not views are skipped.
 */
class ChildrenProperty(private val scope: ActivityScope) : V8ArrayProperty<Composite>("children") {

  override fun set(nativeObject: Composite, value: V8Array?) {
    val children = (0 until (value?.length() ?: 0)).mapNotNull {
      scope.objectRegistry.find<View>(value!!.getString(it))
    }
    nativeObject.removeAllViews()
    children.forEach {
      (it.parent as? ViewGroup)?.removeView(it)
      if (it.id == View.NO_ID) it.id = View.generateViewId()
      nativeObject.addView(it)
    }
    nativeObject.applyChildLayoutParams()
  }
}
