/*
 * Exercises the input widgets and dialogs: TextInput typing, acceptance and vetoed changes,
 * Pickers in three styles, DateDialog, ActionSheet and AlertDialog. The listeners that events
 * builds log each event as JSON and return a value that can veto a change. This lets the tests see
 * both what native code sends to JavaScript and what it does with the reply. Native views are
 * looked up in the object registry and driven directly, and then the tests poll the log.
 */
package com.eclipsesource.tabris.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.InputType
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eclipsesource.tabris.android.internal.javascript.Console.LogLevel.LOG
import com.eclipsesource.tabris.android.internal.nativeobject.alertdialog.TabrisAlertDialog
import com.eclipsesource.tabris.android.internal.nativeobject.datedialog.DateDialog
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerLayout
import com.eclipsesource.tabris.android.internal.nativeobject.textinput.InputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

  /**
   * Registers one logging listener per event name. Each returns true only when the event's
   * newValue is 'abz', so typing 'z' after 'ab' is vetoed while every other event gets false.
   */
  private fun events(id: String, vararg events: String) = events.joinToString("\n") {
    "tabris.on('$id', '$it', function(e) { console.log('$id $it ' + JSON.stringify(e)); return e && e.newValue == 'abz'; });"
  }

  @Test
  fun textInputReportsTypingAcceptsAndVetoes() = runApp("""
    b.create('input', 'tabris.TextInput', {text: 'a', message: 'Type', style: 'fill', autoCapitalize: 'all'});
    b.set('input', {autoCapitalize: null});
    b.create('phone', 'tabris.TextInput', {keyboard: 'phone', autoCapitalize: 'word'});
    b.set('phone', {autoCapitalize: 'none'});
    ${events("input", "input", "accept", "beforeTextChange")}
    b.create('root', 'tabris.Composite', {children: ['input']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
    console.log('text ' + b.get('input', 'text'));
  """, "text a") { app ->
    val textInput = app.scope.objectRegistry.find<InputLayout>("input")!!.textInput
    // Only the class bits of inputType are compared: clearing autoCapitalize leaves
    // TYPE_CLASS_TEXT, and keyboard 'phone' with autoCapitalize 'none' gives TYPE_CLASS_PHONE.
    assertEquals(listOf(InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_PHONE),
      listOf("input", "phone").map { app.scope.objectRegistry.find<InputLayout>(it)!!.textInput.inputType and InputType.TYPE_MASK_CLASS })
    // Appending 'b' to 'a' fires input with text 'ab'.
    textInput.append("b")
    assertTrue(app.waitForLog(LOG, "input input {\"text\":\"ab\"}"))
    // Appending 'z' proposes newValue 'abz'; the listener returns true for it, and the text stays
    // 'ab'.
    textInput.append("z")
    assertTrue(app.waitForLog(LOG, "\"newValue\":\"abz\""))
    assertEquals("ab", textInput.text.toString())
    // An Enter key-down fires accept with the current text.
    textInput.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    assertTrue(app.waitForLog(LOG, "input accept {\"text\":\"ab\"}"))
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun pickersOfEachStyleOpenOnTapAndReportSelection() = runApp("""
    b.create('outline', 'tabris.Picker', {items: ['red', 'green', 'blue'], selectionIndex: 0});
    b.create('underline', 'tabris.Picker', {items: ['red', 'green', 'blue'], style: 'underline', borderColor: [0, 0, 255, 255]});
    b.create('none', 'tabris.Picker', {items: ['red', 'green', 'blue'], style: 'none'});
    ${events("outline", "select")} ${events("underline", "select")} ${events("none", "select")}
    b.create('root', 'tabris.Composite', {children: ['outline', 'underline', 'none']});
    b.create('tabris', 'tabris.Tabris', {contentView: 'root'});
    console.log('pickers created');
  """, "pickers created") { app ->
    for (id in listOf("outline", "underline", "none")) {
      // A down and up pair at (1,1) is a tap that opens the dropdown; its list is then reached
      // through AutoCompleteTextView's private mPopup field.
      val picker = app.scope.objectRegistry.find<PickerLayout>(id)!!.picker
      listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
      assertTrue(id, app.waitFor { picker.isPopupShowing })
      val list = (AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(picker) as ListPopupWindow).listView!!
      assertTrue(app.waitFor { list.childCount == 3 })
      // Clicks the third item of three, so each picker is expected to report selectionIndex 2.
      list.performItemClick(list.getChildAt(2), 2, 2)
      assertTrue(app.waitForLog(LOG, "$id select {\"selectionIndex\":2}"))
    }
    val underline = app.scope.objectRegistry.find<PickerLayout>("underline")!!
    // Draws the underline-style picker into a bitmap and looks for any visible pure-blue pixel,
    // which matches borderColor [0, 0, 255, 255] in RGBA; the test's NATIVE graphics mode makes
    // the drawing produce real pixels.
    val line = Bitmap.createBitmap(underline.width, underline.height, Bitmap.Config.ARGB_8888)
    underline.draw(Canvas(line))
    val pixels = IntArray(line.width * line.height).also { line.getPixels(it, 0, line.width, 0, 0, line.width, line.height) }
    assertTrue(pixels.any { Color.alpha(it) > 0 && Color.rgb(Color.red(it), Color.green(it), Color.blue(it)) == Color.BLUE })
  }

  @Test
  fun dateDialogSelectsDate() = runApp("""
    b.create('date', 'tabris.DateDialog', {date: 86400000});
    ${events("date", "select", "close")}
    b.call('date', 'open', {});
    console.log('opened');
  """, "opened") { app ->
    val picker = app.scope.objectRegistry.find<DateDialog>("date")!!.datePicker!!
    // The material date picker opens as a dialog; pressing its confirm button selects the preset
    // date unchanged, and then close follows.
    assertTrue(app.waitFor { picker.dialog?.isShowing == true })
    picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
    assertTrue(app.waitForLog(LOG, "date select {\"date\":86400000}"))
    assertTrue(app.waitForLog(LOG, "date close"))
  }

  @Test
  fun actionSheetSelectsAction() = runApp("""
    b.create('sheet', 'tabris.ActionSheet', {title: 'Pick', actions: [{title: 'Keep'}, {title: 'Delete', style: 'destructive'}]});
    ${events("sheet", "select", "close")}
    b.call('sheet', 'open', {});
    console.log('opened');
  """, "opened") { app ->
    lateinit var list: RecyclerView
    // Polls until the sheet fragment's view exists, then measures and lays out child 1 of its root
    // by hand so the RecyclerView creates both action rows.
    assertTrue(app.waitFor {
      app.activity.supportFragmentManager.fragments.firstOrNull()?.view?.let { view ->
        list = (view as android.view.ViewGroup).getChildAt(1) as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        list.childCount == 2
      } == true
    })
    // Row 1 is the destructive 'Delete' action; clicking it reports index 1 and then close.
    assertEquals("Delete", (list.getChildAt(1) as TextView).text)
    list.getChildAt(1).performClick()
    assertTrue(app.waitForLog(LOG, "sheet select {\"index\":1}"))
    assertTrue(app.waitForLog(LOG, "sheet close"))
  }

  @Test
  fun alertDialogShowsTitleAndTextInput() = runApp("""
    b.create('field', 'tabris.TextInput', {text: 'name'});
    b.create('alert', 'tabris.AlertDialog', {title: 'Hello', textInputs: ['field']});
    ${events("alert", "close")}
    b.call('alert', 'open', {});
    console.log('opened');
  """, "opened") { app ->
    val dialog = app.scope.objectRegistry.find<TabrisAlertDialog>("alert")!!.alertDialog
    // The dialog is checked right after the 'opened' log without waiting, so opening is expected
    // to have shown it already.
    assertTrue(dialog.isShowing)
    // The separately created TextInput ends up in the dialog's window.
    assertEquals(dialog.window!!.decorView.rootView, app.scope.objectRegistry.find<View>("field")!!.rootView)
    // Closing from JavaScript still fires the close event.
    app.eval("tabris.nativeBridge.call('alert', 'close', {})")
    assertTrue(app.waitForLog(LOG, "alert close"))
  }
}
