/*
 * Reads the "properties" object of an animation and hands each float value that is present to the
 * matching Animation setter. Translations are converted to pixels with toPixel in the given scope.
 * Rotations are treated as radians and converted to degrees. Opacity and scale values pass through
 * unchanged.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.getObjectOrNull
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.v8.V8Object

internal class PropertiesProperty(private val scope: Scope)
    : V8ObjectProperty<Animation>(
    "properties",
    { animation, properties ->
        properties?.withFloat("opacity") { opacity -> animation.setAlpha(opacity) }
        /**
         * Transform entries are read only when a transform object exists, and any key missing from
         * it leaves that setter uncalled.
         */
        properties?.getObjectOrNull("transform")?.let { transform ->
            transform.withFloat("translationX") { animation.setTranslationX(it.toPixel(scope)) }
            transform.withFloat("translationY") { animation.setTranslationY(it.toPixel(scope)) }
            transform.withFloat("translationZ") { animation.setTranslationZ(it.toPixel(scope)) }
            transform.withFloat("scaleX") { animation.setScaleX(it) }
            transform.withFloat("scaleY") { animation.setScaleY(it) }
            transform.withFloat("rotation") { animation.setRotation(it.toDegrees()) }
            transform.withFloat("rotationX") { animation.setRotationX(it.toDegrees()) }
            transform.withFloat("rotationY") { animation.setRotationY(it.toDegrees()) }
        }
    }
)

/**
 * Runs the action only when the key yields a non-null float, so absent keys are skipped.
 */
private fun V8Object.withFloat(key: String, action: (Float) -> Unit) = getFloatOrNull(key)?.let(action)

private fun Float.toDegrees() = Math.toDegrees(toDouble()).toFloat()
