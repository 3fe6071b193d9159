/*
 * Creates and destroys gesture recognizer objects for the scripting side, reading their settings
 * from a V8 object. create checks that only one finger is requested and that 'target' names a
 * registered View. It then builds a recognizer for the 'type' and attaches it to the view's
 * GestureRecognizerHolder, which sits among the listeners of the view's TouchListenerHolder in the
 * listener registry. destroy follows the same path from the view back to that holder, removes the
 * recognizer, and drops the holder once it is empty.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gesture

import android.view.View
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.ktx.getIntegerOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.view.TouchListenerHolder
import com.eclipsesource.v8.V8Object

internal class GestureRecognizerHandler(private val scope: ActivityScope) : ObjectHandler<GestureRecognizer> {

  override val type = "tabris.GestureRecognizer"

  override fun create(id: String, properties: V8Object): GestureRecognizer {
    // A missing 'fingers' property counts as 1, while any other value, such as 2, is rejected
    // below.
    val fingers = properties.getIntegerOrNull("fingers") ?: 1
    if (fingers != 1) {
      throw IllegalArgumentException("Only gestures with 1 finger are supported")
    }
    val targetId = properties.getString("target")
    // If the target id has no registry entry, or its native object is not a View, both cases end
    // in the exception below.
    val widget = scope.objectRegistry.registryById.getSafe(targetId)?.nativeObject
    val view = widget as? View ?:
        throw IllegalArgumentException("GestureRecognizer 'target' needs to reference a View but it is not found")
    val gestureRecognizer = createGestureRecognizer(id, properties, view)
    getGestureRecognizerHolder(targetId).addGestureRecognizer(gestureRecognizer)
    return gestureRecognizer
  }

  private fun createGestureRecognizer(id: String, properties: V8Object, view: View): GestureRecognizer {
    val type = properties.getString("type")
    // Tap and long press share one recognizer class, and the object id is stored only in the slot
    // for the requested kind.
    return when (type) {
      "pan" -> PanGestureRecognizer(scope, view, createMovementTracker(properties))
      "swipe" -> SwipeGestureRecognizer(scope, view, createMovementTracker(properties))
      "tap" -> TapAndLongPressGestureRecognizer(scope, view).also { it.tapId = id }
      "longPress" -> TapAndLongPressGestureRecognizer(scope, view).also { it.longPressId = id }
      else -> throw RuntimeException("Unrecognized gesture type $type")
    }
  }

  private fun createMovementTracker(properties: V8Object):  MovementTracker {
    // An absent or unrecognized direction string falls back to Direction.ANY.
    return MovementTracker(scope.context, Direction.find(properties.getStringOrNull("direction")) ?: Direction.ANY)
  }

  private fun getGestureRecognizerHolder(viewId: String): GestureRecognizerHolder {
    val registryEntries = scope.listenerRegistry.registry[viewId] as Set<Any>?
    val listenerHolder = registryEntries?.filterIsInstance<TouchListenerHolder>()?.firstOrNull()
    val gestureRecognizerHolder = listenerHolder?.listeners?.filterIsInstance<GestureRecognizerHolder>()?.firstOrNull()
    // Reusing an existing holder keeps a single GestureRecognizerHolder per TouchListenerHolder,
    // so several recognizers on one view are dispatched together.
    if (gestureRecognizerHolder != null) {
      return gestureRecognizerHolder
    } else {
      return GestureRecognizerHolder(scope).also { listenerHolder?.add(it) }
    }
  }

  override fun destroy(gestureRecognizer: GestureRecognizer) {
    val remoteObject = scope.remoteObject(gestureRecognizer.view) ?: return
    val registryEntries = scope.listenerRegistry.registry[remoteObject.id] as Set<Any>?
    val listenerHolder = registryEntries?.filterIsInstance<TouchListenerHolder>()?.firstOrNull() ?: return
    val gestureRecognizerHolder = listenerHolder.listeners.filterIsInstance<GestureRecognizerHolder>().firstOrNull() ?: return
    gestureRecognizerHolder.removeGestureRecognizer(gestureRecognizer)
    // An emptied holder is removed, so the view's touch listeners no longer pass events through
    // it.
    if (!gestureRecognizerHolder.hasGestureRecognizers()) {
      listenerHolder.remove(gestureRecognizerHolder)
    }
  }
}
