/*
 * Configures one Android ObjectAnimator for a remote animation object. Setters fill in timing,
 * repeat mode, easing and the target, which is looked up by id in the scope's object registry.
 * Each view property setter queues a float PropertyValuesHolder. start then applies every queued
 * holder at once, adds a listener that notifies the remote counterpart with "completed" when the
 * animator ends, and runs it. Property setters therefore need to run before start, because holders
 * queued afterwards are not handed to the animator.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator.RESTART
import android.animation.ValueAnimator.REVERSE
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import androidx.annotation.VisibleForTesting

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.getSafe

internal open class Animation(private val scope: Scope) {

  @VisibleForTesting
  internal val animator = ObjectAnimator()
  private val valueHolders = mutableListOf<PropertyValuesHolder>()

  open fun setTarget(target: String?) {
    // An id with no registry entry yields null, which leaves the animator without a target.
    animator.target = scope.objectRegistry.registryById.getSafe(target)?.nativeObject
  }

  fun setDuration(duration: Long) {
    animator.duration = duration
  }

  fun setDelay(delay: Long) {
    animator.startDelay = delay
  }

  fun setReverse(reverse: Boolean) {
    // The repeat mode only takes effect when the repeat count is above zero; REVERSE plays every
    // other run backwards.
    animator.repeatMode = if (reverse) REVERSE else RESTART
  }

  fun setRepeat(repeat: Int) {
    // This counts extra runs, so a repeat of 2 plays the animation three times.
    animator.repeatCount = repeat
  }

  open fun setEasing(easing: String?) {
    animator.interpolator = createInterpolator(easing)
  }

  /**
   * Null or unrecognised names give a null interpolator, which ValueAnimator treats as linear
   * interpolation.
   */
  private fun createInterpolator(easing: String?): Interpolator? = when (easing) {
    "ease-in" -> AccelerateInterpolator()
    "ease-in-out" -> AccelerateDecelerateInterpolator()
    "ease-out" -> DecelerateInterpolator()
    "linear" -> LinearInterpolator()
    else -> null
  }

  open fun setAlpha(alpha: Float) = addToValuesHolder(View.ALPHA, alpha)

  open fun setTranslationX(translationX: Float) = addToValuesHolder(View.TRANSLATION_X, translationX)

  open fun setTranslationY(translationY: Float) = addToValuesHolder(View.TRANSLATION_Y, translationY)

  open fun setTranslationZ(translationZ: Float) = addToValuesHolder(View.TRANSLATION_Z, translationZ)

  open fun setScaleX(scaleX: Float) = addToValuesHolder(View.SCALE_X, scaleX)

  open fun setScaleY(scaleY: Float) = addToValuesHolder(View.SCALE_Y, scaleY)

  open fun setRotation(angle: Float) = addToValuesHolder(View.ROTATION, angle)

  open fun setRotationX(angle: Float) = addToValuesHolder(View.ROTATION_X, angle)

  open fun setRotationY(angle: Float) = addToValuesHolder(View.ROTATION_Y, angle)

  /**
   * With a single value, the holder animates from the view's current property value to this one.
   * The Boolean result of the list add is what every property setter returns.
   */
  private fun addToValuesHolder(property: Property<View, Float>, value: Float): Boolean {
    val holder = PropertyValuesHolder.ofFloat(property, value)
    return valueHolders.add(holder)
  }

  open fun start() {
    animator.setValues(*valueHolders.toTypedArray())
    animator.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        scope.remoteObject(this@Animation)?.notify("completed")
      }
    })
    animator.start()
  }

  /**
   * Android's cancel also fires onAnimationEnd, so the "completed" notification is still sent.
   */
  open fun cancel() {
    animator.cancel()
  }

}
