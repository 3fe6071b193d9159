/*
 * Reports the current theme's Material color roles to the JavaScript side as a map keyed by role
 * name. Each role resolves its theme attribute through the scope's context on every read. A role
 * whose lookup gives null maps to null rather than being dropped, so all twelve keys are always
 * present.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.app


import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttrOrNull
import com.eclipsesource.tabris.android.internal.ktx.toColorTuple

internal class DefaultThemeColorsProperty(private val scope: Scope)
  : AnyProperty<App>(name = "defaultThemeColors") {

  override fun get(nativeObject: App): Map<String, List<Int>?> =
    mapOf(
      "primary" to color(R.attr.colorPrimary),
      "primaryVariant" to color(R.attr.colorPrimaryVariant),
      "secondary" to color(R.attr.colorSecondary),
      "secondaryVariant" to color(R.attr.colorSecondaryVariant),
      "background" to color(android.R.attr.colorBackground),
      "surface" to color(R.attr.colorSurface),
      "error" to color(R.attr.colorError),
      "onPrimary" to color(R.attr.colorOnPrimary),
      "onSecondary" to color(R.attr.colorOnSecondary),
      "onBackground" to color(R.attr.colorOnBackground),
      "onSurface" to color(R.attr.colorOnSurface),
      "onError" to color(R.attr.colorOnError)
    )

  /**
   * A null from the lookup short-circuits, so the tuple conversion runs only for colors that
   * resolved.
   */
  private fun color(resId: Int): List<Int>? =
    scope.context.getColorFromAttrOrNull(resId)?.toColorTuple()
}
