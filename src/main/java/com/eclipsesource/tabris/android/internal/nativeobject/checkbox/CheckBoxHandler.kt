/*
 * Supplies the native checkbox for the "tabris.CheckBox" type by reusing the compound button
 * handling of its parent, minus the "alignment" property. Each created box passes its measure
 * specs through unconstrainWidthSpec and unconstrainHeightSpec. It keeps its text at the start and
 * vertically centered, and renders that text through NewLineTransformationMethod.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.checkbox

import android.view.Gravity
import android.widget.CheckBox
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.eclipsesource.tabris.android.internal.nativeobject.button.NewLineTransformationMethod
import com.eclipsesource.tabris.android.internal.nativeobject.compoundbutton.CompoundButtonHandler
import com.eclipsesource.v8.V8Object
import com.google.android.material.checkbox.MaterialCheckBox

internal open class CheckBoxHandler(private val scope: ActivityScope) :
    CompoundButtonHandler<CheckBox>(scope) {

    override val type = "tabris.CheckBox"
    /**
     * The filtered list is computed once, on first access, and the parent's list is left
     * unchanged.
     */
    override val properties: List<Property<*, *>> by lazy {
        super.properties.filter { it.name != "alignment" }
    }

    override fun create(id: String, properties: V8Object): MaterialCheckBox =
        object : MaterialCheckBox(scope.activity) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(unconstrainWidthSpec(widthMeasureSpec), unconstrainHeightSpec(heightMeasureSpec))
            }
        }.apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            transformationMethod = NewLineTransformationMethod()
        }

}
