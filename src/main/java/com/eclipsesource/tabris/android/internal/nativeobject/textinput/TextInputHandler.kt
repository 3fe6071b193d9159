/*
 * Creates text inputs by inflating the layout of the chosen style and attaching listeners to the
 * inner text field. Its properties extend the view properties, replacing the background, enabled
 * and padding ones.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.annotation.SuppressLint
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.StringProperty
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.textinput.InputLayout.Style
import com.eclipsesource.tabris.android.internal.nativeobject.view.ViewHandler
import com.eclipsesource.tabris.android.replaceOrAdd
import com.eclipsesource.v8.V8Object

/**
 * "tabris.TextInput": a text field in one of the InputLayout styles (style at create, outline by
 * default). Typing sends "input" {text} and restarts the inactivity timers, enter or an IME action
 * sends "accept" {text}, and "beforeTextChange" {oldValue, newValue} lets JS veto a change with
 * true.
 */
open class TextInputHandler(private val scope: ActivityScope) : ViewHandler<InputLayout>(scope) {

  override val type = "tabris.TextInput"

  /**
   * Lazy, so super.properties and scope are read on first access rather than during construction.
   */
  override val properties: List<Property<*, *>> by lazy {
    super.properties
      .replaceOrAdd(BackgroundProperty)
      .replaceOrAdd(EnabledProperty)
      .replaceOrAdd(PaddingProperty) + listOf(
      StringProperty<InputLayout>("text", { inputLayout, text ->
        inputLayout.textInput.inProgrammaticChange = true
        // The flag is raised only around setText, so listeners and filters can tell a change from
        // JS apart from typing.
        inputLayout.textInput.setText(text)
        inputLayout.textInput.inProgrammaticChange = false
      }, { it.textInput.text.toString() }),
      AlignmentProperty,
      AutoCapitalizeProperty,
      AutoCorrectProperty,
      BorderColorProperty(scope),
      CornerRadiusProperty,
      EditableProperty,
      EnterKeyTypeProperty,
      FloatMessageProperty,
      FocusedProperty(scope),
      FontProperty(scope),
      KeepFocusProperty,
      KeyboardAppearanceModeProperty,
      KeyboardProperty,
      MaxCharsProperty,
      MessageColorProperty,
      MessageProperty,
      RevealPasswordProperty,
      SelectionProperty,
      TextColorProperty,
      TypeProperty
    )
  }

  @SuppressLint("InflateParams")
  override fun create(id: String, properties: V8Object): InputLayout {
    // A missing or unknown style falls back to outline.
    val style = Style.find(properties.getStringOrNull("style")) ?: Style.OUTLINE
    // Inflated without a parent, so no layout params from a root are applied.
    val view = scope.activity.layoutInflater.inflate(style.layoutResId, null) as InputLayout
    view.style = style
    with(view.textInput) {
      // Both watchers see every text change, in the order they were added.
      addTextChangedListener(InputListener(scope, view))
      addTextChangedListener(InactivityTimerTextWatcher(scope))
      setOnKeyListener(AcceptKeyListener(scope))
      setOnEditorActionListener(AcceptEditorActionListener(scope))
      // Appended to the existing filters rather than replacing them, so filters already set stay
      // in place.
      filters += BeforeChangeInputFilter(scope, view)
    }
    return view
  }
}
