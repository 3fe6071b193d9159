/*
 * Shows a content view as a dialog, wrapped in a Composite root that takes the window background.
 * The R.bool.popover_fullscreen resource picks the mode. Fullscreen stretches the content to the
 * root with constraints and uses the activity theme. Otherwise the content is sized by the
 * requested width and height, or by default dimensions when none are requested. The size and
 * content setters can run before the view exists, and their stored values are applied once
 * onCreateView builds the root, which needs scope to be set. The dialog copies bar styling from
 * the activity, lets App block key presses, and sends "close" when its view is destroyed.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.popover

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.internal.ktx.getResIdFromAttr
import com.eclipsesource.tabris.android.internal.ktx.getTabrisParams
import com.eclipsesource.tabris.android.internal.nativeobject.app.App
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite
import com.eclipsesource.tabris.android.internal.nativeobject.statusbar.StatusBar
import com.eclipsesource.tabris.android.internal.toolkit.view.TabrisConstraintLayout

open class Popover() : DialogFragment() {

  var scope: ActivityScope? = null

  // requested sizes, used when the content view is (re)attached
  private var _width: Int? = null
  private var _height: Int? = null

  /**
   * Replacing the content clears the root first, so the root holds at most one child; before
   * onCreateView the root is null and the view is only stored until then.
   */
  var contentView: View? = null
    set(value) {
      field = value
      rootView?.removeAllViews()
      if (value != null) {
        rootView?.addView(value, createContentViewLayoutParams())
      }
    }

  /**
   * Reads the laid-out size, so it is 0 before layout and null without content, and it need not
   * match the requested value; setting null falls back to the default dimension.
   */
  open var width: Int?
    get() = contentView?.width
    set(value) {
      _width = value
      val contentView = contentView
      // In fullscreen mode only the requested value is stored, since the content stays constrained
      // to the parent.
      if (contentView != null && !contentView.resources.getBoolean(R.bool.popover_fullscreen)) {
        getTabrisParams(contentView)?.let {
          it.width = value ?: contentView.resources.getDimensionPixelSize(R.dimen.popover_default_width)
        }
        contentView.requestLayout()
      }
    }

  open var height: Int?
    get() = contentView?.height
    set(value) {
      _height = value
      val contentView = contentView
      if (contentView != null && !contentView.resources.getBoolean(R.bool.popover_fullscreen)) {
        getTabrisParams(contentView)?.let {
          it.height = value ?: contentView.resources.getDimensionPixelSize(R.dimen.popover_default_height)
        }
        contentView.requestLayout()
      }
    }

  private var rootView: Composite? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Fullscreen dialogs reuse the activity's theme so they look like the activity; otherwise a
    // titleless default style is used.
    if (resources.getBoolean(R.bool.popover_fullscreen)) {
      activity?.let {
        val activityInfo = it.packageManager.getActivityInfo(it.componentName, 0)
        setStyle(STYLE_NORMAL, activityInfo.themeResource)
      }
    } else {
      setStyle(STYLE_NO_TITLE, 0)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    scope?.let {

      rootView = Composite(it).apply {
        setBackgroundResource(it.context.getResIdFromAttr(android.R.attr.windowBackground))
        contentView?.let {
          addView(it, createContentViewLayoutParams())
        }
      }
    }
    return rootView
  }

  private fun createContentViewLayoutParams(): TabrisConstraintLayout.LayoutParams {
    // Example: non-fullscreen with _width 300 and _height null gives 300 pixels wide by the
    // default height dimension.
    return if (resources.getBoolean(R.bool.popover_fullscreen)) {
      TabrisConstraintLayout.LayoutParams(MATCH_CONSTRAINT, MATCH_CONSTRAINT).apply {
        startToStart = ConstraintSet.PARENT_ID
        endToEnd = ConstraintSet.PARENT_ID
        topToTop = ConstraintSet.PARENT_ID
        bottomToBottom = ConstraintSet.PARENT_ID
      }
    } else {
      TabrisConstraintLayout.LayoutParams(
        _width ?: resources.getDimensionPixelSize(R.dimen.popover_default_width),
        _height ?: resources.getDimensionPixelSize(R.dimen.popover_default_height)
      )
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    if (resources.getBoolean(R.bool.popover_fullscreen)) {
      dialog?.window?.attributes?.apply {
        windowAnimations = R.style.TabrisPopoverAnimation
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = object : Dialog(requireContext(), theme) {
      override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        scope?.objectRegistry?.findFirst<App>()?.let {
          val prevent = it.preventBackNavigation(event)
          // Returning true consumes the key event before the dialog's default handling runs.
          if (prevent) {
            return true
          }
        }
        return super.onKeyDown(keyCode, event)
      }
    }
    dialog.window?.let {
      inheritActivityWindowProperties(it)
    }
    return dialog
  }

  private fun inheritActivityWindowProperties(dialogWindow: Window) {
    scope?.let { scope ->
      val statusBar = scope.objectRegistry.findFirst<StatusBar>()
      if (statusBar != null) {
        dialogWindow.decorView.systemUiVisibility = statusBar.systemUiVisibility
      }
    }

    activity?.window?.let {
      dialogWindow.statusBarColor = it.statusBarColor
      dialogWindow.navigationBarColor = it.navigationBarColor
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Runs on every view destruction, including dismissal, and notifies the popover's remote
    // object that it closed.
    scope?.remoteObject(this)?.notify("close")
  }

}
