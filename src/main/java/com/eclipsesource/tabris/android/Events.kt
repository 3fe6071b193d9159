/*
 * Fans activity callbacks out to listeners kept in one plain list per kind, where add appends and
 * remove drops one occurrence. The state, result and touch dispatches iterate over a toList copy,
 * so a listener may add or remove listeners while it is being notified. The two key dispatches
 * instead stop at the first listener that returns true, and report whether any did.
 */
package com.eclipsesource.tabris.android

import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Hands the activity's lifecycle, key, touch and result events on to the listeners of a scope.
 */
class Events {

  /**
   * A listener added twice stays in the list twice and is notified twice.
   */
  private val activityStateListeners = mutableListOf<ActivityStateListener>()
  private val activityResultListeners = mutableListOf<ActivityResultListener>()
  private val touchEventListeners = mutableListOf<TouchEventListener>()
  private val dispatchKeyEventListeners = mutableListOf<DispatchKeyEventListener>()
  private val keyDownListeners = mutableListOf<KeyDownListener>()

  fun addActivityStateListener(listener: ActivityStateListener) = activityStateListeners.add(listener)
  fun removeActivityStateListener(listener: ActivityStateListener) = activityStateListeners.remove(listener)
  fun addActivityResultListener(listener: ActivityResultListener) = activityResultListeners.add(listener)
  fun removeActivityResultListener(listener: ActivityResultListener) = activityResultListeners.remove(listener)
  fun addTouchEventListener(listener: TouchEventListener) = touchEventListeners.add(listener)
  fun removeTouchEventListener(listener: TouchEventListener) = touchEventListeners.remove(listener)
  fun addDispatchKeyEventListener(listener: DispatchKeyEventListener) = dispatchKeyEventListeners.add(listener)
  fun addKeyDownListener(listener: KeyDownListener) = keyDownListeners.add(listener)
  fun removeKeyDownListener(listener: KeyDownListener) = keyDownListeners.remove(listener)

  fun activityStateChanged(activityState: ActivityState, intent: Intent? = null) =
    activityStateListeners.toList().forEach { it.activityStateChanged(activityState, intent) }

  fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) =
    activityResultListeners.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }

  fun touchEvent(event: MotionEvent) = touchEventListeners.toList().forEach { it.onTouchEvent(event) }

  /**
   * True when a listener consumed the key event.
   */
  fun dispatchKeyEvent(keyEvent: KeyEvent) = dispatchKeyEventListeners.toList().any { it.onDispatchKeyEvent(keyEvent) }

  /**
   * Offers the key to the listeners of the highest priority first; true when one consumed it.
   */
  fun keyDown(keyEvent: KeyEvent) =
    keyDownListeners.sortedByDescending { it.keyDownPriority }.any { it.onKeyDown(keyEvent) }

  interface ActivityStateListener {
    fun activityStateChanged(activityState: ActivityState, intent: Intent?)
  }

  interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
  }

  /**
   * A fun interface, so a touch listener can be given as a lambda; it only observes, as it returns
   * nothing.
   */
  fun interface TouchEventListener {
    fun onTouchEvent(event: MotionEvent)
  }

  interface DispatchKeyEventListener {
    fun onDispatchKeyEvent(keyEvent: KeyEvent): Boolean
  }

  interface KeyDownListener {
    val keyDownPriority: Priority
    fun onKeyDown(keyEvent: KeyEvent): Boolean

    /**
     * Priority is ordered by declaration, so a new constant's position decides where keyDown sorts
     * it.
     */
    enum class Priority { NORMAL, VERY_HIGH }
  }
}
