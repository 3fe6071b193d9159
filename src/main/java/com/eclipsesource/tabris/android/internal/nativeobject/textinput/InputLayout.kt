/*
 * Extends the material TextInputLayout so that its edit text is exposed as a TextInput, and lists
 * the layout styles with their layout and style resources.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.eclipsesource.tabris.android.R
import com.google.android.material.textfield.TextInputLayout

open class InputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  TextInputLayout(context, attrs) {

  lateinit var style: Style
  /**
   * The cast runs on first access; the child edit text must be a TextInput by then or it throws.
   */
  open val textInput: TextInput by lazy {
    editText as TextInput
  }

  /**
   * Hint animation stays off until the posted runnable runs, so hint changes made while the view
   * is first set up are not animated.
   */
  init {
    isHintAnimationEnabled = false
    post {
      isHintAnimationEnabled = true
    }
  }

  enum class Style(
    private val id: String,
    @LayoutRes val layoutResId: Int,
    @StyleRes val styleResId: Int = 0) {
    OUTLINE("outline",
      R.layout.text_input_layout_outline,
      R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense),
    FILL("fill",
      R.layout.text_input_layout_fill,
      R.style.Widget_MaterialComponents_TextInputLayout_FilledBox_Dense),
    UNDERLINE("underline",
      R.layout.text_input_layout_underline,
      R.style.Widget_Design_TextInputLayout),
    NONE("none", R.layout.text_input_layout_none);

    companion object {

      /**
       * Compares the exact id, so null or an unknown id such as "outlined" returns null.
       */
      fun find(id: String?) = values().firstOrNull { it.id == id }
    }
  }
}
