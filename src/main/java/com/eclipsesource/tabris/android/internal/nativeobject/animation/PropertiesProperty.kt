package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.getObjectOrNull
import com.eclipsesource.tabris.android.internal.ktx.toPixel

class PropertiesProperty(private val scope: Scope)
    : V8ObjectProperty<Animation>(
    "properties",
    { animation, v8Object ->
        v8Object?.withFloat("opacity") { opacity -> animation.alpha = opacity }
        /**
         * A null properties object or an absent transform leaves these animation fields unchanged.
         */
        v8Object?.getObjectOrNull("transform")?.let { transform ->
            transform.withFloat("translationX") { animation.translationX = it.toPixel(scope) }
            transform.withFloat("translationY") { animation.translationY = it.toPixel(scope) }
            transform.withFloat("translationZ") { animation.translationZ = it.toPixel(scope) }
            transform.withFloat("scaleX") { animation.scaleX = it }
            transform.withFloat("scaleY") { animation.scaleY = it }
            transform.withFloat("rotation") { animation.rotation = it.toDegrees() }
            transform.withFloat("rotationX") { animation.rotationX = it.toDegrees() }
            transform.withFloat("rotationY") { animation.rotationY = it.toDegrees() }
        }
    }
)
