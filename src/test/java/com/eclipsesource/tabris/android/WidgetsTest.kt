package com.eclipsesource.tabris.android

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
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

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

  private inline fun <reified T> TestApp.widget(id: String) = scope.objectRegistry.find<T>(id)!!

  private fun widgetScript(id: String, type: String, properties: String) = """
    b.create('$id', '$type', $properties);
    tabris.on('$id', 'select', function(e) { console.log('$id selected ' + JSON.stringify(e)) });
    b.create('root', 'tabris.Composite', {children: ['$id']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
  """

  @Test
  fun textViewShowsMarkupFontAndColor() = runApp(widgetScript("text", "tabris.TextView",
    "{text: 'Hi <b>there</b>', markupEnabled: true, textColor: [255, 0, 0], font: {size: 20, weight: 'bold'}, maxLines: 2}") +
    "console.log('text is ' + b.get('text', 'text'));", "text is Hi there") { app ->
    val view = app.widget<TextView>("text")
    assertEquals(app.scope.tabrisView.contentView, view.parent)
    assertEquals(Color.RED, view.currentTextColor)
    assertEquals(2, view.maxLines)
    assertEquals(Typeface.BOLD, view.typeface.style)
    val spans = (view.text as Spanned).getSpans(0, view.text.length, StyleSpan::class.java)
    assertEquals(Typeface.BOLD, spans.single().style)
  }

  @Test
  fun buttonClickSelects() = runApp(widgetScript("button", "tabris.Button", "{style: 'outline', text: 'Press'}") +
    "console.log('style ' + b.get('button', 'text'));", "style Press") { app ->
    val button = app.widget<TabrisButton>("button")
    assertEquals(TabrisButton.Style.OUTLINE, button.style)
    button.performClick()
    assertTrue(app.waitForLog(LOG, "button selected {}"))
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
    app.eval("tabris.nativeBridge.set('radio', {checked: false})")
    assertFalse(app.widget<CompoundButton>("radio").isChecked)
    assertFalse(app.logged(LOG, "radio selected {\"checked\":false}"))
  }

  @Test
  fun switchToggles() = runApp(widgetScript("switch", "tabris.Switch", "{checked: false, thumbOnColor: [0, 0, 255]}") +
    "console.log('switch ' + b.get('switch', 'checked'));", "switch false") { app ->
    app.widget<CompoundButton>("switch").performClick()
    assertTrue(app.waitForLog(LOG, "switch selected {\"checked\":true}"))
  }

  @Test
  fun sliderReportsUserChange() = runApp(widgetScript("slider", "tabris.Slider", "{minimum: 10, maximum: 50, selection: 20}") +
    "b.set('slider', {maximum: null}); console.log('selection ' + b.get('slider', 'selection'));", "selection 20") { app ->
    val slider = app.widget<Slider>("slider")
    assertEquals(100f, slider.valueTo)
    slider.onChange(slider, 42f, true)
    assertTrue(app.waitForLog(LOG, "slider selected {\"selection\":42}"))
  }

  @Test
  fun progressBarOffsetsMinimumAndShowsState() = runApp(
    widgetScript("progress", "tabris.ProgressBar", "{minimum: 10, maximum: 100, selection: 25, state: 'error'}") +
      "console.log('created');", "created") { app ->
    val progressBar = app.widget<ProgressBar>("progress")
    assertEquals(90, progressBar.max)
    assertEquals(15, progressBar.progress)
    assertEquals(10, progressBar.min)
    assertEquals(ProgressBar.State.ERROR, progressBar.state)
  }
}
