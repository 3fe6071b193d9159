/*
 * The editable text field of a text input. It finds its owning InputLayout by walking up its view
 * parents, and offers bit helpers for the input type flags.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.content.Context
import android.util.AttributeSet
import com.eclipsesource.tabris.android.internal.FocusTarget
import com.google.android.material.textfield.TextInputEditText

/**
 * The text field of a tabris.TextInput, inside its InputLayout. Changes made while
 * [inProgrammaticChange] is set come from JS and are not reported back.
 */
open class TextInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  TextInputEditText(context, attrs), FocusTarget {

  var inProgrammaticChange = false
  override var keepFocus = false
  var keyboardAppearanceMode = KeyboardAppearanceMode.ON_FOCUS

  override val registeredObject: InputLayout?
    get() {
      var view = parent
      // The result is null when no ancestor is an InputLayout.
      while (view != null && view !is InputLayout) view = view.parent
      return view as InputLayout?
    }

  fun addInputType(type: Int) {
    // Sets the given bits without clearing others, for example 1 or 128 gives 129; removeInputType
    // then clears only the 128 bit, giving 1.
    inputType = inputType or type
  }

  fun removeInputType(type: Int) {
    inputType = inputType and type.inv()
  }

  fun setEnterKeyAction(action: Int) {
    // Replaces all IME options rather than adding to them.
    imeOptions = action
  }

  enum class KeyboardAppearanceMode(private val id: String) {
    ON_FOCUS("onfocus"),
    ON_TOUCH("ontouch"),
    NEVER("never");

    companion object {
      fun find(id: String?) = values().firstOrNull { it.id == id }
    }
  }
}
