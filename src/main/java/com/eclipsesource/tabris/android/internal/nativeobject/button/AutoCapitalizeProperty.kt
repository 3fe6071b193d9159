/*
 * Maps the JavaScript autoCapitalize string onto the button's all-caps flag, falling back to the
 * theme's button text appearance when the value is null or "default".
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import android.content.Context

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.internal.ktx.getResIdFromAttr

object AutoCapitalizeProperty : StringProperty<TabrisButton>("autoCapitalize") {

  override fun set(button: TabrisButton, autoCapitalize: String?) {
    // Values other than null, "all" and "default" turn all-caps off instead of raising an error.
    button.isAllCaps = when (autoCapitalize) {
      null -> getAllCapsFromTheme(button.context)
      "all" -> true
      "default" -> getAllCapsFromTheme(button.context)
      else -> false
    }
  }

  private fun getAllCapsFromTheme(context: Context): Boolean {
    val materialTextStyle = context.obtainStyledAttributes(
      context.getResIdFromAttr(
        R.attr.textAppearanceButton
      ), intArrayOf(android.R.attr.textAllCaps)
    )
    // Defaults to true when the resolved appearance does not set textAllCaps; recycle must follow
    // the read because it releases the typed array.
    val allCaps = materialTextStyle.getBoolean(0, true)
    materialTextStyle.recycle()
    return allCaps
  }

}
