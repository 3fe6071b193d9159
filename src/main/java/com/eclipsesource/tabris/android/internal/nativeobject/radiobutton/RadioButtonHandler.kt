/*
 * Builds the native view for the tabris.RadioButton type as a Material radio button, on top of the
 * compound button handler's behavior and properties. Its property list drops the inherited
 * alignment property, and create fixes the text gravity instead.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.radiobutton

import android.view.Gravity
import android.widget.RadioButton
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.internal.ktx.unconstrainHeightSpec
import com.eclipsesource.tabris.android.internal.ktx.unconstrainWidthSpec
import com.eclipsesource.tabris.android.internal.nativeobject.button.NewLineTransformationMethod
import com.eclipsesource.tabris.android.internal.nativeobject.compoundbutton.CompoundButtonHandler
import com.eclipsesource.v8.V8Object
import com.google.android.material.radiobutton.MaterialRadioButton

/**
 * A [RadioButton] specific impl of the [ViewHandler].
 *
 * @param scope The current [ActivityScope]
 */
internal open class RadioButtonHandler(private val scope: ActivityScope) : CompoundButtonHandler<RadioButton>(scope) {

    override val type: String = "tabris.RadioButton"

    override val properties: List<Property<*, *>> by lazy {
        // Computed once, on first access. Because alignment is filtered out here, the gravity set
        // in create cannot be changed through this property list.
        super.properties.filter { it.name != "alignment" }
    }

    override fun create(id: String, properties: V8Object): MaterialRadioButton {
        return object : MaterialRadioButton(scope.activity) {
            /**
             * Both measure specs pass through the unconstrain helpers before the standard radio
             * button measurement runs.
             */
            override fun onMeasure(widthSpec: Int, heightSpec: Int) {
                super.onMeasure(
                    unconstrainWidthSpec(widthSpec),
                    unconstrainHeightSpec(heightSpec)
                )
            }
        }.apply {
            this.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            this.transformationMethod = NewLineTransformationMethod()
        }
    }
}
