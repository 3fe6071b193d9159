/*
 * Passes touch events on a view to the gesture recognizers attached to it and then to those
 * attached to its ancestor view groups. onTouch first lets the view process the event itself, then
 * walks the parent chain, and finally runs the recognizers held here. A shared set of recognizer
 * classes grows as the walk moves upward. As a result, a recognizer type already attached to a
 * nearer view is skipped by every farther ancestor.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.nativeobject.view.TouchListenerHolder
import com.eclipsesource.tabris.android.internal.toolkit.util.ViewParentVisitor
import kotlin.reflect.KClass

internal class GestureRecognizerHolder(private val scope: ActivityScope) : View.OnTouchListener {

  val gestureRecognizers = mutableListOf<GestureRecognizer>()

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
    view.onTouchEvent(motionEvent)
    dispatchEventToParentGestureRecognizers(view, motionEvent)
    // The holder's own recognizers run with no exclusions, and the return value reports only
    // whether one of them consumed the event.
    return handleMotionEvent(view, motionEvent, emptySet())
  }

  private fun dispatchEventToParentGestureRecognizers(view: View, event: MotionEvent) {
    // recognizer types already handled here are skipped by the parents
    val excludedRecognizers= mutableSetOf<KClass<out Any>>()
    addToExcludes(excludedRecognizers)
    ViewParentVisitor.accept(view.parent, ParentGestureVisitor(scope, view, event, excludedRecognizers))
  }

  fun handleMotionEvent(view: View, event: MotionEvent, excludes: Set<KClass<out Any>>): Boolean {
    var handled = false
    // The loop runs over a copy, so a recognizer that changes the list during onTouch does not
    // disturb the iteration.
    val gestureRecognizers = ArrayList(this.gestureRecognizers)
    gestureRecognizers.forEach {
      if (!excludes.contains(it::class)) {
        // The non-short-circuit or means every non-excluded recognizer sees the event, and the
        // result is true if any of them consumed it.
        handled = handled or it.onTouch(view, event)
      }
    }
    return handled
  }

  fun addGestureRecognizer(gestureRecognizer: GestureRecognizer) {
    // Adding the same recognizer twice has no effect.
    if (!gestureRecognizers.contains(gestureRecognizer)) {
      gestureRecognizers.add(gestureRecognizer)
    }
  }

  fun removeGestureRecognizer(gestureRecognizer: GestureRecognizer): Boolean = gestureRecognizers.remove(gestureRecognizer)

  fun hasGestureRecognizers(): Boolean = gestureRecognizers.isNotEmpty()

  private fun addToExcludes(excludes: MutableSet<KClass<out Any>>) {
    gestureRecognizers.forEach { excludes.add(it::class) }
  }

  private class ParentGestureVisitor(
      private val scope: ActivityScope,
      private val view: View,
      private val event: MotionEvent,
      private val excludes: MutableSet<KClass<out Any>>)
    : ViewParentVisitor.ViewParentTypeVisitor<ViewGroup>(ViewGroup::class.java) {

    override fun doVisit(viewGroup: ViewGroup) {
      val remoteObject = scope.remoteObject(viewGroup) ?: return
      val registryEntries = scope.listenerRegistry.registry[remoteObject.id] as Set<Any>?
      val listenerHolder = registryEntries?.filterIsInstance<TouchListenerHolder>()?.firstOrNull() ?: return
      dispatchEvent(listenerHolder.listeners)
    }

    private fun dispatchEvent(listeners: List<View.OnTouchListener>) {
      listeners.forEach {
        if (it is GestureRecognizerHolder) {
          // Ancestors receive the original child view, not viewGroup, together with the event.
          it.handleMotionEvent(view, event, excludes)
          // Types are added only after dispatch, so this ancestor's types exclude only ancestors
          // farther up.
          it.addToExcludes(excludes)
        }
      }
    }
  }

}
