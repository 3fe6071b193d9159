/*
 * Tests how widgets created through the native bridge map to Android views. The test reads each
 * view from the scope's object registry and checks that the JS properties landed on it. User
 * actions are driven on the view directly and come back as select events logged as JSON.
 * widgetScript places a widget in a root Composite that becomes the Tabris contentView and logs
 * its select events under its id. runApp first waits for a setup log line, then the check runs.
 */
package com.eclipsesource.tabris.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.CompoundButton
import android.widget.TextView
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.nativeobject.button.TabrisButton
import com.eclipsesource.tabris.android.internal.nativeobject.progressbar.ProgressBar
import com.eclipsesource.tabris.android.internal.nativeobject.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

  /**
   * Fails with a NullPointerException when find returns null for the id.
   */
  private inline fun <reified T> TestApp.widget(id: String) = scope.objectRegistry.find<T>(id)!!

  /**
   * The select handler logs JSON.stringify of the event, so assertions match exact JSON; an event
   * with no fields shows as {}.
   */
  private fun widgetScript(id: String, type: String, properties: String) = """
    b.create('$id', '$type', $properties);
    tabris.on('$id', 'select', function(e) { console.log('$id selected ' + JSON.stringify(e)) });
    b.create('root', 'tabris.Composite', {children: ['$id']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
  """

  /**
   * encodeColor maps "blue" to opaque blue and encodeFont returns size 30 for any font, so the
   * markup span yields a blue ForegroundColorSpan and a 30 AbsoluteSizeSpan. The text getter
   * returns the text without markup.
   */
  @Test
  fun textViewShowsMarkupFontAndColor() = runApp("""
    b.create('app', 'tabris.App', {encodeColor: function(color) { return color == 'blue' ? [0, 0, 255, 255] : null },
      encodeFont: function(font) { return {size: 30, family: [], weight: 'normal', style: 'normal'} }});
  """ + widgetScript("text", "tabris.TextView", "{text: 'Hi <b>there</b><span textColor=\"blue\" font=\"30px\">!</span>'," +
    " markupEnabled: true, textColor: [255, 0, 0], font: {size: 20, weight: 'bold'}, maxLines: 2}") +
    "b.create('plain', 'tabris.TextView', {text: '<span font=\"30px\">default</span>', markupEnabled: true});" +
    "console.log('text is ' + b.get('text', 'text'));", "text is Hi there!") { app ->
    app.widget<TextView>("plain").apply { measure(0, 0) }.draw(Canvas())
    val view = app.widget<TextView>("text")
    // The view's parent must be the contentView that the root composite became.
    assertEquals(app.scope.tabrisView.contentView, view.parent)
    assertEquals(Color.RED, view.currentTextColor)
    assertEquals(2, view.maxLines)
    // The bold weight of the font property goes to the whole typeface, while the <b> tag adds
    // exactly one StyleSpan.
    assertEquals(Typeface.BOLD, view.typeface.style)
    val spans = (view.text as Spanned).getSpans(0, view.text.length, StyleSpan::class.java)
    assertEquals(Typeface.BOLD, spans.single().style)
    assertEquals(Color.BLUE, (view.text as Spanned).getSpans(0, view.text.length, ForegroundColorSpan::class.java).single().foregroundColor)
    assertEquals(30, (view.text as Spanned).getSpans(0, view.text.length, AbsoluteSizeSpan::class.java).single().size)
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun buttonClickSelectsAndShowsImage() {
    // An 8x8 solid green PNG is served as icon.png to both buttons.
    val png = ByteArrayOutputStream().also {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    runApp(widgetScript("button", "tabris.Button", "{style: 'outline', text: 'Press', image: {type: 'uri', src: 'icon.png'}}") +
      "b.create('off', 'tabris.Button', {image: {type: 'uri', src: 'icon.png'}, enabled: false});" +
      "console.log('style ' + b.get('button', 'text'));", "style Press", files = mapOf("/icon.png" to png)) { app ->
      val button = app.widget<TabrisButton>("button")
      assertEquals(TabrisButton.Style.OUTLINE, button.style)
      // A click fires select with no fields, so "button selected {}" is logged.
      button.performClick()
      assertTrue(app.waitForLog(LOG, "button selected {}"))
      // The icon loads asynchronously, so waitFor runs the looper until it is set; the icon is
      // then drawn into a bitmap of its bounds and pixel (1,1) is read.
      fun iconPixel(button: TabrisButton): Int {
        assertTrue(app.waitFor { button.icon != null })
        return Bitmap.createBitmap(button.icon.bounds.right, button.icon.bounds.bottom, Bitmap.Config.ARGB_8888)
          .also { button.icon.draw(Canvas(it)) }.getPixel(1, 1)
      }
      assertEquals(Color.GREEN, iconPixel(button))
      val off = app.widget<TabrisButton>("off")
      // The disabled button's icon is tinted, so its pixel must equal the tint's color for the
      // state list without state_enabled, which the negated attribute selects.
      assertEquals(off.iconTint!!.getColorForState(intArrayOf(-android.R.attr.state_enabled), 0), iconPixel(off))
    }
  }

  @Test
  fun checkBoxAndRadioButtonSelectWithCheckedState() = runApp(
    widgetScript("check", "tabris.CheckBox", "{text: 'Check', checked: true}") +
      widgetScript("radio", "tabris.RadioButton", "{text: 'Radio'}") +
      "console.log('checked ' + b.get('check', 'checked'));", "checked true") { app ->
    app.widget<CompoundButton>("check").performClick()
    app.widget<CompoundButton>("radio").performClick()
    assertTrue(app.waitForLog(LOG, "check selected {\"checked\":false}"))
    assertTrue(app.waitForLog(LOG, "radio selected {\"checked\":true}"))
    // Setting checked from JS updates the view but must not fire select, so no false event is
    // logged.
    app.eval("tabris.nativeBridge.set('radio', {checked: false})")
    assertFalse(app.widget<CompoundButton>("radio").isChecked)
    assertFalse(app.logged(LOG, "radio selected {\"checked\":false}"))
  }

  @Test
  fun switchToggles() = runApp(widgetScript("switch", "tabris.Switch", "{checked: false, thumbOnColor: [0, 0, 255]}") +
    "console.log('switch ' + b.get('switch', 'checked'));", "switch false") { app ->
    app.widget<CompoundButton>("switch").performClick()
    // The switch starts unchecked, so one click reports checked true.
    assertTrue(app.waitForLog(LOG, "switch selected {\"checked\":true}"))
  }

  @Test
  fun sliderReportsUserChange() = runApp(widgetScript("slider", "tabris.Slider", "{minimum: 10, maximum: 50, selection: 20}") +
    "b.set('slider', {maximum: null}); console.log('selection ' + b.get('slider', 'selection'));", "selection 20") { app ->
    val slider = app.widget<Slider>("slider")
    // Setting maximum to null resets it to 100, while the selection stays 20.
    assertEquals(100f, slider.valueTo)
    // Calls the slider's change listener as if the user moved it, so 42 is reported as the new
    // selection.
    slider.onChange(slider, 42f, true)
    assertTrue(app.waitForLog(LOG, "slider selected {\"selection\":42}"))
  }

  @Test
  fun progressBarOffsetsMinimumAndShowsState() = runApp("""
    b.create('range', 'tabris.ProgressBar', {minimum: 20, maximum: 40, selection: 30, state: 'error'});
    b.create('lowered', 'tabris.ProgressBar', {maximum: 200, selection: 50});
    b.create('widened', 'tabris.ProgressBar', {minimum: 20, maximum: 40, selection: 30});
    b.set('lowered', {maximum: 100});
    b.set('widened', {minimum: 0});
    console.log('created');
  """, "created") { app ->
    fun fill(id: String) = app.widget<ProgressBar>(id).let { bar ->
      listOf(bar.min, bar.progress, bar.max, (bar.progressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.progress).level / 100)
    }
    // Progress runs from zero, so it is the selection minus the minimum, and max is the span,
    // while bar.min keeps the minimum. For range, 30 in 20..40 gives progress 10 of 20 and a
    // drawable level of 5000, shown as 50.
    assertEquals(listOf(20, 10, 20, 50), fill("range"))
    // Lowering the maximum from 200 to 100 keeps selection 50, so the fill becomes 50 percent.
    assertEquals(listOf(0, 50, 100, 50), fill("lowered"))
    // Widening the minimum to 0 gives progress 30 of 40, which is level 7500, shown as 75.
    assertEquals(listOf(0, 30, 40, 75), fill("widened"))
    // The error state set at creation must reach the native bar.
    assertEquals(ProgressBar.State.ERROR, app.widget<ProgressBar>("range").state)
  }
}
