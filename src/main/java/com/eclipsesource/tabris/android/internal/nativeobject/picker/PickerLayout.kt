/*
 * Wraps a Picker edit text in a Material text input layout and names four visual styles, each
 * pairing a layout resource with a style resource.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.eclipsesource.tabris.android.R
import com.google.android.material.textfield.TextInputLayout

@SuppressLint("ViewConstructor")
open class PickerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextInputLayout(context, attrs) {

  /**
   * Unset until assigned; reading it earlier throws.
   */
  lateinit var style: Style

  /**
   * Cast on first access, then cached; fails if the child is missing or not a Picker.
   */
  val picker: Picker by lazy {
    editText as Picker
  }

  init {
    // hint animation is only enabled after the first layout pass
    isHintAnimationEnabled = false
    // Deferred via post so text applied during setup shows its hint without animating.
    post {
      isHintAnimationEnabled = true
    }
  }

  enum class Style(private val id: String, val layoutResId: Int, val styleResId: Int = 0) {
    OUTLINE("outline", R.layout.picker_layout_outline, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu),
    FILL("fill", R.layout.picker_layout_fill, R.style.Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu),
    UNDERLINE("underline", R.layout.picker_layout_underline, R.style.Base_Widget_MaterialComponents_TextInputLayout),
    NONE("none", R.layout.picker_layout_none, R.style.Base_Widget_MaterialComponents_TextInputLayout);

    companion object {
      /**
       * Returns null for a null or unknown id.
       */
      fun find(id: String?): Style? = values().firstOrNull {
        it.id == id
      }
    }
  }
}
