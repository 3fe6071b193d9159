/*
 * Holds the state of a status bar and pushes each change to the activity's window. Setting
 * displayMode rewrites the system UI flags. Setting theme only calls updateSystemUiVisibility,
 * because on API 23+ the flags getter adds or removes the light-status-bar bit from the current
 * theme. The background color is written straight to the window's statusBarColor.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.statusbar

import android.annotation.TargetApi
import android.os.Build
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil
import com.eclipsesource.tabris.android.internal.updateSystemUiVisibility

internal open class StatusBar(private val scope: ActivityScope) {

  private var _backgroundColor: Int? = null // no initializing to know it was not explicitly set

  var systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE
    @TargetApi(Build.VERSION_CODES.M)
    private set(value) {
      field = value
      updateSystemUiVisibility(scope)
    }
    get() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // change color according to theme if API >= 23
        // Example: with the field at LAYOUT_STABLE and theme LIGHT, the getter returns
        // LAYOUT_STABLE plus LIGHT_STATUS_BAR; DARK or a null theme clears that bit.
        if (theme == Theme.LIGHT) {
          return field or SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
          return field and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
      }
      return field
    }

  open var theme: Theme? = null
    set(value) {
      field = value
      updateSystemUiVisibility(scope)
    }

  open val height: Float
    get() {
      // The height is looked up by name from the platform's status_bar_height dimension; if the
      // resource is missing the id is 0 and the height is 0.
      val resId = scope.context.resources.getIdentifier("status_bar_height", "dimen", "android")
      return if (resId > 0) {
        scope.context.resources.getDimensionPixelSize(resId).toFloat()
      } else {
        0f
      }
    }

  open var displayMode: DisplayMode = DisplayMode.DEFAULT
    set(value) {
      field = value
      // Each mode replaces the whole flag set rather than adding to it, so switching back to
      // DEFAULT clears the fullscreen flags.
      when (value) {
        DisplayMode.DEFAULT -> systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE
        DisplayMode.HIDE -> systemUiVisibility = SYSTEM_UI_FLAG_IMMERSIVE_STICKY or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_FULLSCREEN
        DisplayMode.FLOAT -> systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      }
    }

  open var backgroundColor: Int
    get() = _backgroundColor ?: ThemeUtil.getColorValue(scope.context, R.attr.colorPrimaryDark)
    set(value) {
      _backgroundColor = value
      scope.activity.window.statusBarColor = value
    }

  enum class Theme(val id: String) {
    LIGHT("light"),
    DARK("dark");

    companion object {
      fun find(id: String?): Theme? {
        return values().firstOrNull { it.id == id }
      }
    }
  }

  enum class DisplayMode(val id: String) {
    DEFAULT("default"),
    HIDE("hide"),
    FLOAT("float");

    companion object {
      fun find(id: String?): DisplayMode? {
        return values().firstOrNull { it.id == id }
      }
    }
  }
}
