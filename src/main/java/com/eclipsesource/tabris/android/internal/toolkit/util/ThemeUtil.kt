package com.eclipsesource.tabris.android.internal.toolkit.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * Reads values of the context's theme.
 */
object ThemeUtil {

  /**
   * The resource id that the theme attribute refers to, or 0.
   */
  fun getAttrResId(context: Context, @AttrRes attr: Int) = TypedValue().let {
    if (context.theme.resolveAttribute(attr, it, true)) it.resourceId else 0
  }

  /**
   * The resource id that [attr] has in the style the theme gives for [styleAttr], or 0.
   */
  fun getResIdFromStyle(context: Context, @AttrRes styleAttr: Int, @AttrRes attr: Int): Int {
    val typedArray = context.obtainStyledAttributes(getAttrResId(context, styleAttr), intArrayOf(attr))
    return typedArray.getResourceId(0, 0).also { typedArray.recycle() }
  }

  fun getColorValue(context: Context, @AttrRes attr: Int) = TypedValue().let {
    context.theme.resolveAttribute(attr, it, true)
    if (it.resourceId != 0) context.getColor(it.resourceId) else it.data
  }

  fun getAppNameResId(context: Context) = context.applicationInfo.labelRes
}
