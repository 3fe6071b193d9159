/*
 * Material toolbar that takes its colors from the mainToolbarTheme style unless they are set
 * explicitly. It tints the navigation, overflow and menu icons with actionColor and binds an
 * Action as the navigation button. Setting actionColor, or calling updateActions, reapplies every
 * tint and text color. Setting navigationAction applies the action's image, title and a click
 * listener. That listener notifies "select" on the action's remote object through scope.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.navigationview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState
import com.eclipsesource.tabris.android.internal.nativeobject.action.Action
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil
import com.google.android.material.appbar.MaterialToolbar

internal open class TabrisToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MaterialToolbar(context, attrs) {

  var navigationAction: Action? = null
    set(action) {
      when {
        action == null -> field?.detach()
        action != field -> action.attachToNavigationAction(this)
      }
      field = action
      updateNavigationAction()
    }
  var scope: Scope? = null
  /**
   * Created and added as a child on first access, with a start margin of spacing_normal.
   */
  val titleImageView: ImageView by lazy {
    ImageView(context).also {
      addView(it)
      it.layoutParams = (it.layoutParams as MarginLayoutParams).apply {
        marginStart = resources.getDimensionPixelOffset(R.dimen.spacing_normal)
      }
    }
  }
  open var titleColor: Int? = getToolbarColor(android.R.attr.colorForeground)
    set(value) {
      field = value ?: getToolbarColor(android.R.attr.colorForeground)
      super.setTitleTextColor(field ?: getToolbarColor(android.R.attr.colorForeground))
    }
  private var _actionTextColor: Int? = null
  var actionTextColor: Int?
    get() = _actionTextColor ?: getToolbarColor(android.R.attr.actionMenuTextColor)
    set(color) {
      _actionTextColor = color
      updateMenuItemTextColor()
    }
  var actionColor: Int? = null
    set(color) {
      field = color
      updateActions()
    }

  /**
   * Resolves the attribute inside the mainToolbarTheme style to a color resource and loads that
   * color.
   */
  private fun getToolbarColor(@AttrRes attrResId: Int): Int {
    return ContextCompat.getColor(
        context, ThemeUtil.getResIdFromStyle(context, R.attr.mainToolbarTheme, attrResId)
    )
  }

  private fun updateMenuItemIconTint() {
    for (i in 0 until menu.size()) {
      val item = menu.getItem(i)
      // With a null actionColor, each item's tint is cleared.
      item.icon = tintActionDrawable(item.icon, actionColor)
    }
  }

  private fun updateOverflowIconTint() {
    // Unlike menu item icons, the overflow icon falls back to the theme's action menu text color.
    overflowIcon = tintActionDrawable(overflowIcon, actionColor ?: getToolbarColor(android.R.attr.actionMenuTextColor))
  }

  private fun updateNavigationIconTint() {
    super.setNavigationIcon(tintActionDrawable(navigationIcon, actionColor))
  }

  private fun tintActionDrawable(
      icon: Drawable?, color: Int?
  ): Drawable? {
    if (icon == null)  {
      return null
    }
    // An unwrapped icon with no color only has its tint cleared. Any other icon is wrapped so a
    // tint can be set on it, and a null color clears the tint.
    if (DrawableCompat.unwrap<Drawable?>(icon) == icon && color == null) {
      DrawableCompat.setTintList(icon, null)
      return icon
    }
    return DrawableCompat.wrap(icon).apply {
      DrawableCompat.setTintList(this, color?.let { ColorStateList.valueOf(it) })
    }
  }

  private fun updateMenuItemTextColor() {
    // Precedence: the explicit action text color, then actionColor, then the theme. Example:
    // actionColor set to red with no text color gives red text.
    val color = _actionTextColor ?: actionColor ?: getToolbarColor(android.R.attr.actionMenuTextColor)
    for (i in 0 until childCount) {
      // Text menu items are TextView children of the ActionMenuView; withDisabledState adds a
      // color for the disabled state.
      val actionMenuView = getChildAt(i) as? ActionMenuView ?: continue
      for (j in 0 until actionMenuView.childCount) {
        (actionMenuView.getChildAt(j) as? TextView)?.setTextColor(color.withDisabledState(context))
      }
    }
  }

  fun updateActions() {
    updateNavigationIconTint()
    updateOverflowIconTint()
    updateMenuItemIconTint()
    updateMenuItemTextColor()
    updateNavigationAction()
  }

  private fun updateNavigationAction() {
    // Reapplies the icon through the override below, so it is tinted and hidden while the action
    // is not visible.
    navigationAction?.let {
      setNavigationIcon(it.image)
      setNavigationContentDescription(it.title)
      setNavigationOnClickListener(NavigationListener(scope, it))
    }
  }

  override fun setNavigationIcon(@DrawableRes resId: Int) {
    super.setNavigationIcon(resId)
    updateNavigationIconTint()
  }

  override fun setNavigationIcon(icon: Drawable?) {
    // The icon is dropped while the bound action is not visible. With no action bound, it is
    // shown.
    super.setNavigationIcon(icon.takeIf { navigationAction?.visible ?: true })
    updateNavigationIconTint()
  }

  class NavigationListener(
      private val scope: Scope?,
      private val navigationAction: Action
  ) : View.OnClickListener {

    override fun onClick(view: View?) {
      // Does nothing if scope is null or no remote object is found for the action.
      scope?.remoteObject(navigationAction)?.notify("select")
    }

  }

}
