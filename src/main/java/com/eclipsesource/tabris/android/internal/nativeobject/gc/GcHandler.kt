/*
 * Receives drawing commands for a canvas from JS. Create binds a GC to the canvas named as parent,
 * and "init" sizes it. "draw" turns each operation array into a plain Java list, finds the
 * operation by its first element and runs it on the GC.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toList
import com.eclipsesource.tabris.android.internal.nativeobject.canvas.TabrisCanvas
import com.eclipsesource.tabris.android.internal.nativeobject.gc.operation.*
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

/**
 * "tabris.GC", the drawing context of the canvas given as "parent" at create. "init" {width,
 * height} sizes the canvas bitmap; "draw" {operations} runs each operation, a list of its name and
 * arguments (numbers, strings, booleans and lists), on it.
 */
class GcHandler(private val scope: Scope) : ObjectHandler<GC> {

  /**
   * Operations are looked up by name; if two operations share a name, the later one in this list
   * replaces the earlier one in the map.
   */
  private val operations = listOf(
    AddColorStopGcOperation(), ArcGcOperation(), BeginPathGcOperation(), BezierCurveToGcOperation(),
    ClearRectGcOperation(), ClosePathGcOperation(), CreateLinearGradientGcOperation(),
    DrawImageGcOperation(scope), FillGcOperation(), FillRectGcOperation(), FillStyleGcOperation(),
    FillTextGcOperation(), GlobalAlphaGcOperation(), LineToGcOperation(), LineWidthGcOperation(),
    MoveToGcOperation(), RectGcOperation(), RestoreGcOperation(), RotateGcOperation(), SaveGcOperation(),
    ScaleGcOperation(), StrokeGcOperation(), StrokeRectGcOperation(), StrokeStyleGcOperation(),
    StrokeTextGcOperation(), TextAlignGcOperation(), TextBaselineGcOperation(), TranslateGcOperation()
  ).associateBy { it.name }

  override val type = "tabris.GC"

  /**
   * Throws IllegalArgumentException when parent does not name a registered canvas.
   */
  override fun create(id: String, properties: V8Object) =
    GC(requireNotNull(scope.objectRegistry.find<TabrisCanvas>(properties.getString("parent"))) {
      "The parent of a GC must be a canvas"
    })

  override fun call(nativeObject: GC, method: String, properties: V8Object): Any? {
    when (method) {
      "init" -> nativeObject.init(properties.getInteger("width"), properties.getInteger("height"))
      "draw" -> {
        properties.getArray("operations").toList<V8Array>().forEach {
          val operation = PrimitiveListImpl(toJava(it) as List<*>)
          // An unknown name throws and stops the batch; operations before it have already drawn,
          // and invalidate is then skipped.
          requireNotNull(operations[operation.getAsString(0)]) {
            "Unknown drawing operation ${operation[0]}"
          }.execute(nativeObject, operation)
        }
        // A redraw is requested once after the whole batch, not after each operation.
        nativeObject.invalidate()
      }
    }
    return null
  }

  /**
   * Converts nested V8 arrays recursively, for example ["fillStyle", [255, 0, 0]] becomes a list
   * holding a string and a list of numbers; other values pass through unchanged.
   */
  private fun toJava(value: Any?): Any? = if (value is V8Array) value.toList<Any?>().map { toJava(it) } else value
}
