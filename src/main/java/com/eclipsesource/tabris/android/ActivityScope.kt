/*
 * The scope for a JS app shown in an AppCompatActivity. The base Scope gets the activity as its
 * context, the base URI, a Handler on the main looper and the dev mode flag, and it is strict
 * about SSL exactly when dev mode is off. On top of that, this scope holds the Events that
 * TabrisActivity feeds, the TabrisView root view, and a devtools object in dev mode only. It also
 * adds the widget handlers to the base handlers. The post extension goes through runOnUiThread, so
 * it runs the action at once when it is called on the UI thread and queues it otherwise.
 */
package com.eclipsesource.tabris.android

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eclipsesource.tabris.android.devtools.TabrisDevTools
import com.eclipsesource.tabris.android.internal.DevTools
import com.eclipsesource.tabris.android.internal.nativeobject.alertdialog.AlertDialogHandler
import com.eclipsesource.tabris.android.internal.nativeobject.canvas.CanvasHandler
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite
import com.eclipsesource.tabris.android.internal.nativeobject.composite.CompositeHandler
import com.eclipsesource.tabris.android.internal.nativeobject.datedialog.DateDialogHandler
import com.eclipsesource.tabris.android.internal.nativeobject.inactivitytimer.InactivityTimerHandler
import com.eclipsesource.tabris.android.internal.nativeobject.slider.SliderHandler
import com.eclipsesource.tabris.android.internal.nativeobject.statusbar.StatusBarHandler
import com.eclipsesource.tabris.android.internal.nativeobject.tabris.TabrisHandler
import com.eclipsesource.tabris.android.internal.nativeobject.textview.TextViewHandler
import com.eclipsesource.tabris.android.internal.nativeobject.switchbutton.SwitchHandler
import com.eclipsesource.tabris.android.internal.nativeobject.radiobutton.RadioButtonHandler
import com.eclipsesource.tabris.android.internal.nativeobject.progressbar.ProgressBarHandler
import com.eclipsesource.tabris.android.internal.nativeobject.checkbox.CheckBoxHandler
import com.eclipsesource.tabris.android.internal.nativeobject.button.ButtonHandler
import com.eclipsesource.tabris.android.internal.nativeobject.textinput.TextInputHandler
import com.eclipsesource.tabris.android.internal.nativeobject.picker.PickerHandler
import com.eclipsesource.tabris.android.internal.nativeobject.actionsheet.ActionSheetHandler
import com.eclipsesource.tabris.android.internal.nativeobject.scrollview.ScrollViewHandler
import com.eclipsesource.tabris.android.internal.nativeobject.refreshcomposite.RefreshCompositeHandler
import com.eclipsesource.tabris.android.internal.nativeobject.popover.PopoverHandler
import com.eclipsesource.tabris.android.internal.nativeobject.collectionview.CollectionViewHandler
import com.eclipsesource.tabris.android.internal.nativeobject.searchaction.SearchActionHandler
import com.eclipsesource.tabris.android.internal.nativeobject.page.PageHandler
import com.eclipsesource.tabris.android.internal.nativeobject.navigationview.NavigationViewHandler
import com.eclipsesource.tabris.android.internal.nativeobject.action.ActionHandler
import com.eclipsesource.tabris.android.internal.nativeobject.action.Action
import com.eclipsesource.tabris.android.internal.nativeobject.video.VideoHandler
import com.eclipsesource.tabris.android.internal.nativeobject.pdfview.PdfViewHandler
import com.eclipsesource.tabris.android.internal.nativeobject.gesture.GestureRecognizerHandler
import com.eclipsesource.tabris.android.internal.nativeobject.tabfolder.TabFolderHandler
import com.eclipsesource.tabris.android.internal.nativeobject.tab.TabHandler
import com.eclipsesource.tabris.android.internal.nativeobject.cameraview.CameraViewHandler
import com.eclipsesource.tabris.android.internal.nativeobject.camera.CameraHandler

/**
 * The scope of an app shown in an activity: it adds the activity, its root view, its events, the
 * devtools in dev mode and the handlers of the widgets. SSL is strict unless in dev mode.
 */
class ActivityScope(
  val activity: AppCompatActivity,
  baseUri: Uri,
  devMode: Boolean = false
) : Scope(activity, baseUri, strictSsl = !devMode, devMode = devMode, handler = Handler(Looper.getMainLooper())) {

  /**
   * TabrisActivity forwards its lifecycle, key, touch and activity result callbacks here, and
   * native objects subscribe to them.
   */
  val events = Events()
  /**
   * TabrisActivity lays this out below the devtools toolbar and replaces its contentView with a
   * message when booting fails.
   */
  val tabrisView = TabrisView(activity)
  /**
   * Null outside dev mode, so callers reach it through ?.; events and tabrisView are declared
   * above it and are already set when TabrisDevTools receives the still-initialising scope.
   */
  val devTools: DevTools? = if (devMode) TabrisDevTools(this) else null

  /**
   * Extends the base registration with one handler for each widget and native type an activity can
   * show, each bound to this scope.
   */
  override fun registerObjectHandler() {
    // The base scope's handlers are registered first; the widget handlers follow in a single
    // register call.
    super.registerObjectHandler()
    // ActionHandler, CompositeHandler and TextViewHandler are generic and get their native type
    // explicitly; the others infer it.
    objectHandlerRegistry.register(
      ActionHandler<Action>(this),
      ActionSheetHandler(this),
      AlertDialogHandler(this),
      ButtonHandler(this),
      CameraHandler(this),
      CameraViewHandler(this),
      CanvasHandler(this),
      CheckBoxHandler(this),
      CollectionViewHandler(this),
      CompositeHandler<Composite>(this),
      DateDialogHandler(this),
      GestureRecognizerHandler(this),
      InactivityTimerHandler(this),
      NavigationViewHandler(this),
      PageHandler(this),
      PdfViewHandler(this),
      PickerHandler(this),
      PopoverHandler(this),
      ProgressBarHandler(this),
      RadioButtonHandler(this),
      RefreshCompositeHandler(this),
      ScrollViewHandler(this),
      SearchActionHandler(this),
      SliderHandler(this),
      StatusBarHandler(this),
      SwitchHandler(this),
      TabFolderHandler(this),
      TabHandler(this),
      TabrisHandler(this),
      TextInputHandler(this),
      TextViewHandler<TextView>(this),
      VideoHandler(this)
    )
  }
}

/**
 * Runs the action on the UI thread.
 */
fun ActivityScope.post(action: () -> Unit) = activity.runOnUiThread(action)
